package lanvarex.ptrac.gs;

/**
 * Version information
 */
public class GsVersion
{

	public String getCopyright()
	{
		return copyright;
	}

	public String getDate()
	{
		return date;
	}

	public String getDescription()
	{
		return description;
	}

	public String getEmail()
	{
		return email;
	}

	public String getHomepage()
	{
		return homepage;
	}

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

	public String getVersion()
	{
		return version;
	}

	public String getVersionString()
	{
		return versionString;
	}

	public void setCopyright(String copyright)
	{
		this.copyright = copyright;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setHomepage(String homepage)
	{
		this.homepage = homepage;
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

	public void setVersion(String version)
	{
		this.version = version;
	}

	public void setVersionString(String versionString)
	{
		this.versionString = versionString;
	}

	private String copyright;
	private String date;
	private String description;
	private String email;
	private String homepage;
	/**
	 * The numeric parts default to 0 and are neither derived from nor compared with the version
	 * strings. A caller that sets 3, 1 and 4 must set any matching text separately.
	 */
	private int major;
	private int micro;
	private int minor;
	private String version;
	private String versionString;
}
