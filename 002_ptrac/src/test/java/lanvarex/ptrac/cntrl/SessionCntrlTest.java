/*
 * Covers the session lifecycle over HTTP: logging in, reading one's own session, logging out, a
 * superuser listing and ending other sessions, switching identity, and tokens sent with a Bearer
 * prefix. Each test creates its own sc_ user and logs in through the inherited helpers. The
 * failure cases pin down the wire format: a wrong password yields status 200 with an empty body,
 * malformed JSON yields a 400 with a fixed error object, and a missing or insufficient session
 * yields a 400.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import lanvarex.ptrac.ApiTestBase;

class SessionCntrlTest extends ApiTestBase {
	@Test
	void logInWithRightAndWrongPassword() throws Exception {
		createUser("sc_login", "Login-Secret1", "permTimereg");
		final JsonNode session = post("/session/createSession", null, Map.of("user", "sc_login", "password", "Login-Secret1"));
		// The token must consist of lowercase hexadecimal digits only.
		assertTrue(session.get("token").asText().matches("[0-9a-f]+"), session.toString());
		assertTrue(session.get("permTimereg").asBoolean());
		assertFalse(session.get("permSuperuser").asBoolean());

		// A wrong password is not an HTTP error, so callers have to test for an empty body.
		final var rsp = send("POST", "/session/createSession", null, Map.of("user", "sc_login", "password", "wrong-Secret1"));
		assertEquals(200, rsp.statusCode());
		assertEquals("", rsp.body());

		// The body is cut off mid-object; the error object reports only the exception class and a
		// generic message, with callstack null.
		final var broken = send("POST", "/session/createSession", null, "{\"user\":");
		assertEquals(400, broken.statusCode());
		assertEquals(mapper.readTree("{\"exception\":\"HttpMessageNotReadableException\",\"message\":\"Internal error\",\"callstack\":null}"),
				mapper.readTree(broken.body()));
	}

	@Test
	void ownSessionAndLogOut() throws Exception {
		final String oid = createUser("sc_own", "Own-Secret1", "permTimereg");
		final String token = login("sc_own", "Own-Secret1");
		final JsonNode session = post("/session/getSession", token, null);
		assertEquals(oid, session.get("userOid").asText());
		assertEquals(token, session.get("token").asText());
		// Without a token getSession returns nothing, while the session duration of 120 can be
		// read with no session at all.
		assertTrue(post("/session/getSession", null, null).isMissingNode());
		assertEquals(120, post("/session/getSessionDuration", null, null).asInt());

		post("/session/forgetSession", token, null);
		assertTrue(post("/session/getSession", token, null).isMissingNode());
		// After forgetSession the same token is refused by other endpoints too, with "Invalid
		// session".
		final var rsp = send("POST", "/install/getAdminSettings", token, null);
		assertEquals(400, rsp.statusCode());
		assertTrue(rsp.body().contains("Invalid session"), rsp.body());
	}

	@Test
	void superUserListsAndEndsSessions() throws Exception {
		final String oid = createUser("sc_listed", "Listed-Secret1", "permTimereg");
		final String token = login("sc_listed", "Listed-Secret1");
		final JsonNode sessions = post("/session/getSessions", adminToken, null);
		assertTrue(sessions.findValuesAsText("userId").contains("sc_listed"), sessions.toString());
		// A user without superuser rights gets a 400 when listing sessions.
		assertEquals(400, send("POST", "/session/getSessions", token, null).statusCode());

		// The oid is sent as a JSON string literal, hence the added quotes.
		post("/session/forgetUserSession", adminToken, "\"" + oid + "\"");
		assertTrue(post("/session/getSession", token, null).isMissingNode());
		assertFalse(post("/session/getSessions", adminToken, null).findValuesAsText("userId").contains("sc_listed"));
	}

	@Test
	void switchToUserKeepsSuperUserRights() throws Exception {
		final String oid = createUser("sc_target", "Target-Secret1", "permTimereg");
		final String token = login("sc_target", "Target-Secret1");
		// A plain user may not switch to another user, not even to herself.
		assertEquals(400, send("POST", "/session/switchToUser", token, "\"" + oid + "\"").statusCode());

		// The "Bearer " prefix is accepted. After the switch, the administrator's token stands for
		// the target user but keeps superuser rights and the same token value.
		assertEquals("sc_target", post("/session/switchToUser", "Bearer " + adminToken, "\"" + oid + "\"").get("userId").asText());
		final JsonNode session = post("/session/getSession", adminToken, null);
		assertEquals(oid, session.get("userOid").asText());
		assertTrue(session.get("permSuperuser").asBoolean());
		assertEquals(adminToken, session.get("token").asText());
	}

	@Test
	void bearerHeaderOnRoleCheckedCall() throws Exception {
		final String oid = createUser("sc_bearer", "Bearer-Secret1", "permTimereg");
		// The new password is then used to log in, which proves that the role-checked call
		// succeeded with the Bearer header.
		post("/user/setUserPassword", "Bearer " + adminToken, Map.of("userOid", oid, "newPassword", "Bearer-Secret2"));
		assertEquals(oid, post("/session/createSession", null, Map.of("user", "sc_bearer", "password", "Bearer-Secret2"))
				.get("userOid").asText());
	}
}
