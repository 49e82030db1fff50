/*
 * Stand-in for the registration server (POST <server>initLaunch.php), a licence server that can't be had here.
 * It reads the JSON request and always refuses: its JSON reply has a non-empty errorMessage and no checkValue.
 * Tests start it on a loopback port of their choosing and point Static_Var's server URLs at it.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class RegistrationServer {
	public static final String REFUSAL = "registration refused by the stand-in server";

	private final HttpServer server;

	public RegistrationServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] reply = ("{\"errorMessage\":\"" + REFUSAL + "\",\"checkValue\":\"\"}").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(reply);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
