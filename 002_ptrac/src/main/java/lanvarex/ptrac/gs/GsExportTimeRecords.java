/*
 * Request bean for exporting time records, carrying a date range, the object ids of the groups to
 * include and a socket id string; it does no validation, so any field may be null.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

public class GsExportTimeRecords
{

	public GsDateRange getDateRange()
	{
		return dateRange;
	}

	public ObjectId[] getGroupOids()
	{
		return groupOids;
	}

	public String getSocketId()
	{
		return socketId;
	}

	public void setDateRange(GsDateRange dateRange)
	{
		this.dateRange = dateRange;
	}

	public void setGroupOids(ObjectId[] groupOids)
	{
		this.groupOids = groupOids;
	}

	public void setSocketId(String socketId)
	{
		this.socketId = socketId;
	}

	private GsDateRange dateRange;

	private ObjectId[] groupOids;
	private String socketId;

}
