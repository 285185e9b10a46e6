// Stand-in for the vendor library lanvarex.rafc (not available): operation profiling.
package lanvarex.lib.tlog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lanvarex.lib.log.Log;

/**
 * While enabled, times each operation and logs (info) its duration with the call count and total time
 * of the same area and operation. Disabled, it does nothing.
 */
public final class Tracker {
	private Tracker() {
	}

	public static void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	public static ITrackerItem openTracker(String area, String operation) {
		if (!_enabled) return NONE;
		String key = area + " " + operation;
		long start = System.nanoTime();
		return () -> {
			long ms = (System.nanoTime() - start) / 1_000_000L;
			long[] s = STATS.compute(key, (k, v) -> v == null ? new long[] {1, ms} : new long[] {v[0] + 1, v[1] + ms});
			Log.info("Tracker " + key + ": " + ms + " ms (" + s[0] + " calls, " + s[1] + " ms in total)");
		};
	}

	private static final ITrackerItem NONE = () -> {
	};
	private static final Map<String, long[]> STATS = new ConcurrentHashMap<>();
	private static volatile boolean _enabled;
}
