// Stand-in for the vendor library lanvarex.rafc (not available): base class of loggers.
package lanvarex.lib.log;

/** A log output registered with {@link Log#addLogger}. */
public abstract class AbsLogger {
	/** Writes one item; called only when the filter shows its severity. */
	public abstract void save(LogItem item) throws Exception;

	public void setFilter(LogFilter filter) {
		_filter = filter;
	}

	LogFilter getFilter() {
		return _filter;
	}

	/** The source location of the current log call: the first stack frame outside this package after {@link Log}. */
	protected String getLocation() {
		return StackWalker.getInstance().walk(s -> s
				.dropWhile(f -> !f.getClassName().equals(Log.class.getName()))
				.dropWhile(f -> f.getClassName().startsWith("lanvarex.lib.log."))
				.findFirst())
			.map(f -> f.toStackTraceElement().toString()).orElse("");
	}

	private LogFilter _filter = new LogFilter();
}
