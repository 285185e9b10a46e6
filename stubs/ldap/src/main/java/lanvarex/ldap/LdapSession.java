// Stand-in for the vendor library lanvarex.ldap (not available): access to one LDAP server.
package lanvarex.ldap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * A session on one LDAP server. Searches bind with the server's admin
 * credentials; the user is the authenticated user (null for an admin session).
 */
public class LdapSession {
	LdapSession(ServerProperties server, LdapUser user) {
		_server = server;
		_user = user;
	}

	public List<LdapGroup> getAllGroups() throws IOException, XLdap {
		GroupMappingProperties m = _server.groupMapping;
		return admin(ctx -> {
			List<LdapGroup> groups = new ArrayList<>();
			for (String base : bases(_server.groupDN)) {
				NamingEnumeration<SearchResult> en = ctx.search(base, "(objectClass={0})",
						new Object[] { _server.groupClass }, SUBTREE);
				while (en.hasMore()) {
					Attributes a = en.next().getAttributes();
					groups.add(new LdapGroup(value(a, m.gid), values(a, m.member)));
				}
			}
			return groups;
		});
	}

	public LdapUser getUser() {
		return _user;
	}

	/**
	 * @return True, if group DNs are configured (groups come from LDAP).
	 */
	public boolean isHandleGroups() {
		return !bases(_server.groupDN).isEmpty();
	}

	/**
	 * Searches the user with the uid under the user DNs.
	 */
	public Optional<LdapUser> lookup(String uid) throws IOException, XLdap {
		UserMappingProperties m = _server.userMapping;
		return admin(ctx -> {
			for (String base : bases(_server.userDN)) {
				NamingEnumeration<SearchResult> en = ctx.search(base, "(&(objectClass={0})(" + m.uid + "={1}))",
						new Object[] { _server.userClass, uid }, SUBTREE);
				try {
					if (en.hasMore()) {
						SearchResult r = en.next();
						Attributes a = r.getAttributes();
						return Optional.of(new LdapUser(r.getNameInNamespace(), value(a, m.uid), value(a, m.eMail),
								value(a, m.employeeNumber), value(a, m.firstName), value(a, m.lastName)));
					}
				} finally {
					en.close();
				}
			}
			return Optional.<LdapUser> empty();
		});
	}

	/**
	 * Runs the operation in a context bound with the admin credentials.
	 */
	<T> T admin(Op<T> op) throws IOException, XLdap {
		try {
			DirContext ctx = open(_server.adminDN, _server.adminPassword);
			try {
				return op.run(ctx);
			} finally {
				ctx.close();
			}
		} catch (NamingException e) {
			throw fail(e);
		}
	}

	/**
	 * @return True, if a bind with the DN and password succeeds.
	 */
	boolean check(String dn, String password) throws IOException, XLdap {
		if (password == null || password.isEmpty()) {
			return false; // would be an unauthenticated bind
		}
		try {
			open(dn, password).close();
			return true;
		} catch (AuthenticationException e) {
			return false;
		} catch (NamingException e) {
			throw fail(e);
		}
	}

	private DirContext open(String dn, String password) throws NamingException {
		Hashtable<String, Object> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, _server.url);
		if (dn != null && !dn.isBlank()) {
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, dn);
			env.put(Context.SECURITY_CREDENTIALS, Objects.toString(password, ""));
		}
		return new InitialDirContext(env);
	}

	/**
	 * Throws communication errors as IOException, returns others as XLdap.
	 */
	private static XLdap fail(NamingException e) throws IOException {
		if (e instanceof CommunicationException || e instanceof ServiceUnavailableException) {
			throw new IOException(e.getMessage(), e);
		}
		return new XLdap(e.getMessage(), e);
	}

	private static List<String> bases(List<String> dns) {
		return dns == null ? List.of() : dns;
	}

	private static String value(Attributes attrs, String name) throws NamingException {
		List<String> list = values(attrs, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<String> values(Attributes attrs, String name) throws NamingException {
		List<String> list = new ArrayList<>();
		Attribute a = name == null ? null : attrs.get(name);
		for (int i = 0; a != null && i < a.size(); i++) {
			list.add(String.valueOf(a.get(i)));
		}
		return list;
	}

	interface Op<T> {
		T run(DirContext ctx) throws NamingException;
	}

	private static final SearchControls SUBTREE = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null,
			false, false);

	private final ServerProperties _server;
	private final LdapUser _user;
}
