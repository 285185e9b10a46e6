package lanvarex.ptrac.gs;

/**
 * Transport object for a boolean value
 */
public class GsBoolean
{

	/**
	 * No-argument constructor so Jackson can create the object; value then starts false.
	 */
	public GsBoolean()
	{
	}

	public GsBoolean(boolean value)
	{
		this.value = value;
	}

	public boolean isValue()
	{
		return value;
	}

	public void setValue(boolean value)
	{
		this.value = value;
	}

	private boolean value;

}
