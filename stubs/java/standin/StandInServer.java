package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the code calls (pay switch config, ad server, Fire platform, pay,
 * gift, files to download). One JDK HttpServer on 127.0.0.1:9001 (pay switch config, ad server) and
 * one HttpsServer on 127.0.0.1:9443 (the Fire SDK's platform and pay servers), with the key the build
 * makes and the test JVM trusts (javax.net.ssl.trustStore); the code's *.example hostnames reach
 * them through stubs/hosts.
 * State is kept in memory; each answer is computed from the request.
 */
public class StandInServer {
	public static final int PORT = 9001;
	public static final int TLS_PORT = 9443;
	private static HttpServer server;

	/** Starts the server once; later calls return at once. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		HttpsServer tls;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", TLS_PORT), 0);
			KeyStore keys = KeyStore.getInstance("PKCS12");
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(kmf.getKeyManagers(), null, null);
			tls.setHttpsConfigurator(new HttpsConfigurator(context));
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server: " + e, e);
		}
		SwitchConfig.register(server);
		AdServer.register(server);
		FirePlatform.register(tls);
		PayServer.register(tls);
		server.start();
		tls.start();
	}

	/** Reads the request body as text. */
	public static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** Parses a query string or a form body (k=v&k2=v2) into a map. */
	public static Map<String, String> form(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return map;
	}

	/** The query parameters and the form body of a request together. */
	public static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = form(ex.getRequestURI().getRawQuery());
		map.putAll(form(body(ex)));
		return map;
	}

	public static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void sendText(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
