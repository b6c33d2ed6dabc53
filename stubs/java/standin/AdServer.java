package standin;

import com.sun.net.httpserver.HttpServer;

/** Stand-in for the ad server (issue 3), served by {@link StandInServer}. */
public class AdServer {
	static void register(HttpServer server) {
	}
}
