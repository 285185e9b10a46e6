package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

/**
 * Date range with a user ObjectId
 * 
 */
public class GsDateRangeUser extends GsDateRange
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
		this.userOid = userOid;
	}

	/**
	 * Null until set; inherits from and to.
	 */
	private ObjectId userOid;
}
