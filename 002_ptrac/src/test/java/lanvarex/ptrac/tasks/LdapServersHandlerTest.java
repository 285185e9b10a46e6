/*
 * Checks that LdapServersHandler.checkDNS removes a configured LDAP server whose host does not
 * resolve only when the DNSRemoveUnreachableHosts property is true, and keeps a server given by an
 * IP address.
 */
package lanvarex.ptrac.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.node.ObjectNode;

import lanvarex.ptrac.ApiTestBase;

/** The DNS check of the configured LDAP servers. */
class LdapServersHandlerTest extends ApiTestBase {
	/**
	 * The .invalid top-level domain is reserved and never resolves, while an IP literal needs no
	 * DNS lookup.
	 */
	private static final String GONE = "ldap://dnst-gone.invalid:389", KEPT = "ldap://127.0.0.1:1";

	/**
	 * Writes the property straight into the database; REPLACE overwrites a row already there.
	 */
	private void setRemoveUnreachable(boolean remove) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB_NAME, "ptrac", "ptrac");
				PreparedStatement s = c.prepareStatement("REPLACE INTO pt_property (name, value, type) VALUES ('DNSRemoveUnreachableHosts', ?, 1)")) {
			s.setString(1, Boolean.toString(remove));
			s.executeUpdate();
		}
	}

	private List<String> dnstServers() throws Exception {
		return post("/ldap/getLDAPServers", adminToken, null).findValuesAsText("configName").stream()
				.filter(n -> n.startsWith("dnst_")).sorted().toList();
	}

	@Test
	void unresolvableHostRemoved() throws Exception {
		// Each configuration starts from the default answer, with only name and URL changed.
		for (String[] c : new String[][] { { "dnst_gone", GONE }, { "dnst_kept", KEPT } }) {
			final ObjectNode cfg = (ObjectNode) post("/ldap/getLDAPDefault", null, null);
			post("/ldap/saveLDAPServer", adminToken, cfg.put("configName", c[0]).put("url", c[1]));
		}
		final LdapServersHandler handler = LdapServersHandler.getInstance();
		try {
			setRemoveUnreachable(false);
			handler.checkDNS("dnst_gone", GONE);
			assertEquals(List.of("dnst_gone", "dnst_kept"), dnstServers());
			setRemoveUnreachable(true);
			handler.checkDNS("dnst_kept", KEPT);
			handler.checkDNS("dnst_gone", GONE);
			assertEquals(List.of("dnst_kept"), dnstServers());
		} finally {
			setRemoveUnreachable(false);
			for (String name : dnstServers()) post("/ldap/deleteLDAPServer", adminToken, Map.of("text", name));
		}
	}
}
