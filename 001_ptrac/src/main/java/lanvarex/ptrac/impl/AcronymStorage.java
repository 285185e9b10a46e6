package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IResultSet;
import lanvarex.lib.misc.ObjectId;
import lanvarex.preproc.exif.XParsing;

/**
 * Database access for pt_acronym. Each method opens and closes its own connection. In every
 * user-filtered query a row is visible when uuid_creator equals the user or is NULL.
 */
public class AcronymStorage
{
   /**
    * Constructor.
    * 
    * @param modelMgr
    * @throws SQLException
    * @throws XParsing
    */
   AcronymStorage(ModelMgr modelMgr) throws SQLException, XParsing
   {
      _modelMgr = modelMgr;
      _connHandler = _modelMgr.getConnHandler();
   }

   /**
    * Approve an acronym.
    * @param oid The acronym to approve.
    * @return <code>true</code> when successfully approved.
    * @throws SQLException
    */
   boolean approveAcronym(ObjectId oid) throws SQLException
   {
      // Approval clears uuid_creator. This makes the acronym visible to all users and removes it
      // from getUnapprovedAcronyms.
      String sql = "UPDATE pt_acronym SET uuid_creator=? WHERE uuid=?";
      try (IConnection conn = _connHandler.getConnection())
      {
         try (IPreparedStatement stmt = conn.prepareStatement(sql))
         {
            stmt.setObjectId(1, (ObjectId) null);
            stmt.setObjectId(2, oid);
            // Returns false when no row has the given id.
            return stmt.executeUpdate() != 0;
         }
      }
   }

   /**
    * Return the total number of acronyms
    * 
    * @return The total number of acronyms.
    * @throws SQLException
    */
   long countAcronyms() throws SQLException
   {
      String sql = "SELECT count(*) FROM pt_acronym";
      long result = 0;
      try (IConnection conn = _connHandler.getConnection())
      {
         try (IPreparedStatement stmt = conn.prepareStatement(sql))
         {
            IResultSet rs = stmt.executeQuery();
            if (rs.next())
            {
               // A null count is read as 0, and an empty result also yields 0.
               Long count = rs.getLong(1);
               result = count != null ? count : 0;
            }
         }
      }
      return result;
   }

   /**
    * Delete an acronym.
    * @param oid The acronym to delete.
    * @return The number of rows deleted.
    * @throws SQLException
    */
   long deleteAcronym(ObjectId oid) throws SQLException
   {
      String sql = "DELETE FROM pt_acronym WHERE UUID=?";
      try (IConnection conn = _connHandler.getConnection())
      {
         try (IPreparedStatement stmt = conn.prepareStatement(sql))
         {
            stmt.setObjectId(1, oid);
            // Returns 0 when the id does not exist; no exception is thrown.
            return stmt.executeUpdate();
         }
      }
   }

   /**
    * Delete all acronyms
    * @return The number of rows deleted.
    * @throws SQLException
    */
   long deleteAcronyms() throws SQLException
   {
      String sql = "DELETE FROM pt_acronym";
      try (IConnection conn = _connHandler.getConnection())
      {
         try (IPreparedStatement stmt = conn.prepareStatement(sql))
         {
            return stmt.executeUpdate();
         }
      }
   }

   /**
    * Get the acronym with the given id.
    * @param oid The id of the acronym.
    * @return The acronym object.
    * @throws SQLException
    */
   Acronym getAcronym(ObjectId oid) throws SQLException
   {
      // Stays null when no row matches.
      Acronym result = null;
      String sql =
         "SELECT uuid,acronym,full_name,used,comments,uuid_creator FROM pt_acronym WHERE uuid=?";
      try (IConnection conn = _connHandler.getConnection())
      {
         try (IPreparedStatement stmt = conn.prepareStatement(sql))
         {
            stmt.setObjectId(1, oid);
            try (IResultSet rs = stmt.executeQuery())
            {
               if (rs.next())
               {
                  result = createAcronym(rs);
               }
            }
         }
      }
      return result;
   }

   /**
    * Get a list of the first letter of all acronyms.
    * @param userOid If this is not <code>null</code> only the acronyms visible
    *                to the user are considered.
    * @return The list of letters.
    * @throws SQLException
    */
   List<String> getAcronymsFirstLetter(ObjectId userOid) throws SQLException
   {
      List<String> result = new ArrayList<>();
      if (userOid == null)
      {
         // One upper-cased letter per distinct first character, in sorted order. For example
         // "api", "ABS" and "Bit" give "A" and "B".
         String sql =
            "SELECT DISTINCT UPPER(LEFT(acronym, 1)) AS first_letter FROM pt_acronym"
               + " ORDER BY first_letter";
         try (IConnection conn = _connHandler.getConnection())
         {
            try (IPreparedStatement stmt = conn.prepareStatement(sql))
            {
               try (IResultSet rs = stmt.executeQuery())
               {
                  while (rs.next())
                  {
                     result.add(rs.getString(1));
                  }
               }
            }
         }
      }
      else
      {
         // Same as the unfiltered query, restricted to the user's own and approved acronyms.
         String sql =
            "SELECT DISTINCT UPPER(LEFT(acronym, 1)) AS first_letter FROM pt_acronym"
               + " WHERE uuid_creator=? OR uuid_creator IS NULL ORDER BY first_letter";
         try (IConnection conn = _connHandler.getConnection())
         {
            try (IPreparedStatement stmt = conn.prepareStatement(sql))
            {
               stmt.setObjectId(1, userOid);
               try (IResultSet rs = stmt.executeQuery())
               {
                  while (rs.next())
                  {
                     result.add(rs.getString(1));
                  }
               }
            }
         }
      }
      return result;
   }

