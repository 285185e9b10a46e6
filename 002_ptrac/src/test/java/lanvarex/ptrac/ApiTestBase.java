package lanvarex.ptrac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;

/**
 * Runs the service on a random port against a fresh MariaDB database, installed once per test run
 * through the installation calls, and calls it over HTTP as a client does.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestBase {
	protected static final String ADMIN = "admin";
	protected static final String ADMIN_PASSWORD = "Admin-Secret1";
	protected static final String DB_NAME = System.getenv().getOrDefault("PTRAC_TEST_DB", "ptrac_web");
	protected static final Map<String, Object> DB_CONFIG = Map.of("dbHost", "127.0.0.1", "dbPort", 3306, "dbName", DB_NAME,
			"dbUser", "ptrac", "dbPasswd", "ptrac", "dbType", "MariaDB", "useSSL", false);
	/**
	 * Static and guarded by the class lock, so the install runs once per JVM for all test classes;
	 * the database is not reset between classes.
	 */
	private static boolean installed;

	@LocalServerPort
	protected int port;
	@Autowired
	protected ObjectMapper mapper;
	protected String adminToken;
	private final HttpClient http = HttpClient.newHttpClient();

	@BeforeEach
	void installAndLogin() throws Exception {
		synchronized (ApiTestBase.class) {
			if (!installed) {
				recreateDatabase(DB_NAME);
				assertTrue(post("/install/storeAppConfiguration", null, DB_CONFIG).asBoolean());
				assertTrue(post("/install/createSuperUser", null, Map.of("user", ADMIN, "password", ADMIN_PASSWORD)).asBoolean());
				installed = true;
			}
		}
		// Logs in again before each test, so every test gets its own admin token.
		adminToken = login(ADMIN, ADMIN_PASSWORD);
	}

	/** Drops and creates a database of the test server. */
	protected static void recreateDatabase(String name) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "ptrac", "ptrac");
				Statement s = c.createStatement()) {
			// The name goes into the SQL unquoted and must be a plain identifier.
			s.execute("DROP DATABASE IF EXISTS " + name);
			s.execute("CREATE DATABASE " + name + " CHARACTER SET utf8mb4");
		}
	}

	/** Logs in and returns the session token. */
	protected String login(String user, String password) throws Exception {
		return post("/session/createSession", null, Map.of("user", user, "password", password)).get("token").asText();
	}

	/** Creates a user (as the super user) with a password and the given role flags, e.g. "permTimereg"; returns its oid. */
	protected String createUser(String login, String password, String... perms) throws Exception {
		// Copied into a HashMap because Map.of is immutable and the flags are added below.
		final Map<String, Object> user = new HashMap<>(Map.of("userId", login, "firstName", login, "lastName", "Tester",
				"email", login + "@example.com"));
		for (String perm : perms) user.put(perm, true);
		final String oid = post("/user/createUser", adminToken, user).get("oid").asText();
		post("/user/setUserPassword", adminToken, Map.of("userOid", oid, "newPassword", password));
		return oid;
	}

	/** Creates a user group with the given members; returns its oid. */
	protected String createGroup(String name, String... userOids) throws Exception {
		final String oid = post("/user/createUserGroup", adminToken, Map.of("name", name)).get("oid").asText();
		for (String user : userOids) {
			post("/user/setUserGroupSelection", adminToken, Map.of("objectOid", user, "selection", List.of(Map.of("oid", oid, "selected", true))));
		}
		return oid;
	}

	/** Creates an active project (parent may be null) that the given groups see; returns its oid. */
	protected String createProject(String name, String parentOid, String... groupOids) throws Exception {
		final Map<String, Object> project = new HashMap<>(Map.of("name", name, "active", true));
		// Map.of rejects null values, so parentOid is added only when given.
		if (parentOid != null) project.put("parentOid", parentOid);
		final String oid = post("/project/createProject", adminToken, project).get("oid").asText();
		final List<Map<String, Object>> sel = new java.util.ArrayList<>();
		for (String group : groupOids) sel.add(Map.of("oid", group, "selected", true));
		// Sent even with no groups, as an empty selection.
		post("/project/setProjectGroupSelection", adminToken, Map.of("objectOid", oid, "selection", sel));
		return oid;
	}

	/** POSTs the body (a String goes as it is, anything else as JSON) and returns the JSON answer; the status must be 200. */
	protected JsonNode post(String path, String token, Object body) throws Exception {
		final HttpResponse<String> rsp = send("POST", path, token, body);
		assertEquals(200, rsp.statusCode(), path + ": " + rsp.body());
		// An empty body yields MissingNode instead of a parse error; its asBoolean is false and
		// its asText is empty.
		return rsp.body().isEmpty() ? MissingNode.getInstance() : mapper.readTree(rsp.body());
	}

	protected JsonNode get(String path) throws Exception {
		final HttpResponse<String> rsp = send("GET", path, null, null);
		assertEquals(200, rsp.statusCode(), path + ": " + rsp.body());
		return mapper.readTree(rsp.body());
	}

	protected HttpResponse<String> send(String method, String path, String token, Object body) throws Exception {
		// A String is sent unchanged, so a quoted oid goes as a JSON string literal; null sends an
		// empty body.
		final String text = body == null ? "" : body instanceof String ? (String) body : mapper.writeValueAsString(body);
		final HttpRequest.Builder req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
				.header("Content-Type", "application/json")
				.method(method, HttpRequest.BodyPublishers.ofString(text));
		// The token is the whole Authorization value, with no scheme prefix.
		if (token != null) req.header("Authorization", token);
		return http.send(req.build(), HttpResponse.BodyHandlers.ofString());
	}

	protected <T> T as(JsonNode node, Class<T> type) throws Exception {
		return mapper.treeToValue(node, type);
	}
}
