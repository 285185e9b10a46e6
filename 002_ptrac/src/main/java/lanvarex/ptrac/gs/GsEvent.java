/*
 * Logged event as a bean: action, message, timestamp and the acting user. Unlike the GsObject
 * subclasses it has no oid of its own, and the user is referenced by ObjectId rather than by name.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

/**
 * Transport object for a logged event
 */
public class GsEvent
{

	public String getAction()
	{
		return action;
	}

	public String getMessage()
	{
		return message;
	}

	public Timestamp getTimestamp()
	{
		return timestamp;
	}

	public ObjectId getUser()
	{
		return user;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setTimestamp(Timestamp timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setUser(ObjectId user)
	{
		this.user = user;
	}

	private String action;
	private String message;
	private Timestamp timestamp;
	private ObjectId user;

}
