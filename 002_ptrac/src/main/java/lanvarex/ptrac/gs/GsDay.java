/*
 * Describes one calendar day: its date, a holiday flag, short name, comment and work hours. The
 * flag and the work hours are set independently, so nothing here forces zero hours on a holiday.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.Date;

/**
 * Transport object for a calendar day
 */
public class GsDay
{

	public String getComment()
	{
		return comment;
	}

	public Date getDate()
	{
		return date;
	}

	public boolean isHoliday()
	{
		return holiday;
	}

	public String getShortName()
	{
		return shortName;
	}

	public GsTime getWorkHours()
	{
		return workHours;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public void setHoliday(boolean holiday)
	{
		this.holiday = holiday;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

	public void setWorkHours(GsTime workHours)
	{
		this.workHours = workHours;
	}

	private String comment;
	private Date date;
	private boolean holiday;
	private String shortName;
	private GsTime workHours;

}
