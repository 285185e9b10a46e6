/*
 * Reads and writes the project table and the project-to-group map through the connection handler
 * from ModelMgr. Each call opens its own connection and statement in try-with-resources, so both
 * close even on error. Every project query selects the same twelve columns in the same order, and
 * createProject turns one row into a Project, including two computed counts: time data rows booked
 * on the project and its direct children. Writes meant to touch exactly one row check the affected
 * count and throw SQLException otherwise. The hierarchy is stored only as a uuid_parent column per
 * row.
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

class ProjectStorage{
    private final IConnectionHandler _connHandler;
    private final ModelMgr _modelMgr;
    
    ProjectStorage(ModelMgr modelMgr)throws SQLException,XParsing{
        _modelMgr=modelMgr;
        _connHandler=_modelMgr.getConnHandler();
    }
    
    /**
     * Column positions are fixed: 1 oid, 2 parent oid, 3 name, 4 description, 5 to 7 creation,
     * modification and deletion times, 8 active, 9 pto, 10 note, 11 time data count and 12 child
     * count. Every SELECT here must keep that order.
     */
    static Project createProject(ModelMgr modelMgr,IResultSet resultSet)throws SQLException{
        ObjectId oid=resultSet.getObjectId(1);
        ObjectId oidParent=resultSet.getObjectId(2);
        String strName=resultSet.getString(3);
        String strDescription=resultSet.getString(4);
        Timestamp dateCreated=resultSet.getTimestamp(5);
        Timestamp dateModified=resultSet.getTimestamp(6);
        Timestamp dateDeleted=resultSet.getTimestamp(7);
        Boolean blnActive=resultSet.getBoolean(8);
        Boolean blnPto=resultSet.getBoolean(9);
        String strNote=resultSet.getString(10);
        Integer intTimedataCount=resultSet.getInt(11);
        Integer intChildCount=resultSet.getInt(12);
        return new Project(modelMgr,oid,oidParent,strName,strDescription,dateCreated,dateModified,dateDeleted,blnActive,blnPto,strNote,intTimedataCount,intChildCount);
    }

    void addGroupMember(ObjectId groupId,ObjectId projectId)throws SQLException{
        // Placeholders are project then group, the reverse of this method's parameter order, so
        // the bindings below follow the column list.
        final String SQL="INSERT INTO pt_projectgroupmap (uuid_project,uuid_group) VALUES (?,?)";
        try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(SQL)){
            stmt.setObjectId(1, projectId);
            stmt.setObjectId(2, groupId);
            final int recordsInserted=stmt.executeUpdate();
            if(recordsInserted!=1)throw new SQLException("Record not inserted");
        }
    }

    void deleteProject(ObjectId id)throws SQLException{
        // Mappings go first so no pt_projectgroupmap row is left pointing at the removed project;
        // the two deletes run on separate connections.
        removeProjectFromAllGroups(id);
        final String SQL="DELETE FROM pt_project WHERE uuid=?";
        try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(SQL)){
            stmt.setObjectId(1, id);
            int deleted=stmt.executeUpdate();
            // An unknown id deletes nothing and throws.
            if(deleted!=1)throw new SQLException("Record not deleted");
        }
    }

    List<Project>getAllProjects(boolean blnIncludeDeleted)throws SQLException{
        final List<Project>lstRet=new ArrayList<>();
        String strSQL;
        // The two queries differ only in the date_deleted IS NULL filter; both sort by name and
        // compute the two counts per row with correlated subqueries.
        if(blnIncludeDeleted)
            strSQL="SELECT uuid,uuid_parent,name,description,date_creation,date_modified,date_deleted,active,pto,"
                    +"note, "
                    +"(SELECT count(*) FROM pt_timedata  WHERE pt_timedata.uuid_project=pt_project.uuid),"
                    +"(SELECT count(*) FROM pt_project AS child WHERE child.uuid_parent=pt_project.uuid) FROM pt_project ORDER BY name";
        else
            strSQL="SELECT uuid,uuid_parent,name,description,date_creation,date_modified,date_deleted,active,pto,"
                    +"note, "
                    +"(SELECT count(*) FROM pt_timedata  WHERE pt_timedata.uuid_project=pt_project.uuid),"
                    +"(SELECT count(*) FROM pt_project AS child WHERE child.uuid_parent=pt_project.uuid) FROM pt_project WHERE date_deleted IS NULL ORDER BY name";
        // The result set is opened in the same try, so it closes together with the statement and
        // connection.
        try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(strSQL);IResultSet resultSet=stmt.executeQuery()){
            Project proj;
            while(resultSet.next()){
                proj=createProject(resultSet);
                lstRet.add(proj);
            }
        }
        return lstRet;
    }
    
    /**
     * Returns an empty list when the project has no groups or does not exist.
     */
    List<ObjectId> getGroupOidsForProject(ObjectId id)throws SQLException{
        final List<ObjectId>lstRet=new ArrayList<>();
        final String SQL="SELECT uuid_group FROM pt_projectgroupmap WHERE uuid_project=?";
        try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(SQL)){
            stmt.setObjectId(1, id);
            try(IResultSet resultSet=stmt.executeQuery()){
                while(resultSet.next())lstRet.add(resultSet.getObjectId(1));
            }
        }
        return lstRet;
    }

    /**
     * Returns null when no row matches, and it returns deleted projects too because there is no
     * date_deleted filter.
     */
    Project getProject(ObjectId id)throws SQLException{
        final String SQL="SELECT uuid,uuid_parent,name,description,date_creation,date_modified,date_deleted,active,pto,note,"
                +"(SELECT count(*) FROM pt_timedata  WHERE pt_timedata.uuid_project=pt_project.uuid),(SELECT count(*) FROM pt_project AS child WHERE child.uuid_parent=pt_project.uuid) "
                +"FROM pt_project WHERE uuid=?";
        Project proj=null;
        try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(SQL)){
            stmt.setObjectId(1, id);
            try(IResultSet resultSet=stmt.executeQuery()){
                if(resultSet.next()){
                    proj=createProject(resultSet);
                }
            }
        }
        return proj;
    }
    
    /**
     * Matches the name exactly without filtering deleted projects; if several rows share the name,
     * only the first one returned is used.
     */
    Project getProjectByName(String name)throws SQLException{
        final String SQL="SELECT uuid,uuid_parent,name,description,"
                +"date_creation,date_modified,date_deleted,active,pto,note,"
                +"(SELECT count(*) FROM pt_timedata  WHERE pt_timedata.uuid_project=proj.uuid),"
                +"(SELECT count(*) FROM pt_project WHERE uuid_parent=proj.uuid) "
                +"FROM pt_project AS proj WHERE name=?";
        Project project=null;
        try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(SQL)){
            stmt.setString(1, name);
            try(IResultSet resultSet=stmt.executeQuery()){
                if(resultSet.next()){
                    project=createProject(resultSet);
                }
            }
        }
        return project;
    }
    
    /**
     * A user reaches a project through any group they belong to: pt_usergroupmap gives the user's
     * groups, and pt_projectgroupmap gives those groups' projects. Only active projects qualify,
     * and when blnIncludeDeleted is false, deleted ones are excluded as well.
     */
    List<Project> getProjectsForUser(ObjectId oidUser,boolean blnIncludeDeleted) throws SQLException{
        String strSQL;
        if(blnIncludeDeleted)
            strSQL="SELECT uuid,uuid_parent,name,description,date_creation,date_modified,date_deleted,active,pto,note,"
                + "(SELECT count(*) FROM pt_timedata WHERE pt_timedata.uuid_project=pt_project.uuid),"
                + "(SELECT count(*) FROM pt_project AS child WHERE child.uuid_parent=pt_project.uuid) FROM pt_project WHERE active=? AND uuid IN "
                + "(SELECT uuid_project FROM pt_projectgroupmap WHERE uuid_group IN "
                + "(SELECT uuid_group from pt_usergroupmap WHERE uuid_user=?)) ORDER BY name";
        else
            strSQL="SELECT uuid,uuid_parent,name,description,date_creation,date_modified,date_deleted,active,pto,note,"
                + "(SELECT count(*) FROM pt_timedata WHERE pt_timedata.uuid_project=pt_project.uuid),"
                + "(SELECT count(*) FROM pt_project AS child WHERE child.uuid_parent=pt_project.uuid) FROM pt_project WHERE date_deleted IS NULL AND active=? AND uuid IN "
                + "(SELECT uuid_project FROM pt_projectgroupmap WHERE uuid_group IN "
                + "(SELECT uuid_group from pt_usergroupmap WHERE uuid_user=?)) ORDER BY name";
        Project project;
        final List<Project>lstRet=new ArrayList<>();
        try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(strSQL)){
            // Parameter 1 is the active filter and parameter 2 the user id, in the same order in
            // both queries.
            stmt.setBoolean(1, Boolean.TRUE);
            stmt.setObjectId(2, oidUser);
            try(IResultSet resultSet=stmt.executeQuery()){
                while(resultSet.next()){
                    project=createProject(resultSet);
                    lstRet.add(project);
                }
            }
        }
        return lstRet;
    }
    
    /**
     * Both counts share one connection; e.g. a project with 0 time data rows and 2 group mappings
     * still counts as in use.
     */
    boolean isProjectInUse(ObjectId id)throws SQLException{
        final String SQL="SELECT count(uuid) FROM pt_timedata WHERE uuid_project=?";
        boolean blnInUse=false;
        try(IConnection conn=_connHandler.getConnection()){
            try(IPreparedStatement stmt=conn.prepareStatement(SQL)){
                stmt.setObjectId(1, id);
                try(IResultSet resultSet=stmt.executeQuery()){
                    if(resultSet.next()){
                        blnInUse=resultSet.getLong(1)>0;
                    }
                }
            }
            // Group memberships only checked when there is no time data
            if(!blnInUse){
                final String SQL2="SELECT count(uuid_group) FROM pt_projectgroupmap WHERE uuid_project=?";
                try(IPreparedStatement stmt=conn.prepareStatement(SQL2)){
                    stmt.setObjectId(1, id);
                    try(IResultSet resultSet=stmt.executeQuery()){
                        if(resultSet.next()){
                            blnInUse=resultSet.getLong(1)>0;
                        }
                    }
                }
            }
        }
        return blnInUse;
    }
    
    /**
     * Removing a mapping that does not exist throws, since exactly one row must go.
     */
    void removeGroupMember(ObjectId groupId,ObjectId projectId)throws SQLException{
        final String SQL="DELETE FROM pt_projectgroupmap WHERE uuid_group=? AND uuid_project=?";
        try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(SQL)){
            stmt.setObjectId(1, groupId);
            stmt.setObjectId(2, projectId);
            final int recordsDeleted=stmt.executeUpdate();
            if(recordsDeleted!=1)throw new SQLException("Record not deleted");
        }
    }
    
    void removeProjectFromAllGroups(ObjectId id)throws SQLException{
        final String SQL="DELETE FROM pt_projectgroupmap WHERE uuid_project=?";
        try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(SQL)){
            stmt.setObjectId(1, id);
            // The row count is not checked, so a project with no groups passes.
            stmt.executeUpdate();
        }
    }

    /**
     * Moves every direct child of oidOldParent to oidNewParent and returns how many rows changed;
     * 0 when there are no children.
     */
    int reparentProjects(ObjectId oidOldParent, ObjectId oidNewParent)throws SQLException{
        final String SQL="UPDATE pt_project SET uuid_parent=? WHERE uuid_parent=?";
        try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(SQL)){
            stmt.setObjectId(1, oidNewParent);
            stmt.setObjectId(2,oidOldParent);
            return stmt.executeUpdate();
        }
    }
    
    /**
     * A project with an oid is updated in place. Otherwise it is inserted under newOid if one is
     * given or under a generated id, and that id is then set on the project so later saves update
     * it.
     */
    void save(Project project,ObjectId newOid)throws SQLException{
        if(project.hasOid()){
            final String SQL="UPDATE pt_project SET uuid_parent=?,name=?,description=?,date_modified=?,date_deleted=?,active=?,pto=?,note=? WHERE uuid=?";
            try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(SQL)){
                stmt.setObjectId(1, project.getParentOid());
                stmt.setString(2, project.getName(),32);
                stmt.setString(3, project.getDescription());
                // date_modified is set to now on every update, and date_creation is never changed
                // here.
                stmt.setTimestamp(4, Timestamp.getCurrent());
                // date_deleted is taken from the project, so setting or clearing it on the object
                // and saving is how soft delete and undelete reach the table.
                stmt.setTimestamp(5, project.getDateDeleted());
                stmt.setBoolean(6, project.isActive());
                stmt.setBoolean(7, project.isPto());
                stmt.setString(8,project.getNote());
                stmt.setObjectId(9,project.getOid());
                int updated=stmt.executeUpdate();
                if(updated!=1)throw new SQLException("Record not modified");
            }
        }else{
            final ObjectId oid;
            if(newOid!=null)
                oid=newOid;
            else
                oid=ObjectId.generateNewId();
            // New rows get the current time for both creation and modification and no deletion
            // date.
            final String SQL="INSERT INTO pt_project (uuid,uuid_parent,name,description,date_creation,date_modified,active,pto,note) VALUES (?,?,?,?,?,?,?,?,?)";
            try(IConnection conn=_connHandler.getConnection();IPreparedStatement stmt=conn.prepareStatement(SQL)){
                stmt.setObjectId(1, oid);
                stmt.setObjectId(2, project.getParentOid());
                stmt.setString(3,project.getName(),32);
                stmt.setString(4, project.getDescription());
                stmt.setTimestamp(5, Timestamp.getCurrent());
                stmt.setTimestamp(6, Timestamp.getCurrent());
                stmt.setBoolean(7, project.isActive());
                stmt.setBoolean(8, project.isPto());
                stmt.setString(9,project.getNote());
                final int inserted=stmt.executeUpdate();
                if(inserted!=1)throw new SQLException("Record not inserted");
            }
            // The oid is set only after the insert succeeded.
            project.setOid(oid);
        }
    }
    
    /**
     * Supplies this storage's ModelMgr to the static factory for the query methods.
     */
    private Project createProject(IResultSet resultSet)throws SQLException{
        return createProject(_modelMgr,resultSet);
    }
}
