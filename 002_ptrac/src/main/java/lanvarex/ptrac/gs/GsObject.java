package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

/**
 * Base of transport objects with an object id
 */
public class GsObject
{

	public ObjectId getOid()
	{
		return oid;
	}

	public void setOid(ObjectId oid)
	{
		this.oid = oid;
	}

	/**
	 * null until assigned; written through ObjectIdSerializer.
	 */
	private ObjectId oid;

}
