package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the shop and trading backend that the app calls (www.shop.example, www.goldshop.example and the
 * other hosts its URLs name): that server can't be had, so this small HTTP server on 127.0.0.1 lets the app's
 * own code run. Point the app at it with the system property welvenix.backend = baseUrl().
 * Each request path /a/b/ is answered with the file a/b.json of the data folder (status 200), or else with the file of
 * its longest leading part that has one (/a/b/uid/7 from a/b.json); a path that names a file of the folder as it is
 * (an image, /uploads/x.jpg) gets that file; a path with no such file
 * gets 404 and {"status":"0","errormsg":...}. A request without a cookie gets a new session cookie (Set-Cookie).
 * Every request is recorded (method, path, query/form/multipart parameters, cookie) for tests.
 */
public class BackendStandIn {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	/** 一次收到的请求 */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final String cookie;

		Request(String method, String path, Map<String, String> params, String cookie) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.cookie = cookie;
		}
	}

	private final File data;
	private final HttpServer server;
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();

	/** 使用 stubs/backend-data */
	public BackendStandIn() throws IOException {
		this(new File("stubs/backend-data"));
	}

	/** 在空闲端口启动，应答 data 目录中的文件 */
	public BackendStandIn(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public List<Request> requests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, UTF8), params);
		} else if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(new String(body, LATIN1), type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params);
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		requests.add(new Request(exchange.getRequestMethod(), path, params, cookie));

		if (cookie == null) {
			exchange.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
		}
		// 路径后面常接着一个值（".../uid/" + uid）：由有文件的最长前段应答
		String rel = path.replaceAll("^/+|/+$", "");
		File file = new File(data, rel + ".json");
		while (!file.isFile() && rel.contains("/")) {
			rel = rel.substring(0, rel.lastIndexOf('/'));
			file = new File(data, rel + ".json");
		}
		// 图片等文件按原路径存放（uploads/bar10.jpg），原样送出
		File asIs = new File(data, path.replaceAll("^/+|/+$", ""));
		String answerType = "application/json; charset=utf-8";
		if (asIs.isFile()) {
			file = asIs;
			String guess = URLConnection.guessContentTypeFromName(asIs.getName());
			answerType = guess != null ? guess : "application/octet-stream";
		}
		int status = file.isFile() ? 200 : 404;
		byte[] out = status == 200 ? Files.readAllBytes(file.toPath())
				: ("{\"status\":\"0\",\"errormsg\":\"no data for " + path + "\"}").getBytes(UTF8);
		exchange.getResponseHeaders().set("Content-Type", answerType);
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** 文字部分记录其值，文件部分记录文件名 */
	private static void parseMultipart(String body, String boundary, Map<String, String> params) {
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher n = name.matcher(split < 0 ? "" : part.substring(0, split));
			if (!n.find()) {
				continue;
			}
			Matcher f = filename.matcher(part.substring(0, split));
			String value = f.find() ? f.group(1) : part.substring(split + 4).replaceAll("\r\n$", "");
			params.put(n.group(1), new String(value.getBytes(LATIN1), UTF8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int len; (len = in.read(buffer)) != -1;) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
