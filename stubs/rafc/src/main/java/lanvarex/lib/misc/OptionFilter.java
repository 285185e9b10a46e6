// Stand-in for the vendor library lanvarex.rafc (not available): set of log output options.
package lanvarex.lib.misc;

import java.util.EnumSet;

import lanvarex.lib.log.LogOption;

/** A set of {@link LogOption}s: {@code ALL} sets every option, {@code NONE} none, any other just itself. */
public class OptionFilter {
	public OptionFilter(LogOption option) {
		_options = option == LogOption.ALL ? EnumSet.allOf(LogOption.class) : EnumSet.of(option);
		_options.remove(LogOption.NONE);
	}

	public boolean isSet(LogOption option) {
		return _options.contains(option);
	}

	private final EnumSet<LogOption> _options;
}
