// Stand-in for the vendor library lanvarex.rafc (not available): one log entry.
package lanvarex.lib.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogItem {
	LogItem(Severity severity, String message, Throwable exception) {
		_severity = severity;
		_message = message;
		_exception = exception;
	}

	public Severity getSeverity() {
		return _severity;
	}

	public String getMessage() {
		return _message;
	}

	public boolean hasException() {
		return _exception != null;
	}

	/** The full stack trace of the exception. */
	public String getTracebackString() {
		StringWriter sw = new StringWriter();
		_exception.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** The exception class and message. */
	public String getExceptionString() {
		return _exception.toString();
	}

	private final Severity _severity;
	private final String _message;
	private final Throwable _exception;
}
