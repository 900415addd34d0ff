package com.welvenix.android.pipe;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.client.methods.HttpUriRequest;

/** 在后台线程执行 SinhaPipeClient 配置的请求，在主线程回调结果 */
public class SinhaPipeMethod {
	public interface MethodCallback {
		/** error 为 null 表示成功，data 为响应内容（String） */
		void CallFinished(String error, Object data);
	}

	private final SinhaPipeClient client;
	private final MethodCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SinhaPipeMethod(SinhaPipeClient client, MethodCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	public void start() {
		// 请求在这里生成：共用的 client 之后再被 Config 也不影响本次请求
		final HttpUriRequest request = client.request();
		final boolean keepCookies = client.keepCookies;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object[] result = client.execute(request, keepCookies);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.CallFinished((String) result[0], result[1]);
					}
				});
			}
		}).start();
	}
}
