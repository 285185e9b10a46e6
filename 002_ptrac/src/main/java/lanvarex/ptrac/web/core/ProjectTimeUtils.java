/*
 * Aggregates time records into per-project summaries. getProjectTimes groups records by project,
 * adds every ancestor project to the map, rolls child totals up into their parents and returns one
 * tree per root project. getProjectUserTimes instead groups by project and then by user, with no
 * hierarchy. Project and user details come from the two managers given to the constructor. Each
 * ProjInfo or ProjUserInfo caches its project after the first lookup. Results at every level are
 * sorted by name.
 */
package lanvarex.ptrac.web.core;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.IProjectMgr;
import lanvarex.ptrac.exif.ITimeRecord;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.gs.ConvProject;
import lanvarex.ptrac.gs.ConvTime;
import lanvarex.ptrac.gs.GsProjectTime;
import lanvarex.ptrac.gs.GsProjectUserTime;
import lanvarex.ptrac.gs.GsUserTime;

public class ProjectTimeUtils {
	public ProjectTimeUtils(IUserMgr userMgr, IProjectMgr projectMgr) {
		_userMgr = userMgr;
		_projectMgr = projectMgr;
	}

	/**
	 * The map from ProjectMap is passed to every ProjInfo call, so parents, children and rolled-up
	 * times all refer to the same entries.
	 */
	public GsProjectTime[] getProjectTimes(List<ITimeRecord> timeData) throws SQLException {
		ProjectMap projMap = new ProjectMap(timeData);

		List<GsProjectTime> projectTimes = new ArrayList<>();
		Map<ObjectId, ProjInfo> projs = projMap.getMap();
		for (ProjInfo pinfo : projMap.getValues()) {
			ProjInfo parent = pinfo.getParent(projs);
			// Only roots are processed. processTimes recurses into every descendant and adds their
			// totals to its own, so calling it on a child as well would count that subtree twice.
			if (parent == null) {
				pinfo.processTimes(projs);
				projectTimes.add(toGsProjectTime(pinfo, projs));
			}
		}

		Collections.sort(projectTimes, (a, b) -> {
			return a.getName().compareTo(b.getName());
		});

		GsProjectTime[] ret = projectTimes.toArray(new GsProjectTime[projectTimes.size()]);

		return ret;
	}

	/**
	 * Parent projects are not added here, so a project with no records of its own does not appear
	 * in this result.
	 */
	public GsProjectUserTime[] getProjectUserTimes(List<ITimeRecord> timeData) throws SQLException {
		Map<ObjectId, ProjUserInfo> uinfos = new TreeMap<>();
		for (ITimeRecord timeRec : timeData) {
			ObjectId projOid = timeRec.getProjectOid();
			ProjUserInfo uinfo = uinfos.get(projOid);
			if (uinfo == null) {
				uinfo = new ProjUserInfo(projOid);
				uinfos.put(projOid, uinfo);
			}
			uinfo.add(timeRec);
		}

		final int size = uinfos.size();
		List<GsProjectUserTime> projectUserTimes = new ArrayList<>(size);
		for (ProjUserInfo uinfo : uinfos.values()) {
			GsProjectUserTime projTime = toGsProjectUserTime(uinfo);
			projectUserTimes.add(projTime);
		}

		Collections.sort(projectUserTimes, (a, b) -> {
			return a.getName().compareTo(b.getName());
		});

		GsProjectUserTime[] ret = projectUserTimes.toArray(new GsProjectUserTime[size]);
		return ret;
	}

	/**
	 * Child lists are already in name order. The time set here is the rolled-up total, so
	 * processTimes must have run on the root first.
	 */
	private GsProjectTime toGsProjectTime(ProjInfo pinfo, Map<ObjectId, ProjInfo> projs) throws SQLException {
		GsProjectTime ptime = new GsProjectTime();

		IProject proj = pinfo.getProject();

		ConvProject.assignToGsProject(proj, ptime);

		List<ProjInfo> subs = pinfo.getChildren(projs);

		Time time = pinfo.getTime();
		ptime.setTime(ConvTime.toGsTime(time));

		List<GsProjectTime> gsSubs = new ArrayList<>();
		for (ProjInfo sub : subs) {
			GsProjectTime subTime = toGsProjectTime(sub, projs);
			gsSubs.add(subTime);
		}

		GsProjectTime[] ret = gsSubs.toArray(new GsProjectTime[gsSubs.size()]);
		ptime.setChildTimes(ret);
		return ptime;
	}

