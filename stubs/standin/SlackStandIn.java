/*
 * Stand-in for a Slack incoming webhook, for tests and local runs. It reads the form field payload,
 * keeps and prints the message it holds, and answers "ok"; a body without a payload of JSON gets 400.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Records each message sent as the form field payload and answers "ok"; unlike the real Slack
 * webhook, a raw JSON body is not accepted and gets 400 here.
 */
public class SlackStandIn {

	public static final String PATH = "/services/hook";

	private final HttpServer server;
	private final List<JsonObject> messages = new ArrayList<>();

	public SlackStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + PATH;
	}

	public synchronized List<JsonObject> getMessages() {
		return new ArrayList<>(messages);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : body.split("&")) {
			if (field.startsWith("payload=")) {
				try {
					JsonObject message = JsonParser
							.parseString(URLDecoder.decode(field.substring("payload=".length()), StandardCharsets.UTF_8))
							.getAsJsonObject();
					System.out.println("Slack message: " + message);
					synchronized (this) {
						messages.add(message);
					}
					StandIns.reply(exchange, 200, "ok");
					return;
				} catch (RuntimeException e) {
					break;
				}
			}
		}
		StandIns.reply(exchange, 400, "invalid_payload");
	}
}
