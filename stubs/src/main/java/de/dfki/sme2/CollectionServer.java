/*
 * Stand-in for SME2, the matchmaker evaluation tool (not served): serves a test collection's htdocs
 * at http://127.0.0.1/ during a run, as OWLS-TC is served. The port is the setting collection.port
 * (a system property), 80 by default.
 */
package de.dfki.sme2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CollectionServer {

	/** Serves the given htdocs folder until stopped, as the web server of OWLS-TC does. */
	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
	}

	public static HttpServer start(final File htdocs) throws IOException {
		int port = Integer.parseInt(System.getProperty("collection.port", "80"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			File file = new File(htdocs, exchange.getRequestURI().getPath());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			String name = file.getName();
			exchange.getResponseHeaders().set("Content-Type",
					name.endsWith(".owl") || name.endsWith(".owls") ? "application/rdf+xml" : "text/xml");
			byte[] content = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, content.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(content);
			}
		});
		server.start();
		return server;
	}
}
