package lanvarex.ptrac.err;

/**
 * Invalid-argument failure tagged INVALID_ARG; when built from a cause, it reuses that cause's
 * message, or an empty string if null.
 */
@SuppressWarnings("serial")
public class XInvalidArg extends XBase
{
	public XInvalidArg() {
		super(ErrorCode.INVALID_ARG);
	}
	
	public XInvalidArg(String msg) {
		super(ErrorCode.INVALID_ARG, msg);
	}
	
	public XInvalidArg(Throwable cause) {
		super(ErrorCode.INVALID_ARG, cause);
	}
	
}
