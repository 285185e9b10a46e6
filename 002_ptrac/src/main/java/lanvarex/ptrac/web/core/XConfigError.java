/*
 * Checked exception for configuration errors, with optional message or cause.
 */
package lanvarex.ptrac.web.core;

public class XConfigError extends Exception {

	public XConfigError() {
		super();
	}

	public XConfigError(Throwable cause) {
		super(cause);
	}

	public XConfigError(String message) {
		super(message);
	}

}
