/*
 * Checks that the installation endpoints report a finished setup and refuse a second configuration
 * or a second super user. A second test checks that a user with the admin-user permission can read
 * the admin settings but only the super user can save them. The previous settings are written back
 * in finally so that other tests see them unchanged.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import lanvarex.ptrac.ApiTestBase;

class InstallCntrlTest extends ApiTestBase {
	@Test
	void installationIsDoneOnceOnly() throws Exception {
		// These queries need no token.
		assertTrue(post("/install/isDBConfigured", null, null).asBoolean());
		assertTrue(post("/install/isSuperUserCreated", null, null).asBoolean());
		assertTrue(post("/install/isAppConfigured", null, null).asBoolean());
		final JsonNode types = post("/install/getDatabaseTypes", null, null);
		assertEquals("MariaDB", types.get(0).get("name").asText());
		assertEquals(3306, types.get(0).get("defaultPort").asInt());

		var rsp = send("POST", "/install/storeAppConfiguration", null, DB_CONFIG);
		assertEquals(400, rsp.statusCode());
		assertTrue(rsp.body().contains("already configured"), rsp.body());
		rsp = send("POST", "/install/createSuperUser", null, Map.of("user", "ic_admin2", "password", "Other-Secret1"));
		assertEquals(400, rsp.statusCode());
		assertTrue(rsp.body().contains("already exists"), rsp.body());
		// The missing node means an empty body: no session was granted, so the refused super user
		// really was not created.
		assertTrue(post("/session/createSession", null, Map.of("user", "ic_admin2", "password", "Other-Secret1")).isMissingNode());
	}

	@Test
	void adminSettingsOnlySuperUserSaves() throws Exception {
		final JsonNode old = post("/install/getAdminSettings", adminToken, null);
		// useWebSockets is flipped so the save makes a visible change.
		final Map<String, Object> settings = Map.of("companyName", "ic_ACME", "periodType", old.get("periodType").asInt(),
				"useWebSockets", !old.get("useWebSockets").asBoolean());
		try {
			assertTrue(post("/install/saveAdminSettings", adminToken, settings).asBoolean());
			// The settings read back equal exactly the three fields that were saved.
			assertEquals(mapper.valueToTree(settings), post("/install/getAdminSettings", adminToken, null));

			createUser("ic_user", "User-Secret1", "permTimereg", "permAdminUser");
			final String token = login("ic_user", "User-Secret1");
			assertEquals("ic_ACME", post("/install/getAdminSettings", token, null).get("companyName").asText());
			final var rsp = send("POST", "/install/saveAdminSettings", token, Map.of("companyName", "ic_other", "periodType",
					old.get("periodType").asInt(), "useWebSockets", true));
			assertEquals(400, rsp.statusCode());
			// Even the admin-user permission does not allow saving, and the stored name stays
			// unchanged.
			assertTrue(rsp.body().contains("XAuthorization"), rsp.body());
			assertEquals("ic_ACME", post("/install/getAdminSettings", adminToken, null).get("companyName").asText());
		} finally {
			// Writes back the settings as they were read before the test.
			post("/install/saveAdminSettings", adminToken, old);
		}
	}
}
