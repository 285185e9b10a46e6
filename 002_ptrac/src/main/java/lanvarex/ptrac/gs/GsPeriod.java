/*
 * A period with a text id, a display name and a date range; the range is a separate GsDateRange
 * object, null until set.
 */
package lanvarex.ptrac.gs;

/**
 * Time sheet period
 */
public class GsPeriod
{

	public GsDateRange getDateRange()
	{
		return dateRange;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setDateRange(GsDateRange dateRange)
	{
		this.dateRange = dateRange;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	private GsDateRange dateRange;
	private String id;
	private String name;

}
