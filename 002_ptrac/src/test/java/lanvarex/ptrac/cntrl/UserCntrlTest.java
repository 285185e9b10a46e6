/*
 * Drives the user and user-group endpoints over HTTP and checks their JSON answers. Each test
 * builds users, groups and projects through the helpers of ApiTestBase, calls /user/... endpoints
 * with the admin token or a token from login, and asserts on the outcome. Expected failures go
 * through send and assertError, which check the 400 answer and the exception name in its body;
 * post is used where only the answer body matters. The small helpers here turn a name or oid into
 * a JSON string body and pull fields out of array answers. Each test uses login and group names,
 * all prefixed uct_, that no other test uses.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import lanvarex.ptrac.ApiTestBase;

/** Users and user groups over HTTP. */
class UserCntrlTest extends ApiTestBase {

	/**
	 * Wraps s in double quotes to make the JSON string body that the single-argument endpoints
	 * take, e.g. q("uct_cid") gives "uct_cid" with its quotes; nothing is escaped, so s must hold
	 * no quote or backslash.
	 */
	static String q(String s) {
		return '"' + s + '"';
	}

	/**
	 * Reads field as text from each element of an array answer, in answer order; an empty array
	 * gives an empty list, and an element without the field throws NullPointerException.
	 */
	static List<String> values(JsonNode array, String field) {
		final List<String> list = new ArrayList<>();
		array.forEach(n -> list.add(n.get(field).asText()));
		return list;
	}

	/** The oids of the selected groups of a selection answer. */
	static List<String> selected(JsonNode sels) {
		final List<String> list = new ArrayList<>();
		sels.forEach(g -> {
			// Keeps only the groups flagged selected, in answer order, so unselected groups are
			// left out.
			if (g.get("selected").asBoolean()) list.add(g.get("oid").asText());
		});
		return list;
	}

	/**
	 * The closing quote after the exception name makes the match exact, so "XSession" does not
	 * pass for a longer name that starts with it; each assertion gets the body as its message so a
	 * failure shows the server's answer.
	 */
	static void assertError(HttpResponse<String> rsp, String exception) {
		assertEquals(400, rsp.statusCode(), rsp.body());
		assertTrue(rsp.body().startsWith("{\"exception\":\"" + exception + "\""), rsp.body());
		assertTrue(rsp.body().endsWith("\"callstack\":null}"), rsp.body());
	}

	@Test
	void createAndEditUsers() throws Exception {
		// Roles are given as masks here, and the answer to createUser carries the new oid.
		final String ann = post("/user/createUser", adminToken, Map.of("userId", "uct_ann", "roles", List.of(1, 16))).get("oid").asText();
		final String ben = createUser("uct_ben", "Ben-Secret1", "permTimereg");
		// Mask 16 among the roles shows up as permAdminReport.
		assertTrue(post("/user/getUser", adminToken, q(ann)).get("permAdminReport").asBoolean());
		post("/user/saveUser", adminToken, Map.of("oid", ann, "userId", "uct_ann", "firstName", "Anna", "lastName", "A",
				"email", "uct_anna@example.com", "roles", List.of(1)));
		// saveUser replaced the roles with [1], so permAdminReport must now be false, and
		// displayName joins first and last name, "Anna" and "A" giving "Anna A".
		final JsonNode saved = post("/user/getUser", adminToken, q(ann));
		assertEquals("Anna A", saved.get("displayName").asText());
		assertEquals("uct_anna@example.com", saved.get("email").asText());
		assertFalse(saved.get("permAdminReport").asBoolean());
		// Here the permission is passed by its flag name instead of a mask, and getUser reports it
		// set.
		assertTrue(post("/user/getUser", adminToken, q(ben)).get("permTimereg").asBoolean());
	}

