/*
 * Shared helpers for the integration tests. send builds a request with Basic authentication, and
 * call wraps send to assert the status code and parse the body as JSON. deploy and start use these
 * for the deployment and process-instance endpoints, query builds task-list URLs, and log reads
 * the server log file so tests can check what listeners wrote.
 */
package com.elbedor.contentnode.activiti;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Calls the REST API of the webapp that Maven started for the integration tests. */
abstract class ActivitiRestSupport {
	/**
	 * The port comes from the activiti.port system property and is 18080 when it is unset; every
	 * path given to send is appended to this base.
	 */
	static final String BASE = "http://127.0.0.1:" + System.getProperty("activiti.port", "18080") + "/activiti-rest/service/";
	static final HttpClient HTTP = HttpClient.newHttpClient();
	static final ObjectMapper JSON = new ObjectMapper();

	/** Demo users have their name as password. */
	static HttpResponse<String> send(String user, String method, String path, String contentType, String body) throws Exception {
		// The credentials are user:user, so every user name the tests pass must also be that
		// user's password. A null body sends an empty request.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BASE + path))
			.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(UTF_8)))
			.method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body));
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		return HTTP.send(request.build(), BodyHandlers.ofString());
	}

	static JsonNode call(String user, String method, String path, String json, int status) throws Exception {
		HttpResponse<String> response = send(user, method, path, json == null ? null : "application/json", json);
		// The response body serves as the assertion message, so a failed status check shows the
		// server's error text.
		assertEquals(status, response.statusCode(), response.body());
		return JSON.readTree(response.body());
	}

	static void deploy(String name, String processes) throws Exception {
		// A boundary based on nanoTime keeps the multipart delimiter distinct on each call. The
		// single part wraps the given process XML in a BPMN definitions element, and its file name
		// ends in .bpmn20.xml.
		String boundary = "it" + System.nanoTime();
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
			+ ".bpmn20.xml\"\r\nContent-Type: text/xml\r\n\r\n"
			+ "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:activiti=\"http://activiti.org/bpmn\""
			+ " targetNamespace=\"it\">" + processes + "</definitions>\r\n--" + boundary + "--\r\n";
		// Deployments are always made as kermit and must return 201 Created.
		HttpResponse<String> response = send("kermit", "POST", "repository/deployments", "multipart/form-data; boundary=" + boundary, body);
		assertEquals(201, response.statusCode(), response.body());
	}

	static JsonNode start(String user, String json) throws Exception {
		return call(user, "POST", "runtime/process-instances", json, 201);
	}

	/** Pairs of query parameter names and values. */
	static String query(String... pairs) {
		List<String> parts = new ArrayList<>();
		// Arguments are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException
		// on the last name. Only values are URL-encoded: %zEbRa% becomes %25zEbRa%25, while names
		// are sent as given.
		for (int i = 0; i < pairs.length; i += 2) {
			parts.add(pairs[i] + "=" + URLEncoder.encode(pairs[i + 1], UTF_8));
		}
		return "runtime/tasks?" + String.join("&", parts);
	}

	static String log() throws Exception {
		// The path comes from the activiti.it.log system property; if it is unset, Path.of throws
		// a NullPointerException.
		return Files.readString(Path.of(System.getProperty("activiti.it.log")));
	}
}
