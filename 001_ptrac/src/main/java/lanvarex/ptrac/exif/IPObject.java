package lanvarex.ptrac.exif;

import lanvarex.lib.misc.ObjectId;

/**
 * Persisted object with id interface.
 */
public interface IPObject
{
    /**
     * Gets the object id.
     *
     * @return Object id
     */
    ObjectId getOid();
}
