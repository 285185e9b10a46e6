/*
 * Pairs one GsTime with a display name, first name and last name as plain properties; nothing here
 * links them to a user object, so callers fill all four.
 */
package lanvarex.ptrac.gs;

/**
 * Time of a user
 */
public class GsUserTime
{

	public String getDisplayName()
	{
		return displayName;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public GsTime getTime()
	{
		return time;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public void setTime(GsTime time)
	{
		this.time = time;
	}

	private String displayName;
	private String firstName;
	private String lastName;
	private GsTime time;
}
