package lanvarex.ptrac.err;

/**
 * Internal failure tagged INTERNAL; when built from a cause, it takes the cause's message as its
 * own.
 */
@SuppressWarnings("serial")
public class XInternal extends XBase
{
	public XInternal() {
		super(ErrorCode.INTERNAL);
	}
	
	public XInternal(String msg) {
		super(ErrorCode.INTERNAL, msg);
	}
	
	public XInternal(Throwable cause) {
		super(ErrorCode.INTERNAL, cause);
	}
	
}
