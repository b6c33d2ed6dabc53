/*
 * Fetches a URL with a blocking GET and reduces every outcome to one string. A 200 reply yields
 * its body decoded as UTF-8; any other status or any exception yields "".
 */
package cn.ralrara.best.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/** GETs the url and answers the body, or "" on any error. */
	public static String http_get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 10 seconds; when one runs out, the exception is caught and the
			// caller gets "".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			}
		} catch (Exception e) {
			return "";
		} finally {
			// conn is still null when building the URL or opening the connection failed, so there
			// is nothing to disconnect.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
