package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad server, served by {@link StandInServer} as ad.example:9001.
 * Bodies both ways are Base64 of JSON text (the plug-in's ParseKsy); a request body of plain JSON
 * is read as it is. An app id whose flag is set to 0 answers no ad.
 * <ul>
 * <li>POST /ad/obtainAd {appid, installed[]}: the ad for that app id, leaving out apps already
 * installed. The ad's adflag is the one set for the app id ({@link #setAdFlag}; app id "5", which
 * the game asks with, answers the video ad, flag 7), else the app id itself when it is 1..7, else
 * no ad. Ad id = 100 + flag; app ids = flag * 100 + 1, 2...</li>
 * <li>POST /ad/statisticsData: records the report ({@link #reports}).</li>
 * <li>GET /files/NAME: generated files: .png pictures and icons, .mp4 videos, .apk apps (sent
 * slowly, in 8 KB pieces, as over a real network), .html pages.</li>
 * </ul>
 */
public class AdServer {
	public static final String BASE = "http://ad.example:" + StandInServer.PORT;
	private static final Map<String, Integer> flags = new ConcurrentHashMap<String, Integer>();
	/** Every report received, as its JSON text. */
	public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	static {
		flags.put("5", 7);
	}

	/** The adflag that app id answers from now on. */
	public static void setAdFlag(String appId, int flag) {
		flags.put(appId, flag);
	}

	static void register(HttpServer server) {
		server.createContext("/ad/obtainAd", ex -> reply(ex, obtainAd(decode(ex))));
		server.createContext("/ad/statisticsData", ex -> {
			reports.add(decode(ex));
			reply(ex, "{\"result_code\":\"1\",\"str_msg\":\"ok\"}");
		});
		server.createContext("/files/", AdServer::file);
	}

	private static String decode(HttpExchange ex) throws IOException {
		String body = StandInServer.body(ex).trim();
		return body.startsWith("{") ? body : new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, String json) throws IOException {
		StandInServer.sendText(ex, 200, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
	}

	private static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	static String obtainAd(String request) {
		String appId = field(request, "appid");
		Integer flag = flags.get(appId);
		if (flag == null && appId.matches("[1-7]")) {
			flag = Integer.valueOf(appId);
		}
		if (flag == null || flag == 0) {
			return "{\"chargeflag\":\"0\",\"id\":0,\"appList\":[]}";
		}
		int adId = 100 + flag;
		String page = BASE + "/files/page" + adId + ".html";
		String picture = flag == 6 ? page : BASE + "/files/picture" + adId + ".png";
		StringBuilder apps = new StringBuilder();
		for (int i = 1; i <= (flag == 3 ? 2 : 1); i++) {
			int id = flag * 100 + i;
			String pkg = "com.example.game" + id;
			if (request.contains("\"" + pkg + "\"")) {
				continue;
			}
			String file = flag == 7 ? "video" + id + ".mp4" : "app" + id + ".apk";
			byte[] data = data(file);
			apps.append(apps.length() == 0 ? "" : ",").append(String.format(
					"{\"id\":%d,\"appname\":\"Game %d\",\"apdesc\":\"A game to try (%d)\",\"appicon\":\"%s\","
							+ "\"appurl\":\"%s/files/%s\",\"apppackagename\":\"%s\",\"appsize\":%d,\"downcount\":%d,\"md5\":\"%s\"}",
					id, id, id, flag == 7 ? page : BASE + "/files/icon" + id + ".png", BASE, file, pkg,
					data.length / 1024, flag == 7 ? 3 : 1000 + id, md5(data)));
		}
		return String.format("{\"chargeflag\":\"1\",\"id\":%d,\"adflag\":\"%d\",\"adname\":\"Ad %d\","
				+ "\"adcotent\":\"Try the game of ad %d\",\"picurl\":\"%s\",\"appList\":[%s]}",
				adId, flag, adId, adId, picture, apps);
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The bytes of a served file, the same for the same name. */
	static byte[] data(String name) {
		Random random = new Random(name.hashCode());
		if (name.endsWith(".png")) {
			boolean icon = name.startsWith("icon");
			BufferedImage img = new BufferedImage(icon ? 96 : 480, icon ? 96 : 300, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(random.nextInt(0xFFFFFF)));
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		}
		if (name.endsWith(".html")) {
			return ("<html><body><h1>" + name + "</h1><p>The ad's page.</p></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		byte[] data = new byte[name.endsWith(".apk") ? 200 * 1024 : 128 * 1024];
		random.nextBytes(data);
		return data;
	}

	private static void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		if (!name.matches("[A-Za-z0-9]+\\.(png|html|mp4|apk)")) {
			StandInServer.sendText(ex, 404, "no such file");
			return;
		}
		byte[] data = data(name);
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html" : "application/octet-stream");
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		for (int off = 0; off < data.length; off += 8192) {
			out.write(data, off, Math.min(8192, data.length - off));
			out.flush();
			if (name.endsWith(".apk")) {
				sleep(40);
			}
		}
		out.close();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
