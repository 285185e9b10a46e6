/*
 * Gives the model its acronym operations by passing each call to the shared AcronymStorage,
 * turning storage lists of Acronym into lists of IAcronym and building Acronym objects for inserts
 * and edits. It also caches whether any acronym exists, so repeated hasAcronyms calls skip the
 * count query until a delete clears the cache.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.IAcronym;
import lanvarex.ptrac.exif.IAcronymMgr;
import lanvarex.ptrac.expimp.AcronymImporter;

public class AcronymMgr extends ManagerBase implements IAcronymMgr
{
   /**
    * Three states: null means unknown and forces a count query, while true or false is the last
    * known answer.
    */
   private Boolean _hasAcronyms = null;
   private final AcronymStorage _storage;

   /**
    * Constructor.
    */
   AcronymMgr(ModelMgr modelMgr) throws SQLException
   {
      super(modelMgr);
      _storage = modelMgr.getAcronymStorage();
   }

   @Override
   public boolean approveAcronym(ObjectId oid) throws SQLException
   {
      // Approval clears the creator id in storage; the result is true only if a row was changed.
      return _storage.approveAcronym(oid);
   }

   @Override
   public long countAcronyms() throws SQLException
   {
      return _storage.countAcronyms();
   }

   @Override
   public void deleteAcronym(ObjectId oid) throws SQLException
   {
      // Clearing the cache before deleting makes the next hasAcronyms call count again, since the
      // table may now be empty.
      _hasAcronyms = null;
      _storage.deleteAcronym(oid);
   }

   @Override
   public void deleteAcronyms() throws SQLException
   {
      _hasAcronyms = null;
      _storage.deleteAcronyms();
   }

   @Override
   public void editAcronym(ObjectId oid, String acronym, String fullName, String used, String comments,
      ObjectId creatorOid) throws SQLException
   {
      // The new object replaces every stored field of the row with this oid; storage throws
      // SQLException unless exactly one row is updated.
      Acronym acron =
         new Acronym(getModelMgr(), oid, acronym, fullName, used, comments, creatorOid);
      _storage.saveAcronym(acron);
   }

   @Override
   public IAcronym getAcronym(ObjectId oid) throws SQLException
   {
      return _storage.getAcronym(oid);
   }

   @Override
   public AcronymImporter getAcronymImporter(IOutputListener stdout, IOutputListener stderr)
   {
      return new AcronymImporter(stdout, stderr);
   }

   @Override
   public List<IAcronym> getAcronyms(ObjectId userOid) throws SQLException
   {
      List<Acronym> list = _storage.getAllAcronyms(userOid);
      // The copy is needed because List<Acronym> is not assignable to List<IAcronym>; a null
      // userOid returns all rows, otherwise the user's own plus approved ones.
      return new ArrayList<IAcronym>(list);
   }

   @Override
   public List<String> getAcronymsFirstLetter(ObjectId userOid) throws SQLException
   {
      return _storage.getAcronymsFirstLetter(userOid);
   }

   @Override
   public List<IAcronym> getAcronymsWithPrefix(ObjectId userOid, String prefix) throws SQLException
   {
      return new ArrayList<IAcronym>(_storage.getAcronymsWithPrefix(userOid, prefix));
   }

   @Override
   public List<IAcronym> getUnapprovedAcronyms() throws SQLException
   {
      List<Acronym> list = _storage.getUnapprovedAcronyms();
      return new ArrayList<IAcronym>(list);
   }
   
   @Override
   public boolean hasAcronyms() throws SQLException
   {
      if (_hasAcronyms == null)
         _hasAcronyms = _storage.hasAcronyms();
      return _hasAcronyms;
   }
   
   @Override
   public void insertAcronym(String acronym, String fullName, String used, String comments,
                             ObjectId creatorOid) throws SQLException
   {
      Acronym acron =
         new Acronym(getModelMgr(), null, acronym, fullName, used, comments,
            creatorOid);
      // An insert leaves at least one acronym, so the cache is set to true without a query, before
      // the storage call runs.
      _hasAcronyms = true;
      _storage.insertAcronym(acron);
   }

   @Override
   public List<IAcronym> searchAcronym(ObjectId userOid, String searchterm) throws SQLException
   {
      List<Acronym> list = _storage.searchAcronym(userOid, searchterm);
      return new ArrayList<IAcronym>(list);
   }
}
