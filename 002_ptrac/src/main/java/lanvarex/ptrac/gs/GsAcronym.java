/*
 * Transport bean for an acronym entry holding its text, full name, usage note, comments, the
 * creator's object id and whether the current viewer may edit it; oid and other common fields come
 * from GsObject.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

/**
 * Transport object for an acronym
 * 
 */
public class GsAcronym extends GsObject
{

	public String getAcronym()
	{
		return acronym;
	}

	public String getComments()
	{
		return comments;
	}

	public ObjectId getCreator()
	{
		return creator;
	}

	public String getFullName()
	{
		return fullName;
	}

	public String getUsed()
	{
		return used;
	}

	public boolean isCanEdit()
	{
		return canEdit;
	}

	public void setAcronym(String acronym)
	{
		this.acronym = acronym;
	}

	public void setCanEdit(boolean canEdit)
	{
		this.canEdit = canEdit;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public void setCreator(ObjectId creator)
	{
		this.creator = creator;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public void setUsed(String used)
	{
		this.used = used;
	}

	private String acronym;
	/**
	 * Edit rights stay false unless a caller sets them.
	 */
	private boolean canEdit = false;
	private String comments;
	private ObjectId creator;
	private String fullName;
	private String used;

}
