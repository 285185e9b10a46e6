package lanvarex.ptrac.err;

/**
 * Error payload that flattens an ErrorCode into its string code and number, kept beside an
 * exception name and a message. The two-argument constructor files the error under UNKNOWN. It has
 * getters only, so values are fixed at construction.
 */
public class ErrorMessage 
{
	private String code;
	private int codeNumber;
	private String message;
	private String exception;
	
	public ErrorMessage(String exception, String message) {
		this(ErrorCode.UNKNOWN, exception, message);
	}
	
	public ErrorMessage(ErrorCode code, String exception, String message) {
		this.code = code.getCode();
		this.codeNumber = code.getCodeNumber();
		this.exception = exception;
		this.message = message;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public int getCodeNumber() {
		return this.codeNumber;
	}
	
	public String getException() {
		return this.exception;
	}
	
	public String getMessage() {
		return this.message;
	}
}
