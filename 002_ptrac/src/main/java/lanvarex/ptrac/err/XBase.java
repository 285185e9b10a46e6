package lanvarex.ptrac.err;

/**
 * Checked base exception carrying an ErrorCode. With only a message, or with no arguments, the
 * code is UNKNOWN. The cause constructor reuses the cause's message, or an empty string when the
 * cause is null.
 */
@SuppressWarnings("serial")
public abstract class XBase extends Exception
{
	private final ErrorCode _error;
	
	public XBase() {
		this((String)null);
	}

	public XBase(String msg) {
		super(msg);
		this._error = ErrorCode.UNKNOWN;
	}

	public XBase(ErrorCode error, String msg) {
		super(msg);
		_error = error;
	}
	
	public XBase(ErrorCode error, Throwable cause) {
		super((cause != null) ? cause.getMessage() : "", cause);
		_error = error;
	}
	
	public XBase(ErrorCode error) {
		super();
		_error = error;
	}
	
	public ErrorCode getError() {
		return this._error;
	}
}
