// Stand-in for the vendor library lanvarex.ldap (not available): LDAP error.
package lanvarex.ldap;

/**
 * An LDAP operation failed (other than a communication error).
 */
public class XLdap extends Exception {
	private static final long serialVersionUID = 1L;

	XLdap(String message, Throwable cause) {
		super(message, cause);
	}
}
