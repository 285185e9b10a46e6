package lanvarex.ptrac.err;

/**
 * Invalid-credentials failure tagged INVALID_CREDENTIALS; the no-argument form has a null message.
 */
@SuppressWarnings("serial")
public class XCredentials extends XBase
{
	public XCredentials() {
		this(null);
	}

	public XCredentials(String msg) {
		super(ErrorCode.INVALID_CREDENTIALS, msg);
	}
}
