/*
 * Pairs a text description with an int mask; both are stored as given, and no mask bits are
 * checked here.
 */
package lanvarex.ptrac.gs;

/**
 * User role with description and role mask
 */
public class GsUserRole
{

	public String getDescription()
	{
		return description;
	}

	public int getMask()
	{
		return mask;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setMask(int mask)
	{
		this.mask = mask;
	}

	private String description;
	private int mask;
}
