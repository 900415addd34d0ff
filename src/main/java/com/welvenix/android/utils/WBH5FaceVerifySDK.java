package com.welvenix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Lets a web page's face check record its video: when the page asks for a video file, the
 * camera records one and the page gets it. Other file requests are left to the screen.
 */
public class WBH5FaceVerifySDK {

	private static final int VIDEO_REQUEST = 0x11;

	private static WBH5FaceVerifySDK instance;

	private ValueCallback<Uri> callbackBelow21;
	private ValueCallback<Uri[]> callback21;

	public static synchronized WBH5FaceVerifySDK getInstance() {
		if (instance == null) {
			instance = new WBH5FaceVerifySDK();
		}
		return instance;
	}

	/** The page needs script, storage and media that plays without a tap. */
	public void setWebViewSettings(WebView webView, Context context) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
	}

	/** Records the video for a page that asks for one; false when it asks for something else. */
	public boolean recordVideoForApiBelow21(ValueCallback<Uri> uploadMsg, String acceptType, Activity activity) {
		if (acceptType == null || !acceptType.contains("video")) {
			return false;
		}
		callbackBelow21 = uploadMsg;
		callback21 = null;
		return record(activity);
	}

	public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity,
			WebChromeClient.FileChooserParams fileChooserParams) {
		boolean video = false;
		for (String type : fileChooserParams.getAcceptTypes()) {
			video |= type != null && type.contains("video");
		}
		if (!video) {
			return false;
		}
		callback21 = filePathCallback;
		callbackBelow21 = null;
		return record(activity);
	}

	private boolean record(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		activity.startActivityForResult(intent, VIDEO_REQUEST);
		return true;
	}

	/** Hands the recorded video (none when cancelled) to the page; false for other results. */
	public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != VIDEO_REQUEST) {
			return false;
		}
		Uri video = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
		if (callback21 != null) {
			callback21.onReceiveValue(video == null ? null : new Uri[]{video});
		} else if (callbackBelow21 != null) {
			callbackBelow21.onReceiveValue(video);
		}
		callback21 = null;
		callbackBelow21 = null;
		return true;
	}
}
