package lanvarex.ptrac.gs;

/**
 * Standard and error output text sent over a web socket
 */
public class GsTextOutput
{

	public GsTextOutput(String stdout, String stderr)
	{
		this.stdout = stdout;
		this.stderr = stderr;
	}

	/**
	 * Both fields are fixed by the constructor and cannot change afterwards.
	 */
	private final String stderr;
	private final String stdout;
}
