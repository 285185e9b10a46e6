/*
 * Reads and writes users, user groups and the links between them in the pt_user, pt_usergroup and
 * pt_usergroupmap tables. It also reads the projects linked to a group and counts a user's time
 * records. Each method takes its own connection from the handler supplied by the model manager,
 * prepares one SQL statement and binds its parameters. Nested try-with-resources then close the
 * result set, the statement and the connection, so calls share no database state and can be made
 * in any order. Rows become objects through createUser and createGroup, which read columns by
 * position, so every SELECT column list must keep their order.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IResultSet;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.preproc.exif.XParsing;
import lanvarex.ptrac.exif.EAuthType;

/**
 * Nothing is cached: each lookup queries the database and builds new objects, so two reads of the
 * same oid give two distinct instances.
 */
public class UserStorage
   {
    /**
     * Taken once from the model manager in the constructor and used by every query method to get a
     * fresh connection.
     */
    private final IConnectionHandler   _connHandler;
    /**
     * Handed to every User, UserGroup and Project built here, and the source of the connection
     * handler.
     */
    private final ModelMgr             _modelMgr;
    
/**************************************************************************************************/

    UserStorage(ModelMgr modelMgr)
       throws SQLException, XParsing
       {
        // The manager must be stored before the next line reads its connection handler through the
        // field.
        _modelMgr=modelMgr;
        _connHandler=_modelMgr.getConnHandler();
       }
    
    /**
     * The SQL lists the user before the group, which is the reverse of this method's argument
     * order, so the binds below swap them. No hasGroupMember check is made first, so whether a
     * duplicate pair is refused depends on the table's constraints. A reported count other than 1
     * raises SQLException.
     */
    void addGroupMember(ObjectId groupOid,ObjectId userOid)
       throws SQLException
       {
        String sql="INSERT INTO pt_usergroupmap (uuid_user,uuid_group) VALUES (?,?)";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,userOid);
               statement.setObjectId(2,groupOid);
               
               if (statement.executeUpdate() != 1)
                  throw new SQLException("Record not inserted");
              }
          }
       }
    
    /**
     * Deletes only the group row; membership rows in pt_usergroupmap are not removed by this
     * method. An unknown oid matches 0 rows and so raises SQLException.
     */
    void deleteGroup(ObjectId oid)
       throws SQLException
       {
        String sql="DELETE FROM pt_usergroup WHERE uuid=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,oid);
               
               if (statement.executeUpdate() != 1)
                  throw new SQLException("Record not deleted");
              }
          }
       }
    
    /**
     * Removes the user row outright, unlike the date_deleted marker that save writes. Group links
     * and day data are cleared only by the separate removeUserFromAllGroups and removeUserDayData.
     * An unknown oid raises SQLException.
     */
    void deleteUser(ObjectId oid)
       throws SQLException
       {
        String sql="DELETE FROM pt_user WHERE uuid=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,oid);
               
               if (statement.executeUpdate() != 1)
                  throw new SQLException("Record not deleted");
              }
          }
       }
    
    /**
     * Returns every group sorted by name; an empty table gives an empty list rather than null.
     */
    List<UserGroup> getAllGroups()
       throws SQLException
       {
        List<UserGroup> groups=new ArrayList<UserGroup>();
        String                        sql="SELECT uuid,name,description,date_creation,date_modified FROM pt_usergroup ORDER BY name";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   while (resultSet.next()) groups.add(createGroup(resultSet));
                  }
              }
          }
        return(groups);
       }
    
    /**
     * With all set to false, users whose date_deleted is set are left out; with true, every row
     * comes back. Both queries sort by userid.
     */
    List<User> getAllUsers(boolean all)
       throws SQLException
       {
        List<User> users=new ArrayList<User>();
        String                   sql;
        
        if (all)
           sql="SELECT "+getUserColumns()+" FROM pt_user ORDER BY userid";
        else sql="SELECT "+getUserColumns()+" FROM pt_user WHERE date_deleted IS NULL ORDER BY userid";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   while (resultSet.next()) users.add(createUser(resultSet));
                  }
              }
          }
        return(users);
       }
    
    /**
     * Returns null when no group has this oid; only the first row is read.
     */
    UserGroup getGroup(ObjectId groupOid)
       throws SQLException
       {
        UserGroup group=null;
        String sql="SELECT uuid,name,description,date_creation,date_modified FROM pt_usergroup WHERE uuid=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,groupOid);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   if (resultSet.next())
                      group=createGroup(resultSet);
                  }
              }
          }
        return(group);
       }
    
    /**
     * Exact match on the name; returns null when none matches, and only the first row read is used
     * if several match.
     */
    UserGroup getGroupByName(String groupName)
       throws SQLException
       {
        UserGroup group=null;
        String sql="SELECT uuid,name,description,date_creation,date_modified FROM pt_usergroup WHERE name=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setString(1,groupName);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   if (resultSet.next())
                      group=createGroup(resultSet);
                  }
              }
          }
        return(group);
       }
    
    /**
     * Reads only the link table without joining pt_user, so oids of users whose date_deleted is
     * set are included too.
     */
    List<ObjectId> getGroupMemberOids(ObjectId groupOid)
       throws SQLException
       {
        List<ObjectId> memberOids=new ArrayList<ObjectId>();
        String sql="SELECT uuid_user FROM pt_usergroupmap WHERE uuid_group=?";
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,groupOid);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   while (resultSet.next())
                      memberOids.add(resultSet.getObjectId(1));
                  }
              }
          }
        return(memberOids);
       }
    
    /**
     * Despite the name, returns the projects linked to the group through pt_projectgroupmap. Two
     * correlated subqueries add, per project, its number of time records and its number of direct
     * child projects. This row layout is what ProjectStorage.createProject receives, so a column
     * change here must be matched there.
     */
    List<Project> getGroupMembersProjects(ObjectId groupOid)
       throws SQLException
       {
        List<Project> projects=new ArrayList<Project>();
        String sql="SELECT uuid,uuid_parent,name,description,date_creation,date_modified,date_deleted,active,pto,note"+
                   ",(SELECT count(*) FROM pt_timedata  WHERE pt_timedata.uuid_project=pt_project.uuid)"+
                   ",(SELECT count(*) FROM pt_project AS child WHERE child.uuid_parent=pt_project.uuid)"+ 
                   " FROM pt_project WHERE uuid IN (select uuid_project FROM pt_projectgroupmap WHERE uuid_group=?)";
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,groupOid);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   while (resultSet.next())
                      projects.add(ProjectStorage.createProject(_modelMgr,resultSet));
                  }
              }
          }
        return(projects);
       }
    
    /**
     * Builds the SQL in pieces so the deleted-user filter can be left out. With all set to true,
     * the WHERE holds only the membership subquery; with false, it reads "date_deleted IS NULL AND
     * uuid IN (...)". The single ? is the group oid in both cases, and without ORDER BY the row
     * order is left to the database.
     */
    List<User> getGroupMembersUsers(ObjectId groupOid,boolean all)
       throws SQLException
       {
        List<User>    users=new ArrayList<User>();
        StringBuilder sql=new StringBuilder();
        
        sql.append("SELECT ");
        sql.append(getUserColumns());
        sql.append(" FROM pt_user WHERE ");
        // The trailing AND joins this filter to the subquery appended next, so it must be appended
        // before it.
        if (!all)
           sql.append("date_deleted IS NULL AND ");
        sql.append("uuid IN (select uuid_user FROM pt_usergroupmap WHERE uuid_group=?)");
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql.toString()))
              {
               statement.setObjectId(1,groupOid);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   while (resultSet.next()) users.add(createUser(resultSet));
                  }
              }
          }
        return(users);
       }
    
    /**
     * Returns names only, sorted alphabetically; a user with no links gives an empty list.
     */
    List<String> getGroupNamesForUser(ObjectId userOid)
       throws SQLException
       {
        List<String> groupNames=new ArrayList<String>();
        String sql="SELECT pu.name FROM pt_usergroup pu WHERE uuid IN (SELECT uuid_group FROM pt_usergroupmap pu2 WHERE uuid_user=?) ORDER BY pu.name";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,userOid);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   while (resultSet.next())
                      groupNames.add(resultSet.getString(1));
                  }
              }
          }
        return(groupNames);
       }
    
    /**
     * Reads only the link table without joining pt_usergroup, and returns the oids in no set
     * order.
     */
    List<ObjectId> getGroupOidsForUser(ObjectId userOid)
       throws SQLException
       {
        List<ObjectId> groupOids=new ArrayList<ObjectId>();
        
        String sql="SELECT uuid_group FROM pt_usergroupmap WHERE uuid_user=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,userOid);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   while (resultSet.next())
                      groupOids.add(resultSet.getObjectId(1));
                  }
              }
          }
        return(groupOids);
       }
    
    /**
     * Builds full group objects for each linked group, in no set order, unlike the name-sorted
     * getGroupNamesForUser.
     */
    List<UserGroup> getGroupsForUser(ObjectId userOid)
       throws SQLException
       {
        List<UserGroup> groups=new ArrayList<UserGroup>();
        
        String sql="SELECT uuid,name,description,date_creation,date_modified FROM pt_usergroup WHERE uuid IN (SELECT uuid_group FROM pt_usergroupmap WHERE uuid_user=?)";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,userOid);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   while (resultSet.next())
                      groups.add(createGroup(resultSet));
                  }
              }
          }
        return(groups);
       }
    
    /**
     * Looks up by primary key regardless of date_deleted, so soft-deleted users are still
     * returned; returns null if no row matches.
     */
    User getUser(ObjectId userOid)
       throws SQLException
       {
        User   user=null;
        String sql="SELECT "+getUserColumns()+" FROM pt_user WHERE uuid=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,userOid);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   if (resultSet.next()) user=createUser(resultSet);
                  }
              }
          }
        return(user);
       }
    
    /**
     * save stores a blank e-mail as NULL, and SQL "=" never matches NULL, so users without an
     * e-mail cannot be found here. Returns null when nothing matches and uses the first row if
     * several match.
     */
    User getUserByEmail(String mail)
       throws SQLException
       {
        User   user=null;
        String sql="SELECT "+getUserColumns()+" FROM pt_user WHERE email=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setString(1,mail);
          
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   if (resultSet.next()) user=createUser(resultSet);
                  }
              }
          }
        return(user);
       }

    /**
     * Same lookup keyed on the userid column; users with date_deleted set are included.
     */
    User getUserByUserId(String userid)
       throws SQLException
       {
        User   user=null;
        String sql="SELECT "+getUserColumns()+" FROM pt_user WHERE userid=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setString(1,userid);
          
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   if (resultSet.next()) user=createUser(resultSet);
                  }
              }
          }
        return(user);
       }

    /**
     * Only whether a row came back matters; the selected column is never read.
     */
    boolean hasGroupMember(ObjectId groupOid,ObjectId userOid)
       throws SQLException
       {
        String sql="SELECT uuid_user FROM pt_usergroupmap WHERE uuid_group=? AND uuid_user=?";
        boolean found=false;
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,groupOid);
               statement.setObjectId(2,userOid);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   if (resultSet.next())
                      found=true;
                  }
              }
          }
        return(found);
       }
    
    // true if the user has any time data records
    boolean isUserInUse(ObjectId userOid)
       throws SQLException
       {
        String sql="SELECT count(uuid) FROM pt_timedata WHERE uuid_user=?";
        boolean found=false;
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,userOid);
               
               try(IResultSet resultSet=statement.executeQuery())
                  {
                   // count() without GROUP BY yields exactly one row, so the result depends only
                   // on the count being above zero.
                   if (resultSet.next())
                      found=resultSet.getLong(1)>0;
                  }
              }
          }
        return(found);
       }
    
    /**
     * Expects exactly one link for the pair. Zero rows (not a member) or more than one row both
     * raise SQLException.
     */
    void removeGroupMember(ObjectId groupOid,ObjectId userOid)
       throws SQLException
       {
        String sql="DELETE FROM pt_usergroupmap WHERE uuid_group=? AND uuid_user=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,groupOid);
               statement.setObjectId(2,userOid);
               
               if (statement.executeUpdate() != 1)
                  throw new SQLException("Record not deleted");
              }
          }
       }
    
    /**
     * Deletes all of the user's day-data rows and ignores the count, so a user with no rows is not
     * an error.
     */
    void removeUserDayData(ObjectId userOid)
       throws SQLException
       {
        String sql="DELETE FROM pt_daydata WHERE uuid_user=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,userOid);
               
               statement.executeUpdate();
              }
          }
       }
    
    /**
     * Removes every membership link of the user; as with removeUserDayData, zero rows is accepted.
     */
    void removeUserFromAllGroups(ObjectId userOid)
       throws SQLException
       {
        String sql="DELETE FROM pt_usergroupmap WHERE uuid_user=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setObjectId(1,userOid);
               
               statement.executeUpdate();
              }
          }
       }
    
    /**
     * Passes no preset oid, so an inserted user gets a generated one.
     */
    void save(User user)
       throws SQLException
       {
        save(user,null);
       }
    
    /**
     * Updates when the user already has an oid and inserts otherwise. The oid argument matters
     * only on insert, where it gives the new row a chosen key; on update it is ignored. After an
     * insert the key is written back into the user, so a second save of the same object takes the
     * update path.
     */
    void save(User user,ObjectId oid)
       throws SQLException
       {
        if (user.hasOid())
          {
           // passwd_hash, accesses, date_creation and date_lastaccess are left out of this list,
           // so an update keeps their stored values; the hash changes only through
           // setPasswordHash.
           String sql="UPDATE pt_user SET uuid_calendar=?,userid=?,firstname=?,lastname=?,email=?,employeeid=?"+
                      ",permissions=?,user_auth=?,date_modified=?,date_deleted=? WHERE uuid=?";
           
           try(IConnection connection=_connHandler.getConnection())
             {
              try(IPreparedStatement statement=connection.prepareStatement(sql))
                 {
                  String eMail=user.getEMail();
                  
                  statement.setObjectId(1,user.getCalendarOid());
                  statement.setString(2,user.getUserId());
                  statement.setString(3,user.getFirstName());
                  statement.setString(4,user.getLastName());
                  
                  // A missing or blank e-mail is stored as NULL rather than as text; createUser
                  // turns NULL back into "" when reading.
                  if ((eMail == null) || eMail.isBlank())
                     statement.setString(5,null);
                  else statement.setString(5,eMail);
                  
                  String employeeId=user.getEmployeeId();
                  
                  // A blank employee id becomes NULL and a null one stays null; other values are
                  // passed unchanged, without trimming.
                  if ((employeeId != null) && employeeId.isBlank())
                     employeeId=null;
                  
                  statement.setString(6,employeeId,16);
                  statement.setInt(7,user.getPermissionCode());
                  
                  EAuthType authType=user.getAuthenticationType();
                  
                  // A user with no auth type is saved as INTERNAL, so this column never receives a
                  // null from here.
                  if (authType == null)
                     authType=EAuthType.INTERNAL;
                  
                  statement.setInt(8,authType.getCode());
                  // date_modified is stamped with the current time on every update, not taken from
                  // the user object.
                  statement.setTimestamp(9,Timestamp.getCurrent());
                  // The soft-delete date comes from the object, so whatever the object holds
                  // replaces the stored value.
                  statement.setTimestamp(10,user.getDateDeleted());
                  statement.setObjectId(11,user.getOid());
                  
                  if (statement.executeUpdate() != 1)
                     throw new SQLException("Record not modified");
                 }
             }
          }
        else
          {
           ObjectId newUserOid;
           
           // A caller-supplied oid takes priority; otherwise a fresh id is generated. A supplied
           // oid that already exists is left to the database to refuse.
           if (oid != null)
              newUserOid=oid;
           else newUserOid=ObjectId.generateNewId();
           
           String sql="INSERT INTO pt_user (uuid,uuid_calendar,userid,firstname,lastname,email,employeeid,date_creation"+
                      ",date_modified,date_lastaccess,accesses,permissions,user_auth,passwd_hash) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
           
           try(IConnection connection=_connHandler.getConnection())
             {
              try(IPreparedStatement statement=connection.prepareStatement(sql))
                 {
                  Timestamp now=Timestamp.getCurrent();
                  String    eMail=user.getEMail();
                  
                  statement.setObjectId(1,newUserOid);
                  statement.setObjectId(2,user.getCalendarOid());
                  statement.setString(3,user.getUserId());
                  statement.setString(4,user.getFirstName());
                  statement.setString(5,user.getLastName());
                  
                  if ((eMail == null) || eMail.isBlank())
                     statement.setString(6,null);
                  else statement.setString(6,eMail);
                  
                  String employeeId=user.getEmployeeId();
                  
                  if ((employeeId != null) && employeeId.isBlank())
                     employeeId=null;
                  
                  statement.setString(7,employeeId,16);
                  // Creation, modification and last-access times all get the same instant, and the
                  // access count starts at 0.
                  statement.setTimestamp(8,now);
                  statement.setTimestamp(9,now);
                  statement.setTimestamp(10,now);
                  statement.setInt(11,0);
                  statement.setInt(12,user.getPermissionCode());
                  
                  EAuthType authType=user.getAuthenticationType();
                  
                  if (authType == null)
                     authType=EAuthType.INTERNAL;
                  
                  statement.setInt(13,authType.getCode());
                  // A new user has no password hash until setPasswordHash is called.
                  statement.setString(14,null);
                  
                  if (statement.executeUpdate() != 1)
                     throw new SQLException("Record not inserted");
                 }
             }
           // This runs only after the insert succeeds, so after an exception the user still has no
           // oid, and saving again tries another insert.
           user.setOid(newUserOid);
          }
       }
    
    /**
     * Uses the same update-or-insert split as for users, but an insert always generates the oid.
     * An update changes only name, description and date_modified, so date_creation is kept.
     */
    void save(UserGroup group)
       throws SQLException
       {
        if (group.hasOid())
          {
           String sql="UPDATE pt_usergroup SET name=?,description=?,date_modified=? WHERE uuid=?";
           
           try(IConnection connection=_connHandler.getConnection())
             {
              try(IPreparedStatement statement=connection.prepareStatement(sql))
                 {
                  statement.setString(1,group.getName());
                  statement.setString(2,group.getDescription());
                  statement.setTimestamp(3,Timestamp.getCurrent());
                  statement.setObjectId(4,group.getOid());
                  
                  if (statement.executeUpdate() != 1)
                     throw new SQLException("Record not modified");
                 }
             }
          }
        else
          {
           ObjectId newUserGroupOid=ObjectId.generateNewId();;
           String sql="INSERT INTO pt_usergroup (uuid,name,description,date_creation,date_modified) VALUES (?,?,?,?,?)";
           
           try(IConnection connection=_connHandler.getConnection())
             {
              try(IPreparedStatement statement=connection.prepareStatement(sql))
                 {
                  Timestamp now=Timestamp.getCurrent();
                  
                  statement.setObjectId(1,newUserGroupOid);
                  statement.setString(2,group.getName());
                  statement.setString(3,group.getDescription());
                  statement.setTimestamp(4,now);
                  statement.setTimestamp(5,now);
                  
                  if (statement.executeUpdate() != 1)
                     throw new SQLException("Record not inserted");
                 }
             }
           // The new key is written back after the insert, so later saves update this row.
           group.setOid(newUserGroupOid);
          }
       }
    
    /**
     * Stores the given text as is, with no hashing done here; an unknown oid raises SQLException.
     */
    void setPasswordHash(ObjectId userOid,String passwordHash)
       throws SQLException
       {
        String sql="UPDATE pt_user SET passwd_hash=? WHERE uuid=?";
        
        try(IConnection connection=_connHandler.getConnection())
          {
           try(IPreparedStatement statement=connection.prepareStatement(sql))
              {
               statement.setString(1,passwordHash);
               statement.setObjectId(2,userOid);
               
               if (statement.executeUpdate() != 1)
                  throw new SQLException("Record not modified");
              }
          }
       }
    
    /**
     * Reads columns 1 to 5 by position in the order uuid, name, description, date_creation,
     * date_modified, which every group SELECT in this class uses.
     */
    private UserGroup createGroup(IResultSet resultSet)
       throws SQLException
       {
        ObjectId  oid=resultSet.getObjectId(1);
        String    name=resultSet.getString(2);
        String    description=resultSet.getString(3);
        Timestamp creationDate=resultSet.getTimestamp(4);
        Timestamp modificationDate=resultSet.getTimestamp(5);
        
        return(new UserGroup(_modelMgr,oid,name,description,creationDate,modificationDate));
       }
    
    /**
     * Reads the 15 columns by position in the order given by getUserColumns. There, date_deleted
     * sits at 11, between date_lastaccess and accesses, unlike the INSERT column order in save.
     * This mapping must therefore follow getUserColumns only.
     */
    private User createUser(IResultSet resultSet)
       throws SQLException
       {
        ObjectId  oid=resultSet.getObjectId(1);
        ObjectId  calendarOid=resultSet.getObjectId(2);
        String    userid=resultSet.getString(3);
        String    firstname=resultSet.getString(4);
        String    lastname=resultSet.getString(5);
        String    email=resultSet.getString(6);
        String    employeeId=resultSet.getString(7);
        Timestamp creationDate=resultSet.getTimestamp(8);
        Timestamp modificationDate=resultSet.getTimestamp(9);
        Timestamp lastAccessDate=resultSet.getTimestamp(10);
        Timestamp deletionDate=resultSet.getTimestamp(11);
        int       accesses=resultSet.getInt(12);
        int       permissionCode=resultSet.getInt(13);
        int       authType=resultSet.getInt(14);
        String    passwordHash=resultSet.getString(15);
        
        // A NULL e-mail, which save writes for blank input, is passed on as an empty string, so
        // the User never receives a null e-mail from here.
        if (email == null)
           email="";
        
        return(new User(_modelMgr,oid,calendarOid,userid,firstname,lastname,email,employeeId,creationDate,
                        modificationDate,lastAccessDate,deletionDate,accesses,permissionCode,authType,passwordHash));
       }
    
    /**
     * Every user SELECT in this class takes its column list from here; changing the order requires
     * the same change to createUser's positions.
     */
    private String getUserColumns()
       {
        return("uuid,uuid_calendar,userid,firstname,lastname,email,employeeid,date_creation,date_modified"+
               ",date_lastaccess,date_deleted,accesses,permissions,user_auth,passwd_hash");
       }
   }
