package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

/**
 * Date range with an array of oids
 * 
 */
public class GsDateRangeOids extends GsDateRange
{
	/**
	 * @return Returns the oids.
	 */
	public ObjectId[] getOids()
	{
		return oids;
	}

	/**
	 * @param oids
	 *            The oids to set.
	 */
	public void setOids(ObjectId[] oids)
	{
		// The array is stored as given, so later changes by the caller are seen here.
		this.oids = oids;
	}

	/**
	 * Null until set.
	 */
	private ObjectId[] oids;
}
