/*
 * Starts the stand-ins on localhost: the Jira REST stand-in and the Slack webhook stand-in.
 * Usage: StandIns <jira port> <slack port> <jira user> <jira password>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StandIns {

	public static void main(String[] args) throws IOException {
		JiraStandIn jira = new JiraStandIn(Integer.parseInt(args[0]), args[2], args[3]);
		SlackStandIn slack = new SlackStandIn(Integer.parseInt(args[1]));
		System.out.println("Jira stand-in at http://localhost:" + jira.getPort() + ", Slack webhook stand-in at "
				+ slack.getUrl());
	}

	/**
	 * Answers with the status code and the body; 204 carries no body.
	 */
	static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
