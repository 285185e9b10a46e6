/*
 * Holds a version as three independent ints, major, minor and micro, each 0 until set. Nothing
 * here compares or formats them.
 */
package lanvarex.ptrac.gs;

/**
 * Published application version
 */
public class GsAppVersion
{

	public int getMajor()
	{
		return major;
	}

	public int getMicro()
	{
		return micro;
	}

	public int getMinor()
	{
		return minor;
	}

	public void setMajor(int major)
	{
		this.major = major;
	}

	public void setMicro(int micro)
	{
		this.micro = micro;
	}

	public void setMinor(int minor)
	{
		this.minor = minor;
	}

	private int major;
	private int micro;
	private int minor;

}