	@Test
	void adminRulesRefuseOthers() throws Exception {
		final String plain = createUser("uct_plain", "Plain-Secret1", "permTimereg");
		final String proj = createUser("uct_proj", "Proj-Secret1", "permAdminProject");
		createUser("uct_uadm", "Uadm-Secret1", "permAdminUser");
		final String plainToken = login("uct_plain", "Plain-Secret1");
		final String userAdmin = login("uct_uadm", "Uadm-Secret1");
		// A user with only permTimereg is refused as XAuthorization, while an unknown token fails
		// as XSession.
		assertError(send("POST", "/user/createUser", plainToken, Map.of("userId", "uct_x")), "XAuthorization");
		assertError(send("POST", "/user/createUserGroup", "no-such-token", Map.of("name", "uct_x")), "XSession");
		// a user administrator may not grant admin roles nor reset an administrator's password
		assertError(send("POST", "/user/saveUser", userAdmin, Map.of("oid", plain, "userId", "uct_plain", "roles", List.of(1, 4))),
				"XAuthorization");
		assertError(send("POST", "/user/setUserPassword", userAdmin, Map.of("userOid", proj, "newPassword", "Other-Secret1")),
				"XAuthorization");
		// Both ways of asking for more rights, mask 4 and the permSuperuser flag, are refused at
		// creation, and the next line checks that no user was left behind.
		assertError(send("POST", "/user/createUser", userAdmin, Map.of("userId", "uct_esc1", "roles", List.of(1, 4))), "XAuthorization");
		assertError(send("POST", "/user/createUser", userAdmin, Map.of("userId", "uct_esc2", "permSuperuser", true)), "XAuthorization");
		assertFalse(post("/user/existsUserByLogin", adminToken, q("uct_esc1")).asBoolean());
		// Within its rights the user administrator may still create a user.
		assertTrue(post("/user/createUser", userAdmin, Map.of("userId", "uct_made", "permTimereg", true)).get("permTimereg").asBoolean());
		// The refused saveUser above left plain without permAdminProject.
		assertFalse(post("/user/getUser", adminToken, q(plain)).get("permAdminProject").asBoolean());
	}

	@Test
	void deleteUndeleteAndDisableUsers() throws Exception {
		final String worker = createUser("uct_worker", "Worker-Secret1", "permTimereg");
		final String idle = createUser("uct_idle", "Idle-Secret1", "permTimereg");
		// A project without a parent, so the worker can book time on it.
		final String project = createProject("uct_booked", null);
		// The booking gives the worker recorded work while the idle user has none, and the two are
		// deleted differently below.
		post("/timerec/saveTimeRecord", login("uct_worker", "Worker-Secret1"),
				Map.of("date", "2025-01-06", "projectOid", project, "time", Map.of("time", "1:30")));
		post("/user/deleteUser", adminToken, q(worker));
		post("/user/deleteUser", adminToken, q(idle));
		// The user with a time record is kept with dateDeleted set, while the idle one is gone and
		// getUser answers with a missing node.
		assertFalse(post("/user/getUser", adminToken, q(worker)).get("dateDeleted").isNull());
		assertTrue(post("/user/getUser", adminToken, q(idle)).isMissingNode());
		// getUsers leaves out deleted users; getUsersIncDeleted lists them.
		assertFalse(values(post("/user/getUsers", adminToken, null), "userId").contains("uct_worker"));
		assertTrue(values(post("/user/getUsersIncDeleted", adminToken, null), "userId").contains("uct_worker"));
		post("/user/undeleteUser", adminToken, q(worker));
		assertTrue(post("/user/getUser", adminToken, q(worker)).get("dateDeleted").isNull());
		// Undeleting a user that is not deleted is refused.
		assertError(send("POST", "/user/undeleteUser", adminToken, q(worker)), "XIllegalOperation");
		post("/user/disableUser", adminToken, q(worker));
		// Disabling takes the login away: hasLogin turns false and the old password no longer
		// opens a session.
		assertFalse(post("/user/getUser", adminToken, q(worker)).get("hasLogin").asBoolean());
		assertTrue(post("/session/createSession", null, Map.of("user", "uct_worker", "password", "Worker-Secret1")).isMissingNode());
		// Disabling an oid that this test never created is refused as XIllegalOperation too.
		assertError(send("POST", "/user/disableUser", adminToken, q("ba031d60414111ebb3780242ac130002")),
				"XIllegalOperation");
	}

	@Test
	void lookUpUsersAndRoles() throws Exception {
		// Created without any permission; the token of dan, who only has permTimereg, is enough
		// for every lookup below.
		final String cid = createUser("uct_cid", "Cid-Secret1");
		final String dan = createUser("uct_dan", "Dan-Secret1", "permTimereg");
		final String token = login("uct_dan", "Dan-Secret1");
		assertEquals("uct_cid", post("/user/getUser", token, q(cid)).get("userId").asText());
		// The lookup by email expects the address that createUser gave, of the form
		// <login>@example.com.
		assertEquals(dan, post("/user/getUserByEmail", token, q("uct_dan@example.com")).get("oid").asText());
		assertEquals(cid, post("/user/getUserByLogin", token, q("uct_cid")).get("oid").asText());
		assertTrue(values(post("/user/getUsers", token, null), "userId").containsAll(List.of("uct_cid", "uct_dan")));
		assertTrue(post("/user/existsUserByEmail", token, q("uct_cid@example.com")).asBoolean());
		assertFalse(post("/user/existsUserByEmail", token, q("uct_nobody@example.com")).asBoolean());
		// The role list is compared in exact order, including the masks 0 and -1.
		assertEquals(List.of("0", "-1", "1", "4", "8", "16"), values(post("/user/getUserRoles", token, null), "mask"));
		// a client checks the login before creating: the duplicate is found, and the database refuses it too
		assertTrue(post("/user/existsUserByLogin", token, q("uct_cid")).asBoolean());
		assertFalse(post("/user/existsUserByLogin", token, q("uct_nobody")).asBoolean());
		final HttpResponse<String> dup = send("POST", "/user/createUser", adminToken, Map.of("userId", "uct_cid"));
		assertError(dup, "SQLIntegrityConstraintViolationException");
		// The body carries only a generic message, not the database's own text.
		assertEquals("Database error", mapper.readTree(dup.body()).get("message").asText());
	}

