package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

/**
 * GS-enable date range with an optional Project ObjectId
 * 
 */
public class GsDateRangeProject extends GsDateRange
{
	/**
	 * No-arg cons
	 */
	public GsDateRangeProject()
	{
	}

	/**
	 * @return Returns the projectOid.
	 */
	public ObjectId getProjectOid()
	{
		return projectOid;
	}

	/**
	 * @param projectOid
	 *            The projectOid to set.
	 */
	public void setProjectOid(ObjectId projectOid)
	{
		this.projectOid = projectOid;
	}

	/**
	 * Null when no project is given; the date range fields come from GsDateRange.
	 */
	private ObjectId projectOid;
}
