/*
 * Exposes the project administration calls as JSON endpoints that all take POST and sit under the
 * "/project" path. Every endpoint opens a tracker item, checks the caller's session against a
 * required role, and then works through the project manager and, for group lists, the user
 * manager. ConvProject and ConvUserGroup convert between the request and response objects and the
 * IProject model. The calls that change data (create, delete, save and group assignment changes)
 * also write an event through storeEvent, with the project name in its text.
 */
package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.tlog.ITrackerItem;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XInternal;
import lanvarex.ptrac.err.XNotFound;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.EEventAction;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.IProjectMgr;
import lanvarex.ptrac.exif.XIllegalOperation;
import lanvarex.ptrac.gs.ConvProject;
import lanvarex.ptrac.gs.ConvUserGroup;
import lanvarex.ptrac.gs.GsProject;
import lanvarex.ptrac.gs.GsUserGroupSel;
import lanvarex.ptrac.gs.GsUserGroupSelection;
import lanvarex.ptrac.web.core.SessionInfo;

@RestController
public class ProjectCntrl extends BaseCntrl 
{
    /**
     * Serves as both the URL prefix of every endpoint and the category string passed to
     * Tracker.openTracker.
     */
    private final static String PREFIX = "/project";

    /**
     * Asks the manager for a new IProject, copies the request fields onto it, saves it, and then
     * logs a PROJECT_CREATE event. The response is converted from the saved IProject rather than
     * echoed from the request body.
     */
    @Operation(summary = "Create a new project", description = "Create a new project and store it in the database.")
    @PostMapping(value = PREFIX+"/createProject" , produces = "application/json")
    public @ResponseBody GsProject createProject(@RequestHeader(name="Authorization") String sessionId, 
                                                 @RequestBody GsProject project)
            throws XAuthorization, XSession, SQLException
    {
        // The tracker is opened in try-with-resources, so it is closed on a normal return and when
        // the role check or a database call throws.
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "createProject POST")) {
            // Creating a project needs the PROJECT_ADMIN role, and the check runs before any
            // manager access.
            assertSession(sessionId, EUserRole.PROJECT_ADMIN);
            IProjectMgr mgr = getProjectMgr();
            IProject p = mgr.createProject();
            ConvProject.toProject(project, p);
            mgr.save(p, null);
            storeEvent (sessionId, EEventAction.PROJECT_CREATE, "Project "+ p.getName()+" created.");
            return ConvProject.toGsProject(p);
        }
    }

    /**
     * Deletes the project by OID and logs a PROJECT_DELETE event that carries its name.
     */
    @Operation(summary = "Delete project", description = "Delete a project from the database.")
    @PostMapping(value = PREFIX+"/deleteProject" , produces = "application/json")
    public @ResponseBody void deleteProject (@RequestHeader(name="Authorization") String sessionId, 
                                             @RequestBody ObjectId projectOid) 
                    throws XAuthorization, XSession, SQLException
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "deleteProject POST")) {
            assertSession(sessionId, EUserRole.PROJECT_ADMIN);
            IProjectMgr mgr = getProjectMgr();
            // The name is read before the delete so the event text can still include it. If the
            // lookup finds nothing, getProjectName yields "<unknown>" and the delete is attempted
            // anyway.
            String name = getProjectName (projectOid);
            mgr.deleteProject(projectOid);
            storeEvent (sessionId, EEventAction.PROJECT_DELETE, "Project "+name+" deleted.");
        }
    }

    /**
     * Returns true only when the name lookup returns a non-null project. It needs no special role;
     * only a valid session is checked, using EUserRole.NONE.
     */
    @Operation(summary = "Check if a project exists", description = "Service to check if a project (by name) exists.")
    @PostMapping(value = PREFIX+"/existsProjectByName" , produces = "application/json")
    public  @ResponseBody Boolean existsProjectByName(@RequestHeader(name="Authorization") String sessionId, 
                                                      @RequestBody String projectName)
            throws XAuthorization, XSession, SQLException
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "existsProjectByName POST")) {
            assertSession(sessionId, EUserRole.NONE);
            // The raw request body goes through prepString before the lookup, the same as in
            // getProjectByName, so both endpoints look up the same key for a given input.
            IProject p = getProjectMgr().getProject(prepString(projectName));
            return p != null;
        }
    }

    /**
     * Hands the choice of valid parent projects for the given OID to the project manager and
     * converts the resulting list to an array.
     */
    @Operation(summary = "Get possible parent projects", description = "Returns the possible parents for the specified project.")
    @PostMapping(value = PREFIX+"/getPossibleProjectParents" , produces = "application/json")
    public @ResponseBody GsProject[] getPossibleProjectParents(@RequestHeader(name="Authorization") String sessionId, 
                                                               @RequestBody ObjectId oid)
            throws XAuthorization, XSession, SQLException
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "getPossibleProjectParents POST")) {
            assertSession(sessionId, EUserRole.NONE);
            List<IProject> projects = getProjectMgr().getPossibleParents(oid);
            return ConvProject.toGsProjectVector(projects);
        }
    }

    /**
     * Looks up one project by OID. The result of getProject is passed straight to the converter,
     * with no not-found check here.
     */
    @Operation(summary = "Lookup project", description = "Service to lookup a project by the OID.")
    @PostMapping(value = PREFIX+"/getProject" , produces = "application/json")
    public @ResponseBody GsProject getProject (@RequestHeader(name="Authorization") String sessionId,  
                                               @RequestBody ObjectId projectOid)
            throws XAuthorization, XSession, SQLException
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "getProject POST")) {
            assertSession(sessionId, EUserRole.NONE);
            return ConvProject.toGsProject(getProjectMgr().getProject(projectOid));
        }
    }

    @Operation(summary = "Lookup project by name", description = "Service to lookup a project by the project name.")
    @PostMapping(value = PREFIX+"/getProjectByName" , produces = "application/json")
    public @ResponseBody GsProject getProjectByName (@RequestHeader(name="Authorization") String sessionId,  
                                                     @RequestBody String projectName)
            throws XAuthorization, XSession, SQLException
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "getProjectByName POST")) {
            assertSession(sessionId, EUserRole.NONE);
            return ConvProject.toGsProject(getProjectMgr().getProject(prepString(projectName)));
        }
    }

    /**
     * Starts from every user group and sets the selected flag on those the project belongs to. For
     * example, with groups A, B and C and a project in B only, the result is A false, B true, C
     * false.
     */
    @Operation(summary = "Get project group selection", description = "Service which returns a list of all the groups and marks the groups where the project is member as selected. If no project is specified it return all the groups as unselected.")
    @PostMapping(value = PREFIX+"/getProjectGroupSelection" , produces = "application/json")
    public @ResponseBody GsUserGroupSel[] getProjectGroupSelection(@RequestHeader(name="Authorization") String sessionId,  
                                                                   @RequestBody ObjectId projectOid)
            throws SQLException, XAuthorization, XSession
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "getProjectGroupSelection POST")) {
            assertSession(sessionId, EUserRole.NONE);
            GsUserGroupSel[] ugp = ConvUserGroup.toGsUserGroupSelVector(getUserMgr().getGroups());
            // A null OID and an OID whose isNull() is true are handled the same way. In both cases
            // every entry is explicitly set to unselected.
            if (projectOid != null && !projectOid.isNull()) {
                List<ObjectId> groupOids = getProjectMgr().getGroupOidsForProject(projectOid);
                // The project's group OIDs are placed in a set so that each per-group membership
                // test is a set lookup rather than a scan of the list.
                Set<ObjectId> set = new TreeSet<>(groupOids);
                for (GsUserGroupSel s : ugp) {
                    if (set.contains(s.getOid())) {
                        s.setSelected(true);
                    }
                }
            } else {
                for (GsUserGroupSel s : ugp) {
                    s.setSelected(false);
                }
            }
            return ugp;
        }
    }

    /**
     * Returns every project known to the manager, converted to an array, with no filtering by
     * user.
     */
    @Operation(summary = "Get projects", description = "Returns a list of the defined project.")
    @PostMapping(value = PREFIX+"/getProjects" , produces = "application/json")
    public @ResponseBody GsProject[] getProjects(@RequestHeader(name="Authorization") String sessionId)
            throws SQLException, XAuthorization, XSession
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "getProjects POST")) {
            assertSession(sessionId, EUserRole.NONE);
            List<IProject> projects = getProjectMgr().getProjects();
            return ConvProject.toGsProjectVector(projects);
        }
    }

    /**
     * Unlike getProjects, this filters the projects by the user who owns the session, whose OID is
     * read from the stored session information.
     */
    @Operation(summary = "Get available projects for user", description = "Service returning the projects available for the current user.")
    @PostMapping(value = PREFIX+"/getProjectsForUser" , produces = "application/json")
    public @ResponseBody GsProject[] getProjectsForUser(@RequestHeader(name="Authorization") String sessionId)
            throws SQLException, XAuthorization, XSession, XInternal
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "getProjectsForUser POST")) {
            assertSession(sessionId, EUserRole.NONE);
            
            Optional<SessionInfo> si = getSessionImp(sessionId);
            // The session has already passed assertSession, so a missing SessionInfo at this point
            // is reported as an internal error rather than a session error.
            if (!si.isPresent()) {
                throw new XInternal("Session information not found (?)");
            }
            ObjectId userOid = si.get().getUserOid();
            List<IProject> projects = getProjectMgr().getProjectsForUser(userOid);
            return ConvProject.toGsProjectVector(projects);
        }
    }

    /**
     * Only updates a project that already exists. An unknown OID raises XNotFound, so this call
     * never creates a project.
     */
    @Operation(summary = "Save project", description = "Save a project definition to the database.")
    @PostMapping(value = PREFIX+"/saveProject" , produces = "application/json")
    public @ResponseBody GsProject saveProject(@RequestHeader(name="Authorization") String sessionId, 
                                               @RequestBody GsProject gsProject)
            throws XAuthorization, XSession, SQLException, XNotFound
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "saveProject POST")) {
            assertSession(sessionId, EUserRole.PROJECT_ADMIN);
            IProject prj = getProjectMgr().getProject(gsProject.getOid());
            if (prj == null) {
                throw new XNotFound ("Project not found");
            }
            // The request fields are copied onto the loaded instance, which keeps the stored
            // identity and then goes through the same save call that createProject uses.
            ConvProject.toProject(gsProject, prj);
            getProjectMgr().save(prj, null);
            storeEvent (sessionId, EEventAction.PROJECT_MODIFY, "Project "+prj.getName()+" modified.");
            return ConvProject.toGsProject(prj);
        }
    }

    /**
     * Applies only the differences between the submitted selection and the project's current
     * groups. For example, if the project is in groups B and C and the request marks A selected
     * and C unselected, then A is added, C is removed, and B is left alone.
     */
    @Operation(summary = "Assign groups to project", description = "Service which assigns the list of groups for a project.")
    @PostMapping(value = PREFIX+"/setProjectGroupSelection" , produces = "application/json")
    public @ResponseBody void setProjectGroupSelection(@RequestHeader(name="Authorization") String sessionId, 
                                                       @RequestBody GsUserGroupSelection infoSelection)
            throws XAuthorization, XSession, SQLException, XNotFound 
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "setProjectGroupSelection POST")) {
            assertSession(sessionId, EUserRole.PROJECT_ADMIN);
            IProjectMgr projectMgr = getProjectMgr();
            ObjectId projectOid = infoSelection.getObjectOid();
            List<ObjectId> groupOids = projectMgr.getGroupOidsForProject(projectOid);
            // This is a snapshot of the memberships taken before any changes, so adds and removes
            // made in the loop below do not affect the later membership tests.
            Set<ObjectId> set = new HashSet<>(groupOids);
            boolean someModifications = false;
            // Groups that do not appear in the submitted selection keep whatever membership they
            // have now.
            for (GsUserGroupSel ugs : infoSelection.getSelection()) {
                ObjectId oid = ugs.getOid();
                if (ugs.isSelected()) {
                    if (!set.contains(oid)) {
                        projectMgr.addGroupMember(oid, projectOid);
                        someModifications = true;
                    }
                } else {
                    // Nothing is removed when the group is unselected and already absent from the
                    // project, so no manager call is made for that entry.
                    if (!ugs.isSelected() && set.contains(oid)) {
                        projectMgr.removeGroupMember(oid, projectOid);
                        someModifications = true;
                    }
                }
            }
            // The event is written only if at least one group was added or removed. A request that
            // changes nothing leaves no trace in the event log.
            if (someModifications) {
                storeEvent (sessionId, EEventAction.PROJECT_MODIFY, "Project "+getProjectName(projectOid)+" modified user groups.");
            }
        }
    }

    /**
     * Undeleting requires the USER_ADMIN role, while create, delete and save require
     * PROJECT_ADMIN. No event is stored for this call.
     */
    @Operation(summary = "Undelete a deleted project.", description = "Undelete a deleted project.")
    @PostMapping(value = PREFIX+"/undeleteProject" , produces = "application/json")
    public @ResponseBody void undeleteProject(@RequestHeader(name="Authorization") String sessionId, 
                                              @RequestBody ObjectId projectOid)
            throws XAuthorization, XSession, SQLException, XIllegalOperation 
    {
        try (ITrackerItem t = Tracker.openTracker(PREFIX, "undeleteProject POST")) {
            assertSession(sessionId, EUserRole.USER_ADMIN);
            IProjectMgr mgr = getProjectMgr();
            mgr.undeleteProject(projectOid);
        }
    }

    /**
     * Resolves a project name for event text. If the project cannot be found, it returns the
     * literal "<unknown>" instead of null.
     */
    private String getProjectName (ObjectId projectOid)
            throws SQLException
    {
        IProject p = getProjectMgr().getProject(projectOid);
        String s;
        if (p != null) {
            s = p.getName();
        } else {
            s = "<unknown>";
        }
        return s;
    }
}
