/*
 * run opens an HttpServer with one context. Each request is either refused, answered with a file
 * from the resources folder, or answered with a page built anew from the refresher factory of the
 * session factory. page reads the task rows and the last 100 log lines on every request, so the
 * page always shows current data. stop shuts the server down at once and forgets it.
 */
package com.zendenia.webconsole.rap;

import com.sun.net.httpserver.HttpServer;
import com.zendenia.webconsole.core.model.refresher.IRefresherFactory;
import com.zendenia.webconsole.core.session.MakeBelieveModelSessionFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves the agent dashboard over HTTP at /ENTRYPOINT/: the agent's tasks and the log tail, and the
 * files of the resources folder below it; a path that leads out of that folder is refused.
 */
public class RapRunner {

	private final MakeBelieveModelSessionFactory sessionFactory;
	private HttpServer server;

	public RapRunner(MakeBelieveModelSessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public void run(int port, final String entryPoint, final String resourcesDir) {
		try {
			// A backlog of 0 leaves the queue length to the system default.
			server = HttpServer.create(new InetSocketAddress(port), 0);
		} catch (IOException e) {
			throw new RuntimeException("Cannot start the dashboard on port " + port, e);
		}
		final String root = "/" + entryPoint + "/";
		server.createContext(root, exchange -> {
			// The path below the context root; for a request to the root itself it is empty.
			String rest = exchange.getRequestURI().getPath().substring(root.length());
			byte[] body;
			int code = 200;
			try {
				Path folder = Paths.get(resourcesDir).toAbsolutePath().normalize();
				Path file = folder.resolve(rest).normalize();
				// Normalizing first turns a path like "../x" into one outside the folder, which is
				// then refused with 403.
				if (!file.startsWith(folder)) {
					code = 403;
					body = "Forbidden".getBytes(StandardCharsets.UTF_8);
				} else {
					// An empty path, or one that names no regular file (a folder or a missing
					// name), gets the dashboard page.
					body = rest.isEmpty() || !Files.isRegularFile(file) ? page().getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file);
				}
			} catch (Exception e) {
				// Any failure, including in page, is answered with 500 and the exception's
				// message; String.valueOf turns a null message into "null".
				body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
				code = 500;
			}
			exchange.sendResponseHeaders(code, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	private String page() throws Exception {
		IRefresherFactory factory = sessionFactory.getRefresherFactory();
		StringBuilder html = new StringBuilder("<html><head><title>Dashboard</title></head><body><h1>Tasks</h1><table>");
		for (String[] row : factory.getTaskRefresherContext().getTaskRows()) {
			html.append("<tr><td>").append(escape(row[0])).append("</td><td>").append(escape(row[1])).append("</td></tr>");
		}
		html.append("</table><h1>Log</h1><pre>");
		for (String line : factory.getAgentLogsRefresherContext().getLastLines(100)) {
			html.append(escape(line)).append('\n');
		}
		return html.append("</pre></body></html>").toString();
	}

	private static String escape(String text) {
		// The ampersand is replaced first, so the ampersands the later replacements add are not
		// escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void stop() {
		if (server != null) {
			// A delay of 0 stops without waiting for open exchanges. Clearing the field makes a
			// second call do nothing.
			server.stop(0);
			server = null;
		}
	}
}
