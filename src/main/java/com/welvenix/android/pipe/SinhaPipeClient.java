package com.welvenix.android.pipe;

import com.welvenix.android.Welvenix;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求的配置：Config 设定方式、地址、参数；SinhaPipeMethod 在后台线程执行。
 * 系统属性 welvenix.backend（如 http://127.0.0.1:8080）替换每个请求地址的协议和主机。
 */
public class SinhaPipeClient {
	public static final String ERR_TIME_OUT = "ERR_TIME_OUT";
	public static final String ERR_GET_ERR = "ERR_GET_ERR";

	/** 连接和读取的超时（毫秒） */
	public static final int TIME_OUT = 5000;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final CloseableHttpClient HTTP = HttpClients.custom()
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIME_OUT)
					.setSocketTimeout(TIME_OUT).setConnectionRequestTimeout(TIME_OUT).build())
			.disableCookieManagement().setMaxConnPerRoute(10).setMaxConnTotal(20).build();

	private String method;
	private String url;
	private List<NameValuePair> params;
	private SinhaMultiPartEntity entity;
	boolean keepCookies;

	public void Config(String method, String url, List<NameValuePair> params, boolean keepCookies) {
		Config(method, url, params, keepCookies, null);
	}

	/** method 为 "get"（参数放在地址后）、"post"（参数以表单放在请求体中，密码等不进地址）或 "upload"（参数和 entity 一起以 multipart 提交） */
	public void Config(String method, String url, List<NameValuePair> params, boolean keepCookies,
			SinhaMultiPartEntity entity) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.keepCookies = keepCookies;
		this.entity = entity;
		if (entity != null && params != null) {
			for (NameValuePair p : params) {
				entity.addPart(p.getName(), new StringBody(p.getValue(), ContentType.create("text/plain", UTF8)));
			}
		}
	}

	/** 按当前配置生成请求，带上保存的 cookie */
	HttpUriRequest request() {
		HttpUriRequest request;
		if ("upload".equals(method)) {
			HttpPost post = new HttpPost(backendUrl(url));
			post.setEntity(entity);
			request = post;
		} else if ("post".equals(method)) {
			HttpPost post = new HttpPost(backendUrl(url));
			post.setEntity(new UrlEncodedFormEntity(params, UTF8));
			request = post;
		} else {
			String query = params == null || params.isEmpty() ? "" : URLEncodedUtils.format(params, UTF8);
			request = new HttpGet(backendUrl(url) + (query.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + query));
		}
		String cookies = cookies();
		if (cookies != null) {
			request.setHeader("Cookie", cookies);
		}
		return request;
	}

	/** 执行请求，返回 {错误, 数据}：成功时错误为 null，数据为响应内容 */
	Object[] execute(HttpUriRequest request, boolean keepCookies) {
		try {
			CloseableHttpResponse response = HTTP.execute(request);
			try {
				String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), UTF8);
				if (keepCookies) {
					keepCookies(response.getHeaders("Set-Cookie"));
				}
				int status = response.getStatusLine().getStatusCode();
				return new Object[] { status >= 200 && status < 300 ? null : ERR_GET_ERR, body };
			} finally {
				response.close();
			}
		} catch (InterruptedIOException e) {
			return new Object[] { ERR_TIME_OUT, ERR_TIME_OUT };
		} catch (IOException | RuntimeException e) {
			return new Object[] { ERR_GET_ERR, ERR_GET_ERR };
		}
	}

	/** 登录类请求：把响应的 Set-Cookie 存入 Welvenix.cookies，调用方再用 setCookies 保存 */
	private static void keepCookies(Header[] headers) {
		StringBuilder sb = new StringBuilder();
		for (Header header : headers) {
			String pair = header.getValue() == null ? "" : header.getValue().split(";", 2)[0].trim();
			if (!pair.isEmpty()) {
				sb.append(sb.length() == 0 ? "" : "; ").append(pair);
			}
		}
		if (sb.length() > 0) {
			Welvenix.cookies = sb.toString();
		}
	}

	/** 当前会话的 cookie，每个请求都带上 */
	public static String cookies() {
		return Welvenix.APP.getCookies();
	}

	/** 设置了 welvenix.backend 时，用它替换地址的协议和主机 */
	public static String backendUrl(String url) {
		String backend = System.getProperty("welvenix.backend");
		int host = url.indexOf("://");
		if (backend == null || host < 0) {
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return backend.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}
}
