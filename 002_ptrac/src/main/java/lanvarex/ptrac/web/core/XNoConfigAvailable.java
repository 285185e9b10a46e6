/*
 * Checked exception carrying an optional message, for when no configuration exists.
 */
package lanvarex.ptrac.web.core;

public class XNoConfigAvailable extends Exception {

	public XNoConfigAvailable() {
		super();
	}

	public XNoConfigAvailable(String message) {
		super(message);
	}

}
