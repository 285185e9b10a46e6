// Stand-in for the vendor library lanvarex.rafc (not available): measures the time since its creation.
package lanvarex.lib.misc;

public class Chronometer {
	private final long _start = System.nanoTime();

	public Time getElapsedTime() {
		return new Time((System.nanoTime() - _start) / 1_000_000L);
	}
}
