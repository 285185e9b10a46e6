// Stand-in for the vendor library lanvarex.ldap (not available): list of LDAP servers.
package lanvarex.ldap;

import java.util.ArrayList;
import java.util.List;

/**
 * The LDAP servers to authenticate against, in the order they are tried.
 */
public class AuthProperties {
	public void addServer(ServerProperties server) {
		servers.add(server);
	}

	final List<ServerProperties> servers = new ArrayList<>();
}