	private GsProjectUserTime toGsProjectUserTime(ProjUserInfo uinfo) throws SQLException {
		GsProjectUserTime ptime = new GsProjectUserTime();

		IProject proj = uinfo.getProject();

		ConvProject.assignToGsProject(proj, ptime);

		ptime.setUserTimes(toGsUserTimeVector(uinfo.getUserTimes()));
		return ptime;
	}

	/**
	 * The summed int is wrapped in a Time before conversion, and the user is looked up again for
	 * each entry.
	 */
	private GsUserTime toGsUserTime(ObjectId userOid, Integer time) throws SQLException {
		GsUserTime utime = new GsUserTime();
		IUser user = _userMgr.getUser(userOid);
		utime.setDisplayName(user.getFullName());
		utime.setFirstName(user.getFirstName());
		utime.setLastName(user.getLastName());
		utime.setTime(ConvTime.toGsTime(new Time(time)));
		return utime;
	}

	private GsUserTime[] toGsUserTimeVector(Set<Map.Entry<ObjectId, Integer>> times) throws SQLException {
		List<GsUserTime> gsUserTimes = new ArrayList<>();
		for (Map.Entry<ObjectId, Integer> entry : times) {
			GsUserTime ut = toGsUserTime(entry.getKey(), entry.getValue());
			gsUserTimes.add(ut);
		}
		Collections.sort(gsUserTimes, (a, b) -> {
			return a.getDisplayName().compareTo(b.getDisplayName());
		});

		GsUserTime[] ret = gsUserTimes.toArray(new GsUserTime[gsUserTimes.size()]);
		return ret;
	}

	/**
	 * Each instance holds its own time summed from records, plus its parent, children and project,
	 * all resolved lazily. Ordering is by project name. An SQLException during comparison is
	 * rethrown unchecked, so sorting can fail with a RuntimeException.
	 */
	private class ProjInfo extends ProjInfoBase implements Comparable<ProjInfo> {

		ProjInfo(ObjectId oid) {
			super(oid);
		}

		@Override
		public int compareTo(ProjInfo o) {
			try {
				IProject p1 = getProject();
				IProject p2 = o.getProject();
				String n1 = p1.getName();
				String n2 = p2.getName();
				int ret = n1.compareTo(n2);
				return ret;
			} catch (SQLException ex) {
				throw new RuntimeException("Failure", ex);
			}
		}

		void add(ITimeRecord timeRec) {
			Time time = timeRec.getTime();
			_time += time.getValue();
		}

		List<ProjInfo> getChildren(Map<ObjectId, ProjInfo> projs) throws SQLException {
			if (_children == null) {
				initializeChildren(projs);
			}
			return _children;
		}

		/**
		 * The parent is resolved once and cached. A parent missing from the map is created with
		 * zero time and inserted, so no caller may iterate the map's values while an uncached
		 * parent is resolved. A root returns null and is queried again on each call.
		 */
		ProjInfo getParent(Map<ObjectId, ProjInfo> projs) throws SQLException {
			if (_parent == null) {
				ObjectId parentOid = getProject().getParentOid();
				if (parentOid != null) {
					_parent = projs.get(parentOid);
					if (_parent == null) {
						_parent = new ProjInfo(parentOid);
						projs.put(parentOid, _parent);
					}
				}
			}
			return _parent;
		}

		IProject getProject() throws SQLException {
			if (_project == null) {
				_project = _projectMgr.getProject(getOid());
			}
			return _project;
		}

		Time getTime() {
			return new Time(_time);
		}

