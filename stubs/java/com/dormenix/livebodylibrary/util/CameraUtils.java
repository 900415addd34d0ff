// 活体检测库 CameraUtils 的替身（stand-in）：屏幕与相机预览的换算、预览帧转 JPEG/Base64、
// 检测回应的解析和网络判断。
package com.dormenix.livebodylibrary.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.Surface;

import com.dormenix.livebodylibrary.model.DetectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraUtils {

	/** 检测用的预览不超过这个面积（640x480） */
	private static final int MAX_PREVIEW_AREA = 640 * 480;

	public static Point getScreenSize(Activity activity) {
		Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(point);
		return point;
	}

	/**
	 * sizes 已按面积从大到小排好：取不超过 640x480 的最大 4:3 尺寸；没有 4:3 的就取不超过该面积的
	 * 最大尺寸，都没有时取最小的一个。
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes) {
		Camera.Size fallback = null;
		for (Camera.Size size : sizes) {
			if (size.width * size.height > MAX_PREVIEW_AREA) {
				continue;
			}
			if (size.width * 3 == size.height * 4) {
				return size;
			}
			if (fallback == null) {
				fallback = size;
			}
		}
		return fallback != null ? fallback : sizes.get(sizes.size() - 1);
	}

	/** 屏幕旋转角度，0、90、180 或 270 */
	public static int getDisplayRotation(Activity activity) {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	/** 让预览在当前屏幕方向下正着显示所需的旋转角度 */
	public static int getCameraDisplayOrientation(int displayRotation, int cameraFacing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == cameraFacing) {
				break;
			}
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// 前置摄像头的预览是镜像的
			return (360 - (info.orientation + displayRotation) % 360) % 360;
		}
		return (info.orientation - displayRotation + 360) % 360;
	}

	/**
	 * 把 NV21 预览帧压成 JPEG，存为应用目录下的 test.jpg（结果页从那里读取），并返回它的 Base64。
	 */
	public static String frameToBase64(Context context, byte[] frame, int width, int height)
			throws IOException {
		YuvImage image = new YuvImage(frame, ImageFormat.NV21, width, height, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!image.compressToJpeg(new Rect(0, 0, width, height), 90, out)) {
			throw new IOException("compressToJpeg failed");
		}
		byte[] jpeg = out.toByteArray();
		FileOutputStream file = new FileOutputStream(new File(context.getFilesDir(), "test.jpg"));
		try {
			file.write(jpeg);
		} finally {
			file.close();
		}
		return Base64.encodeToString(jpeg, Base64.NO_WRAP);
	}

	/** 解析检测服务的回应：{"resultCode":..., "token":..., "guid":...} */
	public static DetectResult parseDetectResult(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		return new DetectResult(json.getString("resultCode"), json.optString("token", null),
				json.optString("guid", ""));
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
