/*
 * Runs an in-memory LDAP server on a loopback port for the whole class, seeded with two people and
 * two groups. Against it the tests check saving server configurations, log-in of LDAP users with
 * their attributes and groups refreshed, and creating a local user from LDAP. Each test saves a
 * configuration under its own name and deletes it in finally. Local groups named like the LDAP
 * groups are created once and shared by the tests, so LDAP membership can be matched to them.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import lanvarex.ptrac.ApiTestBase;

/** LDAP server configuration, log-in of LDAP users and users from LDAP against an in-memory LDAP server. */
class LdapCntrlTest extends ApiTestBase {
	private static final String BASE = "dc=example,dc=com", PEOPLE = "ou=people," + BASE, GROUPS = "ou=groups," + BASE;
	private static InMemoryDirectoryServer ldap;
	/**
	 * Static because JUnit creates a new test instance per method, and the groups must be created
	 * only once per class.
	 */
	private static boolean groupsCreated;

	@BeforeAll
	static void startLdap() throws Exception {
		// The base DN is given to the server as its only base, so every entry added sits under it.
		final InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(BASE);
		cfg.addAdditionalBindCredentials("cn=admin," + BASE, "ldap-admin");
		// Port 0 lets the system choose a free port, which is read later with getListenPort.
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		ldap = new InMemoryDirectoryServer(cfg);
		// The entries are added before listening starts, so no request sees a half-built tree.
		ldap.add("dn: " + BASE, "objectClass: domain", "dc: example");
		ldap.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
		ldap.add("dn: " + GROUPS, "objectClass: organizationalUnit", "ou: groups");
		// Each row holds the uid, given name, surname and employee number; the password is "pw-"
		// followed by the uid.
		for (String[] u : new String[][] { { "ldapt_alice", "Alice", "Archer", "1001" }, { "ldapt_bob", "Bob", "Baker", "1002" } }) {
			ldap.add("dn: uid=" + u[0] + "," + PEOPLE, "objectClass: inetOrgPerson", "uid: " + u[0], "givenName: " + u[1],
					"sn: " + u[2], "cn: " + u[1] + " " + u[2], "mail: " + u[0] + "@example.com", "employeeNumber: " + u[3],
					"userPassword: pw-" + u[0]);
		}
		// Alice is in both groups and Bob only in ldapt_devs, which the group assertions rely on.
		ldap.add("dn: cn=ldapt_devs," + GROUPS, "objectClass: groupOfUniqueNames", "cn: ldapt_devs",
				"uniqueMember: uid=ldapt_alice," + PEOPLE, "uniqueMember: uid=ldapt_bob," + PEOPLE);
		ldap.add("dn: cn=ldapt_ops," + GROUPS, "objectClass: groupOfUniqueNames", "cn: ldapt_ops",
				"uniqueMember: uid=ldapt_alice," + PEOPLE);
		ldap.startListening();
	}

	@AfterAll
	static void stopLdap() {
		ldap.shutDown(true);
	}

	/** The default configuration (public) pointed at the in-memory server. */
	private ObjectNode server(String name) throws Exception {
		// The default configuration is fetched without a token and cast to ObjectNode so fields
		// can be set on it.
		final ObjectNode cfg = (ObjectNode) post("/ldap/getLDAPDefault", null, null);
		cfg.put("configName", name).put("url", "ldap://127.0.0.1:" + ldap.getListenPort()).put("adminDN", "cn=admin," + BASE)
				.put("adminPasswd", "ldap-admin").put("userClass", "inetOrgPerson");
		// putArray replaces any array from the default with one holding just this DN.
		cfg.putArray("userDN").add(PEOPLE);
		cfg.putArray("groupDN").add(GROUPS);
		return cfg;
	}

	/** Local groups named as the LDAP groups' gids. */
	private synchronized void createGroups() throws Exception {
		if (!groupsCreated) {
			createGroup("ldapt_devs");
			createGroup("ldapt_ops");
			groupsCreated = true;
		}
	}

	private List<String> serverNames() throws Exception {
		// findValuesAsText collects configName from every server in the list.
		return post("/ldap/getLDAPServers", adminToken, null).findValuesAsText("configName");
	}

	private Set<String> groupsOf(String userOid) throws Exception {
		final Set<String> names = new TreeSet<>();
		// The oid is sent as a quoted JSON string.
		for (JsonNode sel : post("/user/getUserGroupSelection", adminToken, "\"" + userOid + "\"")) {
			// Only groups that are selected for the user and carry the test prefix are counted.
			if (sel.get("selected").asBoolean() && sel.get("name").asText().startsWith("ldapt_")) names.add(sel.get("name").asText());
		}
		return names;
	}

