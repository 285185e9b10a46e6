/*
 * Holds one acronym record as read-only values: the acronym text, its full name, usage and
 * comments, plus the creator id that AcronymStorage clears to null on approval. Instances come
 * from AcronymStorage rows, or from AcronymMgr before an insert or update.
 */
package lanvarex.ptrac.impl;

import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.IAcronym;

public class Acronym extends PObject implements IAcronym
{
   private final String _acronym;
   private final String _comments;
   private final ObjectId _creator;
   private final String _fullName;
   private final String _used;

   /**
    * Constructor.
    * @param oid
    * @param acronym
    * @param fullName
    * @param used
    * @param comments
    * @param creatorOid
    */
   Acronym(ModelMgr modelMgr, ObjectId oid, String acronym, String fullName, String used, String comments, ObjectId creatorOid)
   {
      // The oid is null for an acronym not yet inserted; AcronymStorage.insertAcronym sets it
      // afterwards.
      super(modelMgr, oid);
      _acronym = acronym;
      _fullName = fullName;
      _used = used;
      _comments = comments;
      _creator = creatorOid;
   }

   @Override
   public String getAcronym()
   {
      return _acronym;
   }

   @Override
   public String getComments()
   {
      return _comments;
   }

   @Override
   public ObjectId getCreatorOid()
   {
      return _creator;
   }

   @Override
   public String getFullName()
   {
      return _fullName;
   }

   @Override
   public String getUsed()
   {
      return _used;
   }


}
