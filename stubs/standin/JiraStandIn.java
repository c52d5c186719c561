/*
 * Stand-in for a Jira server's REST API (/rest/api/2/), for tests and local runs. It holds its issues
 * in memory, starting with those of stubs/jira-issues.json, checks Basic auth, and serves the calls
 * that jira.api makes: search on Published, get, create, update, list and apply transitions.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import jira.api.model.IssueStatus;

public class JiraStandIn {

	private static final String PREFIX = "/rest/api/2/";
	/**
	 * The field that JQL names Published.
	 */
	private static final String PUBLISHED = "customfield_10500";

	private final HttpServer server;
	private final String authorization;
	private final List<JsonObject> issues = new ArrayList<>();
	private int lastId;

	public JiraStandIn(int port, String user, String password) throws IOException {
		authorization = "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		for (JsonElement issue : JsonParser.parseString(Files.readString(Path.of("stubs/jira-issues.json")))
				.getAsJsonArray()) {
			add(issue.getAsJsonObject());
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(PREFIX, this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The issue with this id or key, or null.
	 */
	public synchronized JsonObject issue(String idOrKey) {
		for (JsonObject issue : issues) {
			if (issue.get("id").getAsString().equals(idOrKey) || issue.get("key").getAsString().equals(idOrKey)) {
				return issue;
			}
		}
		return null;
	}

	/**
	 * Sets the status from its label and gives the issue empty Published and fixVersions lists.
	 */
	private void add(JsonObject issue) {
		JsonObject fields = issue.getAsJsonObject("fields");
		fields.add("status", status(fields.has("status") ? name(fields) : IssueStatus.TODO.toString()));
		for (String list : new String[] { PUBLISHED, "fixVersions" }) {
			if (!fields.has(list)) {
				fields.add(list, new JsonArray());
			}
		}
		lastId = Math.max(lastId, issue.get("id").getAsInt());
		issues.add(issue);
	}

	private static String name(JsonObject fields) {
		return fields.getAsJsonObject("status").get("name").getAsString();
	}

	/**
	 * A status's id is its place in IssueStatus, counted from 1; a transition has the id of the
	 * status it leads to.
	 */
	private static JsonObject status(String label) {
		JsonObject status = new JsonObject();
		for (IssueStatus value : IssueStatus.values()) {
			if (value.toString().equals(label)) {
				// A status id is its IssueStatus position, and a transition's id equals the id of
				// its target status, in this stub. In Jira the workflow sets transition ids apart
				// from status ids.
				status.addProperty("id", String.valueOf(value.ordinal() + 1));
			}
		}
		status.addProperty("name", label);
		return status;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				StandIns.reply(exchange, 401, "Unauthorized");
				return;
			}
			String method = exchange.getRequestMethod();
			String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
			String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject body = text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
			JsonObject issue = path.length > 1 && path[0].equals("issue") ? issue(path[1]) : null;
			// Only Published=value is taken in this stub, unlike Jira, which accepts full JQL.
			if (path.length == 1 && path[0].equals("search") && method.equals("POST")) {
				search(exchange, body.get("jql").getAsString());
			} else if (path.length == 1 && path[0].equals("issue") && method.equals("POST")) {
				create(exchange, body.getAsJsonObject("fields"));
			} else if (issue == null) {
				error(exchange, 404, "Issue does not exist");
			} else if (path.length == 2 && method.equals("GET")) {
				StandIns.reply(exchange, 200, issue.toString());
			} else if (path.length == 2 && method.equals("PUT")) {
				update(exchange, issue.getAsJsonObject("fields"), body.getAsJsonObject("update"));
			} else if (path.length == 3 && path[2].equals("transitions") && method.equals("GET")) {
				JsonObject reply = new JsonObject();
				reply.add("transitions", transitions(issue));
				StandIns.reply(exchange, 200, reply.toString());
			} else if (path.length == 3 && path[2].equals("transitions") && method.equals("POST")) {
				transition(exchange, issue, body.getAsJsonObject("transition").get("id").getAsString());
			} else {
				error(exchange, 404, "No such resource");
			}
		} catch (RuntimeException e) {
			error(exchange, 400, e.toString());
		}
	}

	/**
	 * Answers with Jira's error shape, {"errorMessages": [message]}.
	 */
	private static void error(HttpExchange exchange, int code, String message) throws IOException {
		JsonArray messages = new JsonArray();
		messages.add(message);
		JsonObject reply = new JsonObject();
		reply.add("errorMessages", messages);
		StandIns.reply(exchange, code, reply.toString());
	}

	/**
	 * Takes only field=value, and only on Published.
	 */
	private void search(HttpExchange exchange, String jql) throws IOException {
		String[] clause = jql.split("=", 2);
		if (clause.length != 2 || !clause[0].trim().equals("Published")) {
			error(exchange, 400, "Unsupported JQL: " + jql);
			return;
		}
		JsonArray found = new JsonArray();
		for (JsonObject issue : issues) {
			if (issue.getAsJsonObject("fields").getAsJsonArray(PUBLISHED).contains(new JsonPrimitive(clause[1].trim()))) {
				found.add(issue);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("issues", found);
		StandIns.reply(exchange, 200, reply.toString());
	}

	/**
	 * The key is the project's name and the new id.
	 */
	private void create(HttpExchange exchange, JsonObject fields) throws IOException {
		// Only summary and project are required here; Jira also refuses an issue with no issue
		// type.
		if (!fields.has("summary") || !fields.has("project")) {
			error(exchange, 400, "summary and project are required");
			return;
		}
		JsonObject issue = new JsonObject();
		issue.addProperty("id", String.valueOf(lastId + 1));
		// Ids and key numbers share one counter across projects in this stub, unlike Jira, which
		// numbers keys per project.
		issue.addProperty("key", fields.getAsJsonObject("project").get("name").getAsString() + "-" + (lastId + 1));
		issue.add("fields", fields);
		add(issue);
		JsonObject reply = new JsonObject();
		reply.add("id", issue.get("id"));
		reply.add("key", issue.get("key"));
		StandIns.reply(exchange, 201, reply.toString());
	}

	/**
	 * Applies each operation in order: set replaces a field (a status from its label), add appends
	 * to a list.
	 */
	private void update(HttpExchange exchange, JsonObject fields, JsonObject update) throws IOException {
		for (Map.Entry<String, JsonElement> field : update.entrySet()) {
			for (JsonElement element : field.getValue().getAsJsonArray()) {
				JsonObject operation = element.getAsJsonObject();
				if (operation.has("set")) {
					// A status set by PUT is applied here, unlike Jira, where status changes only
					// through transitions.
					fields.add(field.getKey(), field.getKey().equals("status")
							? status(operation.get("set").getAsString()) : operation.get("set"));
				}
				if (operation.has("add")) {
					fields.getAsJsonArray(field.getKey()).add(operation.get("add"));
				}
			}
		}
		StandIns.reply(exchange, 204, "");
	}

	/**
	 * One transition to each status but the current one.
	 */
	private static JsonArray transitions(JsonObject issue) {
		// Every other status is offered here, unlike Jira, where the workflow decides which
		// transitions exist.
		JsonArray transitions = new JsonArray();
		for (IssueStatus value : IssueStatus.values()) {
			if (!value.toString().equals(name(issue.getAsJsonObject("fields")))) {
				JsonObject transition = status(value.toString());
				transition.add("to", status(value.toString()));
				transitions.add(transition);
			}
		}
		return transitions;
	}

	private void transition(HttpExchange exchange, JsonObject issue, String id) throws IOException {
		for (JsonElement transition : transitions(issue)) {
			if (transition.getAsJsonObject().get("id").getAsString().equals(id)) {
				issue.getAsJsonObject("fields").add("status", transition.getAsJsonObject().get("to"));
				StandIns.reply(exchange, 204, "");
				return;
			}
		}
		error(exchange, 400, "Transition " + id + " is not valid for this issue");
	}
}
