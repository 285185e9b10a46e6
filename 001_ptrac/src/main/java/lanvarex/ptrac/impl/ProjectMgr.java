/*
 * Manages projects for the rest of the model by checking calls and passing them to the
 * ProjectStorage it gets from ModelMgr, which runs the SQL. Import calls take an SrProject and
 * copy it onto a new or existing project. They save it, then tie it to user groups by name,
 * creating any missing group through the user manager and writing progress and errors to the
 * output listeners. Deleting keeps the tree connected by moving children to the deleted project's
 * parent, and referenced projects are only stamped with a deletion date, which undeleteProject
 * clears. Parent choices exclude the project itself and its descendants.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lanvarex.lib.log.Log;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.IProjectExpImp;
import lanvarex.ptrac.exif.IProjectMgr;
import lanvarex.ptrac.exif.ISrProjectListener;
import lanvarex.ptrac.exif.IUserGroup;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.exif.SrProject;
import lanvarex.ptrac.exif.XIllegalOperation;
import lanvarex.ptrac.exif.XImport;

public class ProjectMgr extends ManagerBase implements IProjectMgr{
    private final ProjectStorage _storage;
    
    ProjectMgr(ModelMgr modelMgr)throws SQLException{
        super(modelMgr);
        _storage=modelMgr.getProjectStorage();
    }

    @Override
    public void addGroupMember(ObjectId groupId,ObjectId projectId)throws SQLException{
        _storage.addGroupMember(groupId, projectId);
    }

    @Override
    public IProject createProject(){
        return new Project(getModelMgr());
    }

    @Override
    public void createProject(SrProject srProject,IOutputListener parOutputInfo,IOutputListener parOutputError)throws XImport{
        IOutputListener outputInfo=getOutput(parOutputInfo);
        IOutputListener outputError=getOutput(parOutputError);
        // The SrProject fields are copied onto a fresh Project and saved with the oid carried by
        // srProject, so an imported project keeps that id when it has no oid yet; a null oid lets
        // storage generate one.
        IProject project=createProject();
        try{
            SrProject.toProject(getModelMgr(), srProject,project);
            save(project,srProject.getOid());
        }catch(SQLException ex){
            outputError.println("Failed saving project "+srProject.getName());
            throw new XImport("Failed saving project "+srProject.getName(), ex);
        }
        // Groups are attached only after the save succeeded, because addGroups reads the project's
        // oid to look up and add memberships.
        addGroups(srProject,project,outputInfo,outputError);
    }

    @Override
    public void delete(IProject project)throws SQLException{
        // The cast requires this package's Project; any other IProject implementation fails with
        // ClassCastException.
        deleteProject(((Project)project).getOid());
    }

    @Override
    public void deleteProject(ObjectId id)throws SQLException{
        // In use means the project has time data or, failing that, at least one group membership.
        boolean blnInUse=_storage.isProjectInUse(id);      
        Project project=_storage.getProject(id);
        ObjectId parentId=project.getParentOid();
        // Projects that are referenced are only marked as deleted
        if(blnInUse){
            // Children move up one level, e.g. with A>B>C, deleting B leaves C directly under A.
            _storage.reparentProjects(id,parentId);
            // The soft-deleted project is detached from the tree and stamped, so
            // getAllProjects(false) and getProjectsForUser(...,false) no longer return it.
            project.setParentOid(null);
            project.setDateDeleted(Timestamp.getCurrent());
            _storage.save(project,null);
        }else{
            _storage.reparentProjects(id,parentId);
            // Storage removes the group mappings before the project row itself.
            _storage.deleteProject(id);
        }
    }

    @Override
    public List<ObjectId> getGroupOidsForProject(ObjectId projectId)throws SQLException{
        return _storage.getGroupOidsForProject(projectId);
    }

    @Override
    public List<IProject> getPossibleParents(ObjectId oidProject)throws SQLException{
        // Only non-deleted projects are candidates, and the map lets isChildOf walk parent links
        // without further queries.
        List<Project> lstProjects=_storage.getAllProjects(false);
        final Map<ObjectId,Project> mapProjects=new HashMap<>();
        final List<IProject> lstPossible=new ArrayList<>();
        lstProjects.forEach(proj->mapProjects.put(proj.getOid(),proj));
        final Project target=mapProjects.get(oidProject);
        try{
            // A candidate is dropped when it is the target or has the target among its ancestors;
            // e.g. with A>B>C, asking for B's possible parents keeps A but drops B and C.
            lstProjects.stream()
                .filter(proj->proj!=null)
                .filter(proj->!isChildOf(target,proj,mapProjects))
                .forEachOrdered(proj->lstPossible.add(proj));
            return lstPossible;
        }catch(final Throwable t){
            throw new SQLException(t.getMessage(),t);
        }
    }

    @Override
    public Project getProject(String name)throws SQLException{
        return _storage.getProjectByName(name);
    }

    @Override
    public Project getProject(ObjectId id)throws SQLException{
        return _storage.getProject(id);
    }

    @Override
    public IProjectExpImp getProjectExpImp(IOutputListener outputInfo,IOutputListener outputError){
        IOutputListener outInfo=getOutput(outputInfo);
        IOutputListener outError=getOutput(outputError);
        return new ProjectExpImp(this,outInfo,outError);
    }

    @Override
    public List<IProject> getProjects()throws SQLException{
        List<Project> lstProjects=_storage.getAllProjects(false);
        // Copied into a new list so the element type widens from Project to IProject.
        return new ArrayList<>(lstProjects);
    }

    @Override
    public List<IProject> getProjectsForUser(ObjectId idUser)throws SQLException{
        List<Project> lstProjects=_storage.getProjectsForUser(idUser,false);
        return new ArrayList<>(lstProjects);
    }

    @Override
    public boolean modifyProject(IProject project,SrProject srProject,IOutputListener parOutputInfo,IOutputListener parOutputError)throws XImport{
        boolean blnModified=false;
        IOutputListener outputInfo=getOutput(parOutputInfo);
        IOutputListener outputError=getOutput(parOutputError);
        // Each field is set only when it differs from the import value, so blnModified is true
        // only after a real change; Objects.equals treats two nulls as equal.
        if(project.isActive()!=srProject.isActive()){
            project.setActive(srProject.isActive());
            blnModified=true;
        }
        if(!Objects.equals(project.getDescription(),srProject.getDescription())){
            project.setDescription(srProject.getDescription());
            blnModified=true;
        }
        if(!Objects.equals(project.getNote(),srProject.getNote())){
            project.setNote(srProject.getNote());
            blnModified=true;
        }
        if(project.isPto()!=srProject.isPto()){
            project.setPto(srProject.isPto());
            blnModified=true;
        }
        // Memberships are written straight to storage here, and their result does not feed
        // blnModified, so a change in groups alone does not trigger the save below.
        addGroups(srProject,project,outputInfo,outputError);
        try{
            // Parents are compared by name: a non-null import parent replaces the current one when
            // the names differ, and a null import parent clears an existing one. An unknown parent
            // name is only reported on outputError and leaves the parent as it was.
            final String strCurrentParent=srProject.getParentName();
            final String strExistingParent=getParentName(project);
            if(strCurrentParent!=null){
                if(!strCurrentParent.equals(strExistingParent)){
                    final IProject parent=getProject(strCurrentParent);
                    if(parent==null){
                        outputError.println("Cannot find parent project "+strCurrentParent);
                    }else{
                        project.setParentOid(parent.getOid());
                        blnModified=true;
                    }
                }
            }else{
                if(strExistingParent!=null){
                    project.setParentOid(null);
                    blnModified=true;
                }
            }
        }catch(SQLException ex){
            throw new XImport("Failed importing project "+srProject.getName(), ex);
        }
        // Nothing is written and nothing is reported when no tracked field changed.
        if(blnModified){
            try{
                save(project,null);
                outputInfo.println("Modified project: "+srProject.getName());
            }catch(SQLException ex){
                throw new XImport("Failed saving project "+srProject.getName(), ex);
            }
        }
        return blnModified;
    }

    @Override
    public void removeGroupMember(ObjectId groupId,ObjectId projectId)throws SQLException{
        _storage.removeGroupMember(groupId,projectId);
    }

    @Override
    public void save(IProject parProject,ObjectId oid)throws SQLException{
        // The name is trimmed before validation and stored trimmed, e.g. "  Alpha " is saved as
        // "Alpha"; getName must not return null here.
        String strName=parProject.getName().trim();
        if(!Utils.isNameValid(strName)){
            throw new SQLException("Project name cannot be empty.");
        }
        ObjectId oidProject=parProject.getOid();
        // A new project has no oid yet, so only saved projects get the self-parent check; longer
        // loops are caught later by the 100-step limit in isChildOf.
        if(oidProject!=null){
            if(oidProject.equals(parProject.getParentOid()))
                throw new SQLException("Illegal project parent.");
        }
        parProject.setName(strName);
        // Storage uses oid only when inserting a project that has no oid; updates ignore it.
        _storage.save((Project)parProject,oid);
    }

    @Override
    public void serializeProjects(ISrProjectListener listener)throws SQLException,Exception{
        // Projects are converted one at a time in name order, and the listener returning false
        // ends the loop early.
        List<IProject> lstProjects=getProjects();
        SrProject srProject;
        for(IProject proj:lstProjects){
            srProject=SrProject.toSrProject(getModelMgr(),proj);
            if(!listener.notify(srProject))break;
        }
    }

    @Override
    public void undeleteProject(ObjectId id)throws SQLException,XIllegalOperation{
        // getProject looks up by id without a deletion filter, so soft-deleted projects are found
        // here.
        final Project project=getProject(id);
        if(!project.isDeleted())throw new XIllegalOperation("The specified project is not marked as deleted.");
        // Clearing the date makes the project visible to the non-deleted queries again; the parent
        // cleared on delete is not restored.
        project.setDateDeleted(null);
        _storage.save(project,null);
    }

    /**
     * Returns true when at least one membership was added; a null group array means the import
     * says nothing about groups, and nothing changes. Groups are matched by name, and a missing
     * one is created with a fixed description. Existing memberships are fetched once up front so
     * an already linked group is skipped rather than inserted again.
     */
    private boolean addGroups(SrProject srProject,IProject project,IOutputListener outputInfo,IOutputListener outputError)throws XImport{
        boolean blnModified=false;
        final String[] astrGroups=srProject.getGroups();
        if(astrGroups==null)return false;
        List<ObjectId> lstExistingGroupOids=null;
        final IUserMgr userMgr;
        try{
            userMgr=getModelMgr().getUserMgr();
            if(project.getOid()!=null)lstExistingGroupOids=getGroupOidsForProject(project.getOid());
        }catch(SQLException ex){
            Log.fatal("Failed fetching user manager.", ex);
            throw new XImport("Fatal error", ex);
        }
        IUserGroup group;
        for(String strGroup:astrGroups){
            try{
                group=userMgr.getGroup(strGroup);
            }catch(SQLException ex){
                Log.fatal("Failed fetching group.", ex);
                throw new XImport("Failed fetching group information", ex);
            }
            if(group==null){
                group=userMgr.createUserGroup();
                group.setDescription("From imported projects");
                group.setName(strGroup);
                try{
                    userMgr.save(group);
                }catch(SQLException ex){
                    outputError.println("Failed creating group: "+strGroup);
                    throw new XImport("Failed creating group: "+strGroup, ex);
                }
                outputInfo.println("    created group "+strGroup);
            }
            if(!lstExistingGroupOids.contains(group.getOid())){
                try{
                    addGroupMember(group.getOid(),project.getOid());
                    blnModified=true;
                }catch(SQLException ex){
                    outputError.println("Failed adding project "+srProject.getName()+"to group: "+strGroup);
                    throw new XImport("Failed adding project "+srProject.getName()+"to group: "+strGroup, ex);
                }
            }
        }
        return blnModified;
    }

    /**
     * Returns null for a top-level project; otherwise it loads the parent by oid to get the name
     * that imported parent names are compared with.
     */
    private String getParentName(IProject project)throws SQLException{
        String strName=null;
        ObjectId oidParent=project.getParentOid();
        if(oidParent!=null){
            Project parent=getProject(oidParent);
            strName=parent.getName();
        }
        return strName;
    }

    /**
     * Returns true when candidate is target itself or target appears among candidate's ancestors
     * in map. A parent oid that is missing from map, such as a deleted project's, ends the walk as
     * not a child.
     */
    private boolean isChildOf(Project target,Project candidate,Map<ObjectId,Project> map){
        final ObjectId oidCandidate=candidate.getOid();
        final ObjectId oidTarget=target.getOid();
        if(oidCandidate.equals(oidTarget))return true;
        boolean blnRet=false;
        ObjectId oidParent=candidate.getParentOid();
        if(oidParent!=null){
            int count=0;
            // Walk up the parent chain; a limit guards against cycles
            while(oidParent!=null){
                count++;
                if(count>100)throw new RuntimeException("Error in project definitions.");
                if(oidParent.equals(oidTarget))return true;
                Project parent=map.get(oidParent);
                if(parent!=null){
                    ObjectId nextParentOid=parent.getParentOid();
                    if(nextParentOid!=null){
                        // A project naming itself as parent is reported at once, with its name,
                        // instead of running into the 100-step limit.
                        if(nextParentOid.equals(oidParent))throw new RuntimeException("Error in project definitions, see "+parent.getName());
                    }
                    oidParent=nextParentOid;
                }else{
                    oidParent=null;
                }
            }
        }else{
            return false;
        }
        return blnRet;
    }
}
