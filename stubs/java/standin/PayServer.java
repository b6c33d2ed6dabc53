package standin;

import com.sun.net.httpserver.HttpServer;

/** Stand-in for the Fire pay server: orders, channel parameters, card page (issue 7), served by {@link StandInServer}. */
public class PayServer {
	static void register(HttpServer server) {
	}
}
