/*
 * Holds one project's values for the model: a parent oid, name, description and note, creation,
 * modification and deletion timestamps, active and pto flags, and counts of usages and children.
 * The one-argument constructor leaves the oid unset for a project not yet stored, while the full
 * constructor takes every value together with its oid. Setters only change these fields; nothing
 * here writes to the database.
 */
package lanvarex.ptrac.impl;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.IProject;

/// Project.
public class Project extends PObject implements IProject
{
	Project(ModelMgr mgr)
	{
		super(mgr);
	}

	Project(ModelMgr modelMgr, ObjectId oid, ObjectId parentOid, String name,
			   String description, Timestamp dateCreated, Timestamp dateModified,
			   Timestamp dateDeleted, boolean active, boolean pto, String note,
			   int numberOfUsage, int numberOfChildren)
	{
		// Values are stored as passed; unlike the setters, this constructor does not trim name,
		// description or note.
		super(modelMgr, oid);

		_parentOid = parentOid;
		_name = name;
		_description = description;
		_dateCreated = dateCreated;
		_dateModified = dateModified;
		_dateDeleted = dateDeleted;
		_active = active;
		_pto = pto;
		_note = note;
		_noUsage = numberOfUsage;
		_noChildren = numberOfChildren;
	}

	@Override
	public Timestamp getDateCreated()
	{
		return _dateCreated;
	}

	@Override
	public Timestamp getDateDeleted()
	{
		return _dateDeleted;
	}

	@Override
	public Timestamp getDateModified()
	{
		return _dateModified;
	}

	@Override
	public String getDescription()
	{
		return _description;
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public String getNote()
	{
		return _note;
	}

	@Override
	public int getNumChildren()
	{
		return _noChildren;
	}

	@Override
	public int getNumUsage()
	{
		return _noUsage;
	}

	@Override
	public ObjectId getParentOid()
	{
		return _parentOid;
	}

	@Override
	public boolean isActive()
	{
		return _active;
	}

	@Override
	public boolean isDeleted()
	{
		// Deletion is derived from the timestamp: a project counts as deleted exactly when
		// dateDeleted is non-null, with no separate flag.
		return _dateDeleted != null;
	}

	@Override
	public boolean isPto()
	{
		return _pto;
	}

	@Override
	public void setActive(boolean active)
	{
		_active = active;
	}

	public void setDateCreated(Timestamp dateCreated)
	{
		_dateCreated = dateCreated;
	}

	public void setDateDeleted(Timestamp dateDeleted)
	{
		_dateDeleted = dateDeleted;
	}

	public void setDateModified(Timestamp dateModified)
	{
		_dateModified = dateModified;
	}

	@Override
	public void setDescription(String description)
	{
		_description = description;

		// Null stays null; only non-null text is trimmed, e.g. "  x " becomes "x".
		if (_description != null)
			_description = _description.trim();
	}

	@Override
	public void setName(String name)
	{
		// The name is trimmed without a null check, so a null name throws NullPointerException.
		_name = name.trim();
	}

	@Override
	public void setNote(String note)
	{
		_note = note;

		if (_note != null)
			_note = _note.trim();
	}

	@Override
	public void setNumChildren(int noChildren)
	{
		// Counts are stored as given, with no range check.
		_noChildren = noChildren;
	}

	@Override
	public void setNumUsage(int noUsage)
	{
		_noUsage = noUsage;
	}

	@Override
	public void setParentOid(ObjectId parentOid)
	{
		_parentOid = parentOid;
	}

	@Override
	public void setPto(boolean pto)
	{
		_pto = pto;
	}

	private boolean _active;
	private Timestamp _dateCreated;
	private Timestamp _dateDeleted;
	private Timestamp _dateModified;
	private String _description;
	private String _name;
	private int _noChildren;
	private int _noUsage;
	private String _note;
	private ObjectId _parentOid;
	private boolean _pto;
}
