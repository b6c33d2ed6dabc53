package standin;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pay switch config, served by {@link StandInServer}: GET
 * /switchconfig answers a JSON object mapping each sdk_name to "1" (pay open) or "0" (closed).
 * It starts with pay open for the channel in CPSettings.txt (huaweidj) and closed for every other
 * sdk_name; {@link #setOpen} changes it.
 */
public class SwitchConfig {
	private static final Map<String, String> config = new ConcurrentHashMap<String, String>();
	static {
		setOpen("huaweidj", true);
	}

	/** Sets pay open or closed for an sdk_name. */
	public static void setOpen(String sdkName, boolean open) {
		config.put(sdkName, open ? "1" : "0");
	}

	static void register(HttpServer server) {
		server.createContext("/switchconfig", ex -> {
			StringBuilder json = new StringBuilder("{");
			for (Map.Entry<String, String> e : config.entrySet()) {
				json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
			}
			StandInServer.sendText(ex, 200, json.append('}').toString());
		});
	}
}
