// Stand-in for the vendor library lanvarex.rafc (not available): invalid macro definition or use.
package lanvarex.lib.macro;

public class XMacroInvalid extends Exception {
	private static final long serialVersionUID = 1L;

	public XMacroInvalid(String message) {
		super(message);
	}
}
