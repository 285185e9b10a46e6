/*
 * Transport bean for a project, taking its oid from GsObject and extended by GsProjectTime.
 * Projects form a tree through parentOid. The numChildren and numUsage counts are carried as
 * given: nothing here computes them or keeps them consistent with other data.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

/**
 * Transport object for a project
 */
public class GsProject extends GsObject
{

	public boolean isActive()
	{
		return active;
	}

	public Timestamp getDateCreated()
	{
		return dateCreated;
	}

	public Timestamp getDateDeleted()
	{
		return dateDeleted;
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

	public String getNote()
	{
		return note;
	}

	public int getNumChildren()
	{
		return numChildren;
	}

	public int getNumUsage()
	{
		return numUsage;
	}

	/**
	 * Refers to the parent by object id only; the parent project itself is not embedded.
	 */
	public ObjectId getParentOid()
	{
		return parentOid;
	}

	public boolean isPto()
	{
		return pto;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setDateCreated(Timestamp dateCreated)
	{
		this.dateCreated = dateCreated;
	}

	public void setDateDeleted(Timestamp dateDeleted)
	{
		this.dateDeleted = dateDeleted;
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

	public void setNote(String note)
	{
		this.note = note;
	}

	public void setNumChildren(int numChildren)
	{
		this.numChildren = numChildren;
	}

	public void setNumUsage(int numUsage)
	{
		this.numUsage = numUsage;
	}

	public void setParentOid(ObjectId parentOid)
	{
		this.parentOid = parentOid;
	}

	public void setPto(boolean pto)
	{
		this.pto = pto;
	}

	private boolean active;
	/**
	 * The three timestamps are independent of the active flag, so a deletion time and active true
	 * can both be set here.
	 */
	private Timestamp dateCreated;
	private Timestamp dateDeleted;
	private Timestamp dateModified;
	private String description;
	private String name;
	private String note;
	private int numChildren;
	private int numUsage;
	private ObjectId parentOid;
	private boolean pto;

}
