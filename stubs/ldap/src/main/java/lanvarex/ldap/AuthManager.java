// Stand-in for the vendor library lanvarex.ldap (not available): authentication against LDAP servers.
package lanvarex.ldap;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

/**
 * Authenticates users against the configured LDAP servers, tried in order.
 */
public class AuthManager {
	public void initialize(AuthProperties props) {
		_servers = props.servers;
	}

	/**
	 * Looks the user up as admin and binds with its DN and the password.
	 *
	 * @return The session of the first server accepting the credentials, or
	 *         empty. Errors are thrown only if no server accepted them.
	 */
	public Optional<LdapSession> authenticate(String user, String password) throws IOException, XLdap {
		return first(server -> {
			Optional<LdapUser> found = new LdapSession(server, null).lookup(user);
			return found.isPresent() && new LdapSession(server, null).check(found.get().getDn(), password)
					? new LdapSession(server, found.get())
					: null;
		});
	}

	/**
	 * @return A session (without user) of the first server whose admin bind
	 *         succeeds, or empty if no server is configured.
	 */
	public Optional<LdapSession> openAdminSession() throws IOException, XLdap {
		return first(server -> {
			LdapSession session = new LdapSession(server, null);
			session.admin(ctx -> null);
			return session;
		});
	}

	private Optional<LdapSession> first(Attempt attempt) throws IOException, XLdap {
		Exception error = null;
		for (ServerProperties server : _servers) {
			try {
				LdapSession session = attempt.run(server);
				if (session != null) {
					return Optional.of(session);
				}
			} catch (IOException | XLdap e) {
				if (error == null) {
					error = e;
				}
			}
		}
		if (error instanceof IOException e) {
			throw e;
		} else if (error != null) {
			throw (XLdap) error;
		}
		return Optional.empty();
	}

	private interface Attempt {
		LdapSession run(ServerProperties server) throws IOException, XLdap;
	}

	private List<ServerProperties> _servers = List.of();
}