   /**
    * Get a list of all acronyms wit the given prefix
    * @param userOid If this is not <code>null</code> only the acronyms visible
    *                to the user are considered.
    * @param prefix The acronym prefix to search.
    * @return A list of matching acronyms.
    * @throws SQLException
    */
   List<Acronym> getAcronymsWithPrefix(ObjectId userOid, String prefix) throws SQLException
   {
      List<Acronym> result = new ArrayList<>();
      if (userOid == null)
      {
         String sql =
            "SELECT uuid,acronym,full_name,used,comments,uuid_creator FROM pt_acronym"
               + " WHERE UPPER(acronym) LIKE ? ORDER BY acronym";
         try (IConnection conn = _connHandler.getConnection())
         {
            try (IPreparedStatement stmt = conn.prepareStatement(sql))
            {
               // Case-insensitive prefix match, so " ab " becomes "AB%". A null prefix throws
               // NullPointerException. % and _ inside the prefix act as LIKE wildcards.
               stmt.setString(1, prefix.strip().toUpperCase() + "%");
               try (IResultSet rs = stmt.executeQuery())
               {
                  while (rs.next())
                  {
                     result.add(createAcronym(rs));
                  }
               }
            }
         }
      }
      else
      {
         String sql =
            "SELECT uuid,acronym,full_name,used,comments,uuid_creator FROM pt_acronym"
               + " WHERE UPPER(acronym) LIKE ? AND (uuid_creator=? OR uuid_creator IS NULL)"
               + " ORDER BY acronym";
         try (IConnection conn = _connHandler.getConnection())
         {
            try (IPreparedStatement stmt = conn.prepareStatement(sql))
            {
               stmt.setString(1, prefix.strip().toUpperCase() + "%");
               stmt.setObjectId(2, userOid);
               try (IResultSet rs = stmt.executeQuery())
               {
                  while (rs.next())
                  {
                     result.add(createAcronym(rs));
                  }
               }
            }
         }
      }
      return result;
   }

   /**
    * Get a list of all acronyms.
    * @param userOid If this is not <code>null</code> only the acronyms visible
    *                to the user are considered.
    * @return A list of acronyms.
    * @throws SQLException
    */
   List<Acronym> getAllAcronyms(ObjectId userOid) throws SQLException
   {
      List<Acronym> result = new ArrayList<>();
      if (userOid == null)
      {
         String sql = "SELECT uuid,acronym,full_name,used,comments,uuid_creator"
            + " FROM pt_acronym";
         try (IConnection conn = _connHandler.getConnection())
         {
            try (IPreparedStatement stmt = conn.prepareStatement(sql))
            {
               try (IResultSet rs = stmt.executeQuery())
               {
                  while (rs.next())
                  {
                     result.add(createAcronym(rs));
                  }
               }
            }
         }
      }
      else
      {
         // Unordered, unlike the prefix and first-letter queries.
         String sql = "SELECT uuid,acronym,full_name,used,comments,uuid_creator"
            + " FROM pt_acronym WHERE uuid_creator=? OR uuid_creator IS"
            + " NULL";
         try (IConnection conn = _connHandler.getConnection())
         {
            try (IPreparedStatement stmt = conn.prepareStatement(sql))
            {
               stmt.setObjectId(1, userOid);
               try (IResultSet rs = stmt.executeQuery())
               {
                  while (rs.next())
                  {
                     result.add(createAcronym(rs));
                  }
               }
            }
         }
      }
      return result;
   }

   /**
    * Get a list of all non-approved acronyms.
    * @return A list of non-approved acronyms.
    * @throws SQLException
    */
   List<Acronym> getUnapprovedAcronyms() throws SQLException
   {
      List<Acronym> result = new ArrayList<>();
      // Unapproved means a creator is still set; see approveAcronym.
      String sql =
         "SELECT uuid,acronym,full_name,used,comments,uuid_creator FROM pt_acronym"
            + " WHERE uuid_creator IS NOT NULL";
      try (IConnection conn = _connHandler.getConnection())
      {
         try (IPreparedStatement stmt = conn.prepareStatement(sql))
         {
            try (IResultSet rs = stmt.executeQuery())
            {
               while (rs.next())
               {
                  result.add(createAcronym(rs));
               }
            }
         }
      }
      return result;
   }

