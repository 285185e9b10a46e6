/*
 * Date-range filter for events, adding no fields to GsDateRange.
 */
package lanvarex.ptrac.gs;

/**
 * Event filter
 * 
 */
public class GsEventFilter extends GsDateRange
{

	public GsEventFilter()
	{
		super();
	}

}
