package standin;

import com.sun.net.httpserver.HttpServer;

/** Stand-in for the pay switch config (issue 2/4), served by {@link StandInServer}. */
public class SwitchConfig {
	static void register(HttpServer server) {
	}
}
