/*
 * Name and int value pair for a period type, both copied unchanged.
 */
package lanvarex.ptrac.gs;

/**
 * Time sheet period type
 */
public class GsPeriodType
{

	public String getName()
	{
		return name;
	}

	public int getValue()
	{
		return value;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	private String name;
	private int value;

}
