// Stand-in for the vendor library lanvarex.rafc (not available): items depend on each other in a cycle.
package lanvarex.lib.sort;

public class XCyclicDependencies extends Exception {
	private static final long serialVersionUID = 1L;

	public XCyclicDependencies(String message) {
		super(message);
	}
}
