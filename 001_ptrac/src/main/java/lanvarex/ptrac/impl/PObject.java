package lanvarex.ptrac.impl;

import java.sql.SQLException;

import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.IPObject;

/// Abstract data object.
public abstract class PObject implements IPObject
{
	/**
	 * Constructor.
	 * 
	 * @param modelMgr
	 *         The model manager.
	 */
	protected PObject(ModelMgr modelMgr)
	{
		// The object starts without an oid, and hasOid() returns false until setOid is called.
		_modelMgr = modelMgr;
		_uuid = null;
	}

	/**
	 * Constructor.
	 * 
	 * @param modelMgr
	 *         The model manager.
	 * @param oid
	 *         The persistent object identifier.
	 */
	protected PObject(ModelMgr modelMgr, ObjectId oid)
	{
		_modelMgr = modelMgr;
		_uuid = oid;
	}

	@Override
	public ObjectId getOid()
	{
		return _uuid;
	}

	/**
	 * Gets the user storage.
	 * 
	 * @return
	 *         The user storage.
	 * @throws SQLException
	 */
	public UserStorage getUserStorage() throws SQLException
	{
		return _modelMgr.getUserStorage();
	}

	/**
	 * Gets the model manager.
	 *
	 * @return
	 *         The model manager.
	 */
	protected ModelMgr getModelMgr()
	{
		return _modelMgr;
	}

	/**
	 * Returns true if this object has an oid assigned.
	 * 
	 * @return
	 *         true/false
	 */
	boolean hasOid()
	{
		return _uuid != null;
	}

	/**
	 * Sets the object id.
	 * 
	 * @param oid
	 */
	void setOid(ObjectId oid)
	{
		// Passing null here makes hasOid() false again.
		_uuid = oid;
	}

	/// Model manager.
	private final ModelMgr _modelMgr;
	/// Oid of the object.
	private ObjectId _uuid;
}
