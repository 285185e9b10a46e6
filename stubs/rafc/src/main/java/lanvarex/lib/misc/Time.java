// Stand-in for the vendor library lanvarex.rafc (not available): elapsed duration.
package lanvarex.lib.misc;

import java.util.Locale;

public class Time implements Comparable<Time> {
	private final long _millis;

	public Time(long millis) {
		_millis = millis;
	}

	public long getTotalMillis() {
		return _millis;
	}

	/** Seconds, e.g. "12.345 s". */
	public String getFormattedSec() {
		return String.format(Locale.ROOT, "%.3f s", _millis / 1000.0);
	}

	@Override
	public int compareTo(Time o) {
		return Long.compare(_millis, o._millis);
	}

	@Override
	public String toString() {
		return getFormattedSec();
	}
}
