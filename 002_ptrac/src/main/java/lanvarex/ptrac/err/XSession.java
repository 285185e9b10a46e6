package lanvarex.ptrac.err;

/**
 * Invalid-session failure tagged INVALID_SESSION; ControllerExceptionHandler replaces its message
 * with a fixed text.
 */
@SuppressWarnings("serial")
public class XSession extends XBase
{
	public XSession() {
		this(null);
	}

	public XSession(String msg) {
		super(ErrorCode.INVALID_SESSION, msg);
	}
}