   /**
    * Test if there are any acronyms defined
    * 
    * @return <code>true</code> if any acronyms found.
    * @throws SQLException
    */
   boolean hasAcronyms() throws SQLException
   {
      // Runs a full count on every call. AcronymMgr caches the result.
      return countAcronyms() != 0;
   }

   /**
    * Insert a new acronym
    * @param acronym The acronym to insert. After inserting the acronum
    *                the id is set int the acronum object.
    * @throws SQLException
    */
   void insertAcronym(Acronym acronym) throws SQLException
   {
      // The id is generated here, not by the database. It is assigned to the object only after
      // exactly one row was inserted, so a failed insert leaves the object's oid unchanged.
      ObjectId oid = ObjectId.generateNewId();
      String sql = "INSERT INTO pt_acronym"
         + " (uuid,acronym,full_name,used,comments,uuid_creator) VALUES (?,?,?,?,?,?)";
      try (IConnection conn = _connHandler.getConnection())
      {
         try (IPreparedStatement stmt = conn.prepareStatement(sql))
         {
            stmt.setObjectId(1, oid);
            stmt.setString(2, acronym.getAcronym());
            stmt.setString(3, acronym.getFullName());
            stmt.setString(4, acronym.getUsed());
            stmt.setString(5, acronym.getComments());
            stmt.setObjectId(6, acronym.getCreatorOid());
            if (stmt.executeUpdate() != 1)
               throw new SQLException("Record not inserted");
            acronym.setOid(oid);
         }
      }
   }

   /**
    * Save an acronym. It has to exists.
    * @param acronym The acronym to save.
    * @throws SQLException
    */
   void saveAcronym(Acronym acronym) throws SQLException
   {
      // The row is addressed by the acronym's oid. Any result other than one updated row throws,
      // including a missing row.
      String sql = "UPDATE pt_acronym"
         + " SET acronym=?,full_name=?,used=?,comments=?,uuid_creator=? WHERE uuid=?";
      try (IConnection conn = _connHandler.getConnection())
      {
         try (IPreparedStatement stmt = conn.prepareStatement(sql))
         {
            stmt.setString(1, acronym.getAcronym());
            stmt.setString(2, acronym.getFullName());
            stmt.setString(3, acronym.getUsed());
            stmt.setString(4, acronym.getComments());
            stmt.setObjectId(5, acronym.getCreatorOid());
            stmt.setObjectId(6, acronym.getOid());
            if (stmt.executeUpdate() != 1)
               throw new SQLException("Record not inserted");
         }
      }
   }

   /**
    * Search for an acronym.
    * @param userOid If this is not <code>null</code> only the acronyms visible to the
    *                user are considered.
    * @param searchterm The acronym to find.
    * @return List of found acronyms.
    * @throws SQLException
    */
   List<Acronym> searchAcronym(ObjectId userOid, String searchterm) throws SQLException
   {
      // Exact, case-insensitive match after trimming, so " abc" finds both "ABC" and "Abc".
      // Several rows may match. A null search term throws NullPointerException.
      String st = searchterm.strip().toUpperCase();
      List<Acronym> result = new ArrayList<>();
      if (userOid == null)
      {
         String sql =
            "SELECT uuid,acronym,full_name,used,comments,uuid_creator FROM pt_acronym"
               + " WHERE UPPER(acronym)=?";
         try (IConnection conn = _connHandler.getConnection())
         {
            try (IPreparedStatement stmt = conn.prepareStatement(sql))
            {
               stmt.setString(1, st);
               try (IResultSet rs = stmt.executeQuery())
               {
                  while (rs.next())
                  {
                     result.add(createAcronym(rs));
                  }
               }
            }
         }
      }
      else
      {
         String sql =
            "SELECT uuid,acronym,full_name,used,comments,uuid_creator FROM pt_acronym"
               + " WHERE UPPER(acronym)=? AND (uuid_creator=? OR uuid_creator IS NULL)";
         try (IConnection conn = _connHandler.getConnection())
         {
            try (IPreparedStatement stmt = conn.prepareStatement(sql))
            {
               stmt.setString(1, st);
               stmt.setObjectId(2, userOid);
               try (IResultSet rs = stmt.executeQuery())
               {
                  while (rs.next())
                  {
                     result.add(createAcronym(rs));
                  }
               }
            }
         }
      }
      return result;
   }
   
   /*
    * Create an acronum instance from a ResultSet item.
    * @param rs The current ResultSet item.
    * @return The acronum instance.
    * @throws SQLException
    */
   private Acronym createAcronym(IResultSet rs) throws SQLException
   {
      // 1:uuid 2:acronym 3:full_name 4:used 5:comments 6:uuid_creator
      ObjectId oid = rs.getObjectId(1);
      String acronym = rs.getString(2);
      String fullName = rs.getString(3);
      String used = rs.getString(4);
      String comments = rs.getString(5);
      ObjectId creatorOid = rs.getObjectId(6);
      // Column positions must match the select lists of every query that calls this.
      return new Acronym(_modelMgr, oid, acronym, fullName, used, comments, creatorOid);
   }

   private final IConnectionHandler _connHandler;
   private final ModelMgr _modelMgr;

}
