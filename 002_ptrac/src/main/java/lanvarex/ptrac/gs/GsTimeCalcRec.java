package lanvarex.ptrac.gs;

/**
 * Clock time record of a day: start, end and workplace
 */
public class GsTimeCalcRec
{

	public GsTime getEnd()
	{
		return end;
	}

	public GsTime getStart()
	{
		return start;
	}

	public int getWorkplace()
	{
		return workplace;
	}

	public void setEnd(GsTime end)
	{
		this.end = end;
	}

	public void setStart(GsTime start)
	{
		this.start = start;
	}

	public void setWorkplace(int workplace)
	{
		this.workplace = workplace;
	}

	private GsTime end;
	private GsTime start;
	/**
	 * workplace is an int code, not an enum; start and end are not checked for order here.
	 */
	private int workplace;
}
