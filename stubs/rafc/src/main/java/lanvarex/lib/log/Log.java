// Stand-in for the vendor library lanvarex.rafc (not available): static logging facade.
package lanvarex.lib.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Passes log items to the registered loggers; prints to System.err while none is registered. */
public final class Log {
	private Log() {
	}

	public static void addLogger(AbsLogger logger) {
		LOGGERS.add(logger);
	}

	public static void info(String message) {
		log(Severity.INFO, message, null);
	}

	public static void info(String message, Throwable t) {
		log(Severity.INFO, message, t);
	}

	public static void warning(String message) {
		log(Severity.WARNING, message, null);
	}

	public static void warning(String message, Throwable t) {
		log(Severity.WARNING, message, t);
	}

	public static void error(String message) {
		log(Severity.ERROR, message, null);
	}

	public static void error(String message, Throwable t) {
		log(Severity.ERROR, message, t);
	}

	public static void fatal(String message) {
		log(Severity.FATAL, message, null);
	}

	public static void fatal(String message, Throwable t) {
		log(Severity.FATAL, message, t);
	}

	private static void log(Severity severity, String message, Throwable t) {
		if (LOGGERS.isEmpty()) {
			System.err.println(severity.getName() + ": " + message);
			if (t != null) t.printStackTrace();
			return;
		}
		LogItem item = new LogItem(severity, message, t);
		for (AbsLogger logger : LOGGERS) {
			if (!logger.getFilter().getFilter(severity).getFilter().isSet(LogOption.SHOW)) continue;
			try {
				logger.save(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static final List<AbsLogger> LOGGERS = new CopyOnWriteArrayList<>();
}
