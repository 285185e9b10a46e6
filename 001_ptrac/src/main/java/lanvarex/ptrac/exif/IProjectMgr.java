package lanvarex.ptrac.exif;

import java.sql.SQLException;
import java.util.List;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.ObjectId;

/**
 * Interface for the project manager.
 */
public interface IProjectMgr
{

	/**
	 * Add new member to user group.
	 *
	 * @param groupId  Id of user group
	 * @param memberId Id of new member
	 */
	void addGroupMember(ObjectId groupId, ObjectId memberId) throws SQLException;

	/**
	 * Create a new empty project.
	 *
	 * @return New project
	 */
	IProject createProject();

	/**
	 * Creates a project from serialized data.
	 *
	 * @param data           Projects serialized data
	 * @param outputListener Output listener for importing project
	 * @param errorListener  Error listener for importing project
	 */
	void createProject(SrProject data, IOutputListener outputListener, IOutputListener errorListener) throws Exception;

	/**
	 * Delete the project.
	 *
	 * @param p Project to delete
	 */
	void delete(IProject p) throws SQLException;

	/**
	 * Delete project with id.
	 *
	 * @param projectId Id of project
	 */
	void deleteProject(ObjectId projectId) throws SQLException;

	/**
	 * Gets list of group ids for the project.
	 *
	 * @param projectId Id of project
	 * @return List of group ids
	 */
	List<ObjectId> getGroupOidsForProject(ObjectId projectId) throws SQLException;

	/**
	 * Get list of projects that can be a parent to the project with id: ignoreId.
	 *
	 * @param ignoreId PObject id to ignore
	 * @return List of projects that can be a parent
	 */
	List<IProject> getPossibleParents(ObjectId ignoreId) throws SQLException;

	/**
	 * Get project with identification.
	 *
	 * @param identification Project identification
	 * @return Project
	 */
	IProject getProject(String identification) throws SQLException;

	/**
	 * Get project with id.
	 *
	 * @param projectId Id of project
	 * @return Project
	 */
	IProject getProject(ObjectId projectId) throws SQLException;

	/**
	 * Create a new project import and/or export.
	 *
	 * @param outputListener Output listener
	 * @param errorListener  Error listener
	 * @return new ProjectExpImp
	 */
	IProjectExpImp getProjectExpImp(IOutputListener outputListener, IOutputListener errorListener);

	/**
	 * Gets list of projects.
	 *
	 * @return List of projects
	 */
	List<IProject> getProjects() throws SQLException;

	/**
	 * Gets list of projects for the user.
	 *
	 * @param userOid User oid to get projects for
	 * @return List of projects for the user
	 */
	List<IProject> getProjectsForUser(ObjectId userOid) throws SQLException;

	/**
	 * Modifies a project with new data.
	 *
	 * @param project        Save modified data to this project.
	 * @param srProject      New data for project
	 * @param outputListener Output listener for importing project
	 * @param errorListener  Error listener for importing project
	 */
	boolean modifyProject(IProject project, SrProject srProject, IOutputListener outputListener,
			IOutputListener errorListener) throws XImport;

	/**
	 * Remove member from user group.
	 *
	 * @param groupId  Id of user group
	 * @param memberId Id of member to remove
	 */
	void removeGroupMember(ObjectId groupId, ObjectId memberId) throws SQLException;

	/**
	 * Save the project.
	 *
	 * @param p      Project to save
	 * @param newOid Id to give a new project (null for a generated id)
	 */
	void save(IProject p, ObjectId newOid) throws SQLException;

	/**
	 * Serialize all projects to the listener.
	 *
	 * @param outputListener Listener receiving the serialized projects
	 */
	void serializeProjects(ISrProjectListener outputListener) throws SQLException, Exception;

	/**
	 * Undelete the project.
	 *
	 * @param id Id of deleted project.
	 */
	void undeleteProject(ObjectId id) throws SQLException, XIllegalOperation;
}
