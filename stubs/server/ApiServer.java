package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the app's API server, which is outside code that can't be had. It serves, on
 * loopback, the JSON data file given to it at /data and that file's own version as
 * {"version": N} at /version, reading the file anew on each request.
 *
 * Run: java stubs/server/ApiServer.java assets/data.json [port]  (port 8765 by default, the one
 * that res/values/strings.xml points url_api and url_api_version at).
 */
public class ApiServer {

	public static final int DEFAULT_PORT = 8765;
	private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*(\\d+)");

	public static HttpServer start(final Path dataFile, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/data", exchange -> send(exchange, 200, read(dataFile)));
		server.createContext("/version", exchange -> {
			Matcher m = VERSION.matcher(read(dataFile));
			if (m.find()) {
				send(exchange, 200, "{\"version\": " + m.group(1) + "}");
			} else {
				send(exchange, 500, "{\"error\": \"the data file has no version\"}");
			}
		});
		server.start();
		return server;
	}

	private static String read(Path dataFile) throws IOException {
		return new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java stubs/server/ApiServer.java <data.json> [port]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		start(Paths.get(args[0]), port);
		System.out.println("serving " + args[0] + " on http://localhost:" + port + "/data and /version");
	}
}
