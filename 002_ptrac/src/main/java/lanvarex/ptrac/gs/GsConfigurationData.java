/*
 * Carries database connection settings as a bean: type, host, port, name, user, password and an
 * SSL switch. The type is free text rather than an enum, and the password is held and returned
 * exactly as set.
 */
package lanvarex.ptrac.gs;

/**
 * Database configuration of the application
 */
public class GsConfigurationData
{

	public String getDbHost()
	{
		return dbHost;
	}

	public String getDbName()
	{
		return dbName;
	}

	public String getDbPasswd()
	{
		return dbPasswd;
	}

	public int getDbPort()
	{
		return dbPort;
	}

	public String getDbType()
	{
		return dbType;
	}

	public String getDbUser()
	{
		return dbUser;
	}

	public boolean isUseSSL()
	{
		return useSSL;
	}

	public void setDbHost(String dbHost)
	{
		this.dbHost = dbHost;
	}

	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	public void setDbPasswd(String dbPasswd)
	{
		this.dbPasswd = dbPasswd;
	}

	public void setDbPort(int dbPort)
	{
		this.dbPort = dbPort;
	}

	public void setDbType(String dbType)
	{
		this.dbType = dbType;
	}

	public void setDbUser(String dbUser)
	{
		this.dbUser = dbUser;
	}

	public void setUseSSL(boolean useSSL)
	{
		this.useSSL = useSSL;
	}

	private String dbHost;
	private String dbName;
	private String dbPasswd;
	/**
	 * The port is an int and reads 0 until set.
	 */
	private int dbPort;
	private String dbType;
	private String dbUser;
	private boolean useSSL;

}
