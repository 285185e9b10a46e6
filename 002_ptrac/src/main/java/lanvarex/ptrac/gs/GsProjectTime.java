package lanvarex.ptrac.gs;

/**
 * Project with its time and the times of its sub-projects
 */
public class GsProjectTime extends GsProject
{

	public GsProjectTime[] getChildTimes()
	{
		return childTimes;
	}

	public GsTime getTime()
	{
		return time;
	}

	public void setChildTimes(GsProjectTime[] childTimes)
	{
		this.childTimes = childTimes;
	}

	public void setTime(GsTime time)
	{
		this.time = time;
	}

	/**
	 * Nests the same type, so a whole project tree serializes recursively; each level also carries
	 * every GsProject field.
	 */
	private GsProjectTime[] childTimes;
	private GsTime time;

}
