package standin;

import com.sun.net.httpserver.HttpServer;

/** Stand-in for the Fire platform: account, gift, online log, platform download (issues 5, 6), served by {@link StandInServer}. */
public class FirePlatform {
	static void register(HttpServer server) {
	}
}