		/**
		 * Example: root A has 30 of its own, child B has 20 and grandchild C has 10. C returns 10,
		 * B becomes 30 and A becomes 60. A second run on the same tree adds the children again.
		 */
		int processTimes(Map<ObjectId, ProjInfo> projs) throws SQLException {
			List<ProjInfo> subs = getChildren(projs);
			int tsum = 0;
			for (ProjInfo sub : subs) {
				int tsub = sub.processTimes(projs);
				tsum += tsub;
			}
			_time += tsum;
			return _time;
		}

		/**
		 * The whole map is scanned for entries whose parent is this project, so the cost grows
		 * with the map size for each project visited.
		 */
		private void initializeChildren(Map<ObjectId, ProjInfo> projs) throws SQLException {
			if (_children == null) {
				_children = new ArrayList<>();
				for (ProjInfo pi : projs.values()) {
					ProjInfo parent = pi.getParent(projs);
					if (parent != null) {
						ObjectId oid = parent.getOid();
						if (getOid().equals(oid)) {
							_children.add(pi);
						}
					}
				}
				Collections.sort(_children);
			}
		}

		private List<ProjInfo> _children = null;
		private ProjInfo _parent;
		private IProject _project = null;
		private int _time = 0;

	}

	private class ProjInfoBase {
		ProjInfoBase(ObjectId projOid) {
			_oid = projOid;
		}

		ObjectId getOid() {
			return _oid;
		}

		private final ObjectId _oid;
	}

	private class ProjUserInfo extends ProjInfoBase implements Comparable<ProjUserInfo> {

		ProjUserInfo(ObjectId projOid) {
			super(projOid);
		}

		@Override
		public int compareTo(ProjUserInfo o) {
			try {
				IProject p1 = getProject();
				IProject p2 = o.getProject();
				String n1 = p1.getName();
				String n2 = p2.getName();
				int ret = n1.compareTo(n2);
				return ret;
			} catch (SQLException ex) {
				throw new RuntimeException("Failure", ex);
			}
		}

		/**
		 * A user's first record stores its value and later records add to it, so records of 15 and
		 * 45 for one user give 60.
		 */
		void add(ITimeRecord timeRec) {
			Time time = timeRec.getTime();
			ObjectId userOid = timeRec.getUserOid();
			Integer userTime = _userTime.get(userOid);
			if (userTime == null) {
				_userTime.put(userOid, time.getValue());
			} else {
				_userTime.put(userOid, userTime.intValue() + time.getValue());
			}
		}

		IProject getProject() throws SQLException {
			if (_project == null) {
				_project = _projectMgr.getProject(getOid());
			}
			return _project;
		}

		Set<Map.Entry<ObjectId, Integer>> getUserTimes() {
			return _userTime.entrySet();
		}

		private IProject _project = null;
		private final Map<ObjectId, Integer> _userTime = new TreeMap<>();
	}

	private class ProjectMap {
		ProjectMap(List<ITimeRecord> timeData) throws SQLException {
			for (ITimeRecord timeRec : timeData) {
				ObjectId projOid = timeRec.getProjectOid();
				ProjInfo pinfo = _projInfos.get(projOid);
				if (pinfo == null) {
					pinfo = new ProjInfo(projOid);
					_projInfos.put(projOid, pinfo);
				}
				pinfo.add(timeRec);
			}

			// Resolve all ancestors so that parent projects are present in the map.
			List<ProjInfo> infos = new ArrayList<>(_projInfos.values());
			// The values are copied first because getParent inserts new ancestors into the map,
			// which would otherwise change the collection being iterated.
			for (ProjInfo pi : infos) {
				ProjInfo parent = pi.getParent(_projInfos);
				// Walking up to the root creates each missing ancestor in turn. An ancestor with
				// no records keeps zero time until processTimes adds its children.
				while (parent != null) {
					parent = parent.getParent(_projInfos);
				}
			}
		}

		Map<ObjectId, ProjInfo> getMap() {
			return _projInfos;
		}

		Collection<ProjInfo> getValues() {
			return _projInfos.values();
		}

		private final Map<ObjectId, ProjInfo> _projInfos = new TreeMap<>();
	}

	private final IProjectMgr _projectMgr;
	private final IUserMgr _userMgr;
}
