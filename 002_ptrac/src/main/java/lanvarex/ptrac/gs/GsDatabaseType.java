/*
 * Plain bean pairing a database type's name with its default port number.
 */
package lanvarex.ptrac.gs;

/**
 * Transport object for database type
 * 
 */
public class GsDatabaseType
{

	public int getDefaultPort()
	{
		return defaultPort;
	}

	public String getName()
	{
		return name;
	}

	public void setDefaultPort(int defaultPort)
	{
		this.defaultPort = defaultPort;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	private int defaultPort;
	private String name;

}
