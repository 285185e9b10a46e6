package lanvarex.ptrac.err;

/**
 * Authorization failure tagged AUTHORIZATION; its default message is "Operation not permitted".
 */
@SuppressWarnings("serial")
public class XAuthorization extends XBase
{
	public XAuthorization() {
		this("Operation not permitted");
	}

	public XAuthorization(String msg) {
		super(ErrorCode.AUTHORIZATION, msg);
	}
}
