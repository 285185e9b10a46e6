package lanvarex.ptrac.err;

/**
 * Database failure tagged DATABASE. The message-and-cause constructor attaches the cause through
 * initCause, because XBase has no constructor that takes both.
 */
@SuppressWarnings("serial")
public class XDatabase extends XBase
{

	public XDatabase() {
		super(ErrorCode.DATABASE);
	}
	
	public XDatabase(String msg) {
		super(ErrorCode.DATABASE, msg);
	}
	
	public XDatabase(Throwable cause) {
		super(ErrorCode.DATABASE, cause);
	}
	
	public XDatabase(String msg, Throwable cause) {
		super(ErrorCode.DATABASE, msg);
		initCause(cause);
	}
}
