package lanvarex.ptrac.err;

/**
 * Lists the error categories used by the XBase exceptions. Each constant pairs a number from 1 to
 * 8 with a string code equal to its own name, and ErrorMessage copies both values.
 */
public enum ErrorCode {
	
	UNKNOWN(1, "UNKNOWN"),
	INTERNAL(2, "INTERNAL"),
	INVALID_SESSION(3, "INVALID_SESSION"),
	INVALID_CREDENTIALS(4, "INVALID_CREDENTIALS"),
	AUTHORIZATION(5, "AUTHORIZATION"),
	NOT_FOUND(6, "NOT_FOUND"),
	DATABASE(7, "DATABASE"),
	INVALID_ARG(8, "INVALID_ARG"),
	;
	
	private final int _codeNumber;
	private final String _code;
	private ErrorCode(int codeNum, String code) {
		_codeNumber = codeNum;
		_code = code;
	}
	
	public int getCodeNumber() {
		return _codeNumber;
	}
	
	public String getCode() {
		return _code;
	}

}
