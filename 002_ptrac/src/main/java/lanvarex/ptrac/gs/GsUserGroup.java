/*
 * Holds a user group's name, description and creation and modification timestamps on top of
 * GsObject; setters store values unchecked, and GsUserGroupSel adds a selection flag to it.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.Timestamp;

/**
 * Transport object for a user group
 */
public class GsUserGroup extends GsObject
{

	public Timestamp getDateCreation()
	{
		return dateCreation;
	}

	public Timestamp getDateModified()
	{
		return dateModified;
	}

	public String getDescription()
	{
		return description;
	}

	public String getName()
	{
		return name;
	}

	public void setDateCreation(Timestamp dateCreation)
	{
		this.dateCreation = dateCreation;
	}

	public void setDateModified(Timestamp dateModified)
	{
		this.dateModified = dateModified;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Both timestamps stay null until set, since nothing in this class fills them.
	 */
	private Timestamp dateCreation;
	private Timestamp dateModified;
	private String description;
	private String name;
}
