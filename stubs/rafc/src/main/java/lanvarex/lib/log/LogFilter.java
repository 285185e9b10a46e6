// Stand-in for the vendor library lanvarex.rafc (not available): log options per severity.
package lanvarex.lib.log;

import java.util.EnumMap;
import java.util.Map;

import lanvarex.lib.misc.OptionFilter;

/** The {@link OptionFilter} of each severity; a severity without one gets all options. */
public class LogFilter {
	public void setSeverityFilter(Severity severity, OptionFilter filter) {
		_filters.put(severity, new SeverityFilter(filter));
	}

	public SeverityFilter getFilter(Severity severity) {
		return _filters.getOrDefault(severity, ALL);
	}

	public static class SeverityFilter {
		SeverityFilter(OptionFilter filter) {
			_filter = filter;
		}

		public OptionFilter getFilter() {
			return _filter;
		}

		private final OptionFilter _filter;
	}

	private static final SeverityFilter ALL = new SeverityFilter(new OptionFilter(LogOption.ALL));
	private final Map<Severity, SeverityFilter> _filters = new EnumMap<>(Severity.class);
}
