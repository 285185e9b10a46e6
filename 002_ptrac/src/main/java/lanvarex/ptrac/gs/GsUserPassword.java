package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

/**
 * Password change: old and new password, or the user to assign a new password to
 */
public class GsUserPassword
{

	public String getNewPassword()
	{
		return newPassword;
	}

	public String getOldPassword()
	{
		return oldPassword;
	}

	public ObjectId getUserOid()
	{
		return userOid;
	}

	public void setNewPassword(String newPassword)
	{
		this.newPassword = newPassword;
	}

	public void setOldPassword(String oldPassword)
	{
		this.oldPassword = oldPassword;
	}

	public void setUserOid(ObjectId userOid)
	{
		this.userOid = userOid;
	}

	/**
	 * Nothing here enforces either combination; any of the three may be null, and the passwords
	 * are held as plain Strings.
	 */
	private String newPassword;
	private String oldPassword;
	private ObjectId userOid;
}
