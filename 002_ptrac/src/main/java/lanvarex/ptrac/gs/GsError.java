/*
 * Error payload whose exception name and message are set by the only constructor. There is no
 * no-argument constructor, and the call stack stays null until setCallstack is called.
 */
package lanvarex.ptrac.gs;

/**
 * Error returned by a service
 */
public class GsError
{

	public GsError(String exception, String message)
	{
		this.exception = exception;
		this.message = message;
	}

	public String[] getCallstack()
	{
		return callstack;
	}

	public String getException()
	{
		return exception;
	}

	public String getMessage()
	{
		return message;
	}

	public void setCallstack(String[] callstack)
	{
		this.callstack = callstack;
	}

	public void setException(String exception)
	{
		this.exception = exception;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	private String[] callstack;
	private String exception;
	private String message;

}
