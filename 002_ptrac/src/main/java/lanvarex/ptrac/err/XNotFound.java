package lanvarex.ptrac.err;

/**
 * Missing-item failure tagged NOT_FOUND; when built from a cause, it copies that cause's message,
 * or an empty string if null.
 */
@SuppressWarnings("serial")
public class XNotFound extends XBase
{
	public XNotFound() {
		super(ErrorCode.NOT_FOUND);
	}
	
	public XNotFound(String msg) {
		super(ErrorCode.NOT_FOUND, msg);
	}
	
	public XNotFound(Throwable cause) {
		super(ErrorCode.NOT_FOUND, cause);
	}
	
}
