/*
 * Transport bean for one year's calendar: name, description, year, a holiday array and one
 * work-hours value for each weekday from Monday to Sunday, plus the object id inherited from
 * GsObject. Fields are copied in and out unchanged. Nothing checks that the holidays fall in the
 * given year or that the array is non-null.
 */
package lanvarex.ptrac.gs;

/**
 * Transport object for a calendar of a year
 */
public class GsCalendar extends GsObject
{

	public String getDescription()
	{
		return description;
	}

	public GsDay[] getHolidays()
	{
		return holidays;
	}

	public String getName()
	{
		return name;
	}

	public GsTime getWhFri()
	{
		return whFri;
	}

	public GsTime getWhMon()
	{
		return whMon;
	}

	public GsTime getWhSat()
	{
		return whSat;
	}

	public GsTime getWhSun()
	{
		return whSun;
	}

	public GsTime getWhThu()
	{
		return whThu;
	}

	public GsTime getWhTue()
	{
		return whTue;
	}

	public GsTime getWhWed()
	{
		return whWed;
	}

	public int getYear()
	{
		return year;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setHolidays(GsDay[] holidays)
	{
		this.holidays = holidays;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setWhFri(GsTime whFri)
	{
		this.whFri = whFri;
	}

	public void setWhMon(GsTime whMon)
	{
		this.whMon = whMon;
	}

	public void setWhSat(GsTime whSat)
	{
		this.whSat = whSat;
	}

	public void setWhSun(GsTime whSun)
	{
		this.whSun = whSun;
	}

	public void setWhThu(GsTime whThu)
	{
		this.whThu = whThu;
	}

	public void setWhTue(GsTime whTue)
	{
		this.whTue = whTue;
	}

	public void setWhWed(GsTime whWed)
	{
		this.whWed = whWed;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	private String description;
	private GsDay[] holidays;
	private String name;
	/**
	 * The seven weekdays are separate fields rather than an array, so each day is its own JSON
	 * property. A day left unset stays null.
	 */
	private GsTime whFri;
	private GsTime whMon;
	private GsTime whSat;
	private GsTime whSun;
	private GsTime whThu;
	private GsTime whTue;
	private GsTime whWed;
	private int year;

}
