/*
 * Holds a user name with a password and a separate encrypted field. The class converts neither
 * into the other, so callers decide which one is filled.
 */
package lanvarex.ptrac.gs;

/**
 * User credentials, the password optionally encrypted
 */
public class GsCredentials
{

	public String getEncrypted()
	{
		return encrypted;
	}

	public String getPassword()
	{
		return password;
	}

	public String getUser()
	{
		return user;
	}

	public void setEncrypted(String encrypted)
	{
		this.encrypted = encrypted;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	private String encrypted;
	private String password;
	private String user;

}
