/*
 * Stand-in for the app's web page servers, which cannot be had: the registration agreement on port
 * 8093 and the calculators on port 9400.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the data's "pages" (a port to its pages, each a path to the page's HTML) on 127.0.0.1,
 * one server a port; a path that the data has not is not found.
 */
class Pages {

	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	Pages(StubServer server) throws IOException {
		JSONObject ports = server.object("pages");
		for (final String port : ports.keySet()) {
			final JSONObject pages = ports.getJSONObject(port);
			HttpServer http = HttpServer.create(new InetSocketAddress(StubServer.HOST, Integer.parseInt(port)), 0);
			http.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					String path = exchange.getRequestURI().getPath();
					String page = "GET".equals(exchange.getRequestMethod()) ? pages.getString(path) : null;
					StubServer.log(exchange.getRequestMethod() + " :" + port + path + " -> "
							+ (page == null ? "404" : "page"));
					if (page == null) {
						StubServer.send(exchange, 404, "text/plain; charset=UTF-8",
								"not found".getBytes(StandardCharsets.UTF_8));
					} else {
						StubServer.send(exchange, 200, "text/html; charset=UTF-8",
								page.getBytes(StandardCharsets.UTF_8));
					}
				}
			});
			servers.add(http);
		}
	}

	void start() {
		for (HttpServer http : servers) {
			http.start();
		}
	}

	void stop() {
		for (HttpServer http : servers) {
			http.stop(0);
		}
	}
}
