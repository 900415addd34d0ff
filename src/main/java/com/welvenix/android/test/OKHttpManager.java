package com.welvenix.android.test;

import android.os.Handler;
import android.os.Looper;

import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** OkHttp 请求：与 SinhaPipeClient 同样的地址替换、cookie、错误常量，在主线程回调 */
public class OKHttpManager {
	private static OKHttpManager instance;

	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(SinhaPipeClient.TIME_OUT, TimeUnit.MILLISECONDS)
			.readTimeout(SinhaPipeClient.TIME_OUT, TimeUnit.MILLISECONDS)
			.writeTimeout(SinhaPipeClient.TIME_OUT, TimeUnit.MILLISECONDS).build();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized OKHttpManager getInstance() {
		if (instance == null) {
			instance = new OKHttpManager();
		}
		return instance;
	}

	/** GET，回调得到响应内容 */
	public void asynJsonStringByURL(String url, SinhaPipeMethod.MethodCallback callback) {
		call(url, null, callback);
	}

	/** 以表单 POST 提交 params（可为 null） */
	public void SendCompleFrom(String url, Map<String, Object> params, SinhaPipeMethod.MethodCallback callback) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, Object> p : params.entrySet()) {
				form.add(p.getKey(), String.valueOf(p.getValue()));
			}
		}
		call(url, form.build(), callback);
	}

	/** multipart 上传：type 字段，path 不为 null 时带文件 "file"，以及 params */
	public void uploadImg(int type, String path, String url, Map<String, String> params,
			SinhaPipeMethod.MethodCallback callback) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("type", String.valueOf(type));
		if (path != null) {
			File file = new File(path);
			body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
		}
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				body.addFormDataPart(p.getKey(), p.getValue());
			}
		}
		call(url, body.build(), callback);
	}

	private void call(String url, RequestBody body, final SinhaPipeMethod.MethodCallback callback) {
		Request.Builder request = new Request.Builder().url(SinhaPipeClient.backendUrl(url));
		String cookies = SinhaPipeClient.cookies();
		if (cookies != null) {
			request.header("Cookie", cookies);
		}
		if (body != null) {
			request.post(body);
		}
		client.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				String error = e instanceof InterruptedIOException ? SinhaPipeClient.ERR_TIME_OUT : SinhaPipeClient.ERR_GET_ERR;
				finish(callback, error, error);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					String data = response.body().string();
					finish(callback, response.isSuccessful() ? null : SinhaPipeClient.ERR_GET_ERR, data);
				} catch (IOException e) {
					onFailure(call, e);
				}
			}
		});
	}

	private void finish(final SinhaPipeMethod.MethodCallback callback, final String error, final Object data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.CallFinished(error, data);
			}
		});
	}
}
