/*
 * Stand-in for the game check server, which can't be had here: a small HTTP server on 127.0.0.1
 * that refuses every check. Start it with
 *   java -cp target/classes qualeren.sharep.check.server.CheckServer 18765
 */
package qualeren.sharep.check.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CheckServer {

	private final HttpServer server;
	private final BlockingQueue<String> queries = new LinkedBlockingQueue<String>();

	public CheckServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/check", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				System.out.println("check refused: " + query);
				queries.add(query == null ? "" : query);
				byte[] answer = "{\"pass\":false}".getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	/**
	 * The query of the next check asked, or null when none comes within the timeout.
	 */
	public String nextQuery(long timeoutMillis) throws InterruptedException {
		return queries.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		new CheckServer(port);
		System.out.println("check server stand-in on http://127.0.0.1:" + port + "/check");
	}
}
