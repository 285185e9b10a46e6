package lanvarex.ptrac.err;

public class ErrorMessage 
{
	private String code;
	private int codeNumber;
	private String message;
	private String exception;
	
	public ErrorMessage(String status, String message) {
		this(ErrorCode.UNKNOWN, status, message);
	}
	
	public ErrorMessage(ErrorCode code, String status, String message) {
		this.code = code.getCode();
		this.codeNumber = code.getCodeNumber();
		this.exception = status;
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
