/*
 * Pair of Date bounds with no check that from precedes to; either may be null.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.Date;

/**
 * Date range
 */
public class GsDateRange
{

	public Date getFrom()
	{
		return from;
	}

	public Date getTo()
	{
		return to;
	}

	public void setFrom(Date from)
	{
		this.from = from;
	}

	public void setTo(Date to)
	{
		this.to = to;
	}

	private Date from;
	private Date to;

}
