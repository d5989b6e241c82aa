/*
 * Stand-in for the premium-app ad service that the settings screen asks for a gift link (the real
 * one is an ad service and is not rebuilt here). A small HTTP server on 127.0.0.1: a request with
 * operation=GetPremiumApp gets {"response":"true","result":{"premium":{"redirect_url":<link>}}}
 * with the link it was started with, or {"response":"false"} when it has none.
 *
 * Run it alone: java -cp target/classes stub.premium.PremiumAppServer [port] [link]
 */
package stub.premium;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class PremiumAppServer {

	private final HttpServer server;
	private final String link;
	/** How many times the premium app was asked for. */
	public final AtomicInteger requests = new AtomicInteger();

	public PremiumAppServer(int port, String link) throws IOException {
		this.link = link;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		int status = 200;
		String body;
		if (query == null || !query.contains("operation=GetPremiumApp")) {
			status = 404;
			body = "{}";
		} else {
			requests.incrementAndGet();
			body = link == null ? "{\"response\":\"false\"}"
					: "{\"response\":\"true\",\"result\":{\"premium\":{\"redirect_url\":\""
							+ link.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		PremiumAppServer server = new PremiumAppServer(port, args.length > 1 ? args[1] : null);
		server.start();
		System.out.println("premium-app stand-in on http://127.0.0.1:" + server.getPort());
	}
}
