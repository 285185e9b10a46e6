// Stand-in for the vendor library lanvarex.rafc (not available): an item failed while sorting.
package lanvarex.lib.sort;

public class XSorting extends Exception {
	private static final long serialVersionUID = 1L;

	public XSorting(String message, Throwable cause) {
		super(message, cause);
	}
}
