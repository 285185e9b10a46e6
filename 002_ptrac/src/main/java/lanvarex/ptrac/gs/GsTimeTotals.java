/*
 * Holds computed time figures for a range of days: a per-day array of GsTime sums with a matching
 * Date array, plus single GsTime totals. Setters store the given objects and arrays as they are,
 * without copying or checking. A caller that changes an array after setting it therefore changes
 * what the getters return.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.Date;

/**
 * Time sums per day and totals for a user and date range
 */
public class GsTimeTotals
{

	public GsTime getBalance()
	{
		return balance;
	}

	public GsTime[] getDaySum()
	{
		return daySum;
	}

	public Date[] getDays()
	{
		return days;
	}

	public GsTime getDiffTime()
	{
		return diffTime;
	}

	public GsTime getSchTotal()
	{
		return schTotal;
	}

	public GsTime getTotal()
	{
		return total;
	}

	public GsTime getTotalClock()
	{
		return totalClock;
	}

	public GsTime getTotalClockOffice()
	{
		return totalClockOffice;
	}

	public GsTime getTotalClockRemote()
	{
		return totalClockRemote;
	}

	public void setBalance(GsTime balance)
	{
		this.balance = balance;
	}

	public void setDaySum(GsTime[] daySum)
	{
		this.daySum = daySum;
	}

	public void setDays(Date[] days)
	{
		this.days = days;
	}

	public void setDiffTime(GsTime diffTime)
	{
		this.diffTime = diffTime;
	}

	public void setSchTotal(GsTime schTotal)
	{
		this.schTotal = schTotal;
	}

	public void setTotal(GsTime total)
	{
		this.total = total;
	}

	public void setTotalClock(GsTime totalClock)
	{
		this.totalClock = totalClock;
	}

	public void setTotalClockOffice(GsTime totalClockOffice)
	{
		this.totalClockOffice = totalClockOffice;
	}

	public void setTotalClockRemote(GsTime totalClockRemote)
	{
		this.totalClockRemote = totalClockRemote;
	}

	private GsTime balance;
	/**
	 * Nothing here checks that daySum and days have the same length, so code that reads them side
	 * by side by index depends on whoever filled them.
	 */
	private GsTime[] daySum;
	private Date[] days;
	private GsTime diffTime;
	private GsTime schTotal;
	private GsTime total;
	private GsTime totalClock;
	private GsTime totalClockOffice;
	private GsTime totalClockRemote;
}
