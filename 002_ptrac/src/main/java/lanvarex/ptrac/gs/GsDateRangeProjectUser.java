package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

/**
 * Project oid from the parent plus a user oid.
 */
public class GsDateRangeProjectUser extends GsDateRangeProject
{
	/**
	 * @return Returns the userOid.
	 */
	public ObjectId getUserOid()
	{
		return userOid;
	}

	/**
	 * @param userOid
	 *            The userOid to set.
	 */
	public void setUserOid(ObjectId userOid)
	{
		// Null until set.
		this.userOid = userOid;
	}

	private ObjectId userOid;
}