	@Test
	void changeAndResetPasswords() throws Exception {
		final String eve = createUser("uct_eve", "Eve-Secret1", "permTimereg");
		createUser("uct_ua", "Ua-Secret1", "permAdminUser");
		final String token = login("uct_eve", "Eve-Secret1");
		// A wrong old password is refused as an invalid argument and leaves the password
		// unchanged.
		assertError(send("POST", "/user/setPassword", token, Map.of("oldPassword", "wrong", "newPassword", "Eve-Secret2")), "XInvalidArg");
		post("/user/setPassword", token, Map.of("oldPassword", "Eve-Secret1", "newPassword", "Eve-Secret2"));
		// After the change the old password no longer opens a session; the next login uses the new
		// one.
		assertTrue(post("/session/createSession", null, Map.of("user", "uct_eve", "password", "Eve-Secret1")).isMissingNode());
		login("uct_eve", "Eve-Secret2");
		// A user administrator sets a new password without knowing the old one.
		post("/user/setUserPassword", login("uct_ua", "Ua-Secret1"), Map.of("userOid", eve, "newPassword", "Eve-Secret3"));
		login("uct_eve", "Eve-Secret3");
	}

	@Test
	void maintainGroupsAndMembers() throws Exception {
		final String fay = createUser("uct_fay", "Fay-Secret1");
		final String gus = createUser("uct_gus", "Gus-Secret1");
		// createGroup takes the member oids after the group name.
		final String red = createGroup("uct_red", fay, gus);
		final String blue = createGroup("uct_blue");
		final String gone = createGroup("uct_gone");
		// Renames blue and sets a description; the lookup by the new name must give the same oid.
		post("/user/saveUserGroup", adminToken, Map.of("oid", blue, "name", "uct_navy", "description", "Dark"));
		assertEquals("Dark", post("/user/getUserGroup", adminToken, q(blue)).get("description").asText());
		assertEquals(blue, post("/user/getUserGroupByName", adminToken, q("uct_navy")).get("oid").asText());
		// Members come back in no asserted order, so they are sorted before comparing.
		assertEquals(List.of("uct_fay", "uct_gus"), values(post("/user/getUserGroupUserMemb", adminToken, q(red)), "userId").stream().sorted().toList());
		// Both projects are given group red, the child under the parent, so the group's project
		// list holds both and numChildren counts 1 for the parent and 0 for the child.
		final String parent = createProject("uct_parent", null, red);
		createProject("uct_child", parent, red);
		final JsonNode projects = post("/user/getUserGroupProjectMemb", adminToken, q(red));
		assertEquals(List.of("uct_child", "uct_parent"), values(projects, "name").stream().sorted().toList());
		projects.forEach(p -> assertEquals(p.get("name").asText().equals("uct_parent") ? 1 : 0, p.get("numChildren").asInt()));
		// The deleted group must be missing from the list while red and blue, the latter under its
		// new name, remain.
		post("/user/deleteUserGroup", adminToken, q(gone));
		final List<String> names = values(post("/user/getUserGroups", adminToken, null), "name");
		assertTrue(names.containsAll(List.of("uct_red", "uct_navy")) && !names.contains("uct_gone"), names.toString());
	}

	@Test
	void assignUserToGroups() throws Exception {
		final String hal = createUser("uct_hal", "Hal-Secret1");
		final String one = createGroup("uct_one", hal);
		final String two = createGroup("uct_two", hal);
		// The selection lists only group one, unselected: hal leaves one, and two, which is not
		// listed, keeps hal.
		post("/user/setUserGroupSelection", adminToken, Map.of("objectOid", hal, "selection",
				List.of(Map.of("oid", one, "selected", false))));
		assertEquals(List.of(two), selected(post("/user/getUserGroupSelection", adminToken, q(hal))));
		assertEquals(List.of(), selected(post("/user/getUserGroupSelection", adminToken, q("00000000000000000000000000000000"))));
	}
}
