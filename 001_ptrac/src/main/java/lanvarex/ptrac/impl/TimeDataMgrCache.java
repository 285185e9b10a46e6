/*
 * Memoises project and user lookups by exact name for the lifetime of one instance, so a batch
 * import resolves each name through the project and user managers only once. Names that resolve to
 * null are remembered too, so an unknown name is queried a single time.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

import lanvarex.ptrac.exif.IModelMgr;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.IProjectMgr;
import lanvarex.ptrac.exif.ITimeDataMgrCache;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserMgr;

public class TimeDataMgrCache implements ITimeDataMgrCache {

	public TimeDataMgrCache(IModelMgr modelMgr) throws SQLException {
		_projectMgr = modelMgr.getProjectMgr();
		_userMgr = modelMgr.getUserMgr();
	}

	public IProject getProject(String projectName) throws SQLException {

		// ----- Local variables
		IProject project;

		// ----- Already fetched?
		project = _projects.get(projectName);

		// ----- Not fetched, fetch now
		if (project == null) {
			// containsKey tells a name never looked up from one stored as null, which get alone
			// cannot do.
			if (!_projects.containsKey(projectName)) {
				project = _projectMgr.getProject(projectName);
				_projects.put(projectName, project);
			}
		}

		return project;
	}

	public IUser getUser(String userId) throws SQLException {

		// ----- Local variables
		IUser user;

		// ----- Already fetched?
		user = _users.get(userId);

		// ----- Not fetched, fetch now
		if (user == null) {
			if (!_users.containsKey(userId)) {
				user = _userMgr.getUser(userId);
				_users.put(userId, user);
			}
		}

		return user;
	}

	/**
	 * Keys compare as exact strings, so names differing in case are separate entries.
	 */
	private final Map<String, IProject> _projects = new TreeMap<>();
	private final IProjectMgr _projectMgr;
	private final IUserMgr _userMgr;
	private final Map<String, IUser> _users = new TreeMap<>();
}
