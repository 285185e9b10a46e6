// Stand-in for the vendor library lanvarex.rafc (not available): output listener that discards everything.
package lanvarex.lib.misc;

public class NullOutputListener implements IOutputListener {
	@Override
	public void print(String text) {
		// discarded
	}

	@Override
	public void println(String text) {
		// discarded
	}
}