	@Test
	void configureServers() throws Exception {
		final ObjectNode cfg = server("ldapt_cfg");
		post("/ldap/saveLDAPServer", adminToken, cfg);
		try {
			// Saving under the same configName again changes the stored server, as the url check
			// shows.
			post("/ldap/saveLDAPServer", adminToken, cfg.put("url", "ldap://127.0.0.1:1"));
			JsonNode saved = null;
			for (JsonNode s : post("/ldap/getLDAPServers", adminToken, null)) if (s.get("configName").asText().equals("ldapt_cfg")) saved = s;
			assertEquals("ldap://127.0.0.1:1", saved.get("url").asText());
			assertEquals(PEOPLE, saved.get("userDN").get(0).asText());
			// The member attribute is never set by this test, so it comes from the default and is
			// kept on save.
			assertEquals("uniqueMember", saved.get("member").asText());
			// users only: no group DNs
			cfg.remove("groupDN");
			post("/ldap/saveLDAPServer", adminToken, cfg);
			for (JsonNode s : post("/ldap/getLDAPServers", adminToken, null)) if (s.get("configName").asText().equals("ldapt_cfg")) saved = s;
			// With groupDN removed, the stored configuration has an empty array.
			assertEquals(0, saved.get("groupDN").size());
		} finally {
			post("/ldap/deleteLDAPServer", adminToken, Map.of("text", "ldapt_cfg"));
		}
		assertFalse(serverNames().contains("ldapt_cfg"));
	}

	@Test
	void ldapLogin() throws Exception {
		createGroups();
		post("/ldap/saveLDAPServer", adminToken, server("ldapt_login"));
		try {
			// A wrong password yields an empty response, not an error status.
			assertTrue(post("/session/createSession", null, Map.of("user", "ldapt_alice", "password", "wrong")).isMissingNode());
			assertFalse(login("ldapt_alice", "pw-ldapt_alice").isEmpty());
			JsonNode alice = post("/user/getUserByLogin", adminToken, "ldapt_alice");
			// The first successful log-in creates a local user with authType ldap and
			// time-registration permission only.
			assertEquals("ldap", alice.get("authType").asText());
			assertTrue(alice.get("permTimereg").asBoolean());
			assertFalse(alice.get("permSuperuser").asBoolean());
			// givenName, sn, mail and employeeNumber become first name, last name, email and
			// employee id.
			assertEquals("Alice Archer ldapt_alice@example.com 1001", alice.get("firstName").asText() + " "
					+ alice.get("lastName").asText() + " " + alice.get("email").asText() + " " + alice.get("employeeId").asText());
			final String oid = alice.get("oid").asText();
			assertEquals(Set.of("ldapt_devs", "ldapt_ops"), groupsOf(oid));

			// changed in LDAP: refreshed at the next log-in
			ldap.modify("uid=ldapt_alice," + PEOPLE, new Modification(ModificationType.REPLACE, "mail", "alice@new.example.com"),
					new Modification(ModificationType.REPLACE, "sn", "Arrow"));
			ldap.modify("cn=ldapt_ops," + GROUPS, new Modification(ModificationType.DELETE, "uniqueMember", "uid=ldapt_alice," + PEOPLE));
			assertTrue(post("/session/createSession", null, Map.of("user", "ldapt_alice", "password", "wrong")).isMissingNode());
			assertFalse(login("ldapt_alice", "pw-ldapt_alice").isEmpty());
			alice = post("/user/getUserByLogin", adminToken, "ldapt_alice");
			assertEquals("Arrow alice@new.example.com", alice.get("lastName").asText() + " " + alice.get("email").asText());
			// After Alice is removed from ldapt_ops in LDAP, the next log-in drops her local
			// membership in that group too.
			assertEquals(Set.of("ldapt_devs"), groupsOf(oid));
		} finally {
			post("/ldap/deleteLDAPServer", adminToken, Map.of("text", "ldapt_login"));
		}
	}

	@Test
	void createUserFromLdap() throws Exception {
		createGroups();
		post("/ldap/saveLDAPServer", adminToken, server("ldapt_create"));
		try {
			final JsonNode bob = post("/user/createUserFromLDAP", adminToken, "ldapt_bob");
			assertEquals("ldapt_bob Bob Baker ldap", bob.get("userId").asText() + " " + bob.get("firstName").asText() + " "
					+ bob.get("lastName").asText() + " " + bob.get("authType").asText());
			assertTrue(bob.get("permTimereg").asBoolean());
			// Bob gets only ldapt_devs, matching his single LDAP group.
			assertEquals(Set.of("ldapt_devs"), groupsOf(bob.get("oid").asText()));
			final HttpResponse<String> rsp = send("POST", "/user/createUserFromLDAP", adminToken, "ldapt_nobody");
			assertEquals(400, rsp.statusCode());
			// An unknown uid is reported as XNotFound in the error body.
			assertEquals("XNotFound", mapper.readTree(rsp.body()).get("exception").asText());
		} finally {
			post("/ldap/deleteLDAPServer", adminToken, Map.of("text", "ldapt_create"));
		}
	}
}
