package lanvarex.ptrac.impl;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lanvarex.exif.misc.IListener;
import lanvarex.ldap.AuthManager;
import lanvarex.ldap.AuthProperties;
import lanvarex.ldap.GroupMappingProperties;
import lanvarex.ldap.LdapSession;
import lanvarex.ldap.LdapUser;
import lanvarex.ldap.ServerProperties;
import lanvarex.ldap.UserMappingProperties;
import lanvarex.ldap.XLdap;
import lanvarex.lib.log.Log;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.ILdapMgr;
import lanvarex.ptrac.exif.ILdapServerConfig;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserGroup;
import lanvarex.ptrac.exif.SrUser;

/**
 * Provides LDAP related functionality for {@link UserMgr}.
 * 
 */
class LdapHelper {

	/**
	 * Initializes a new instance of the class LdapHelper.
	 * 
	 * @param userMgr
	 */
	LdapHelper(UserMgr userMgr) {
		_userMgr = userMgr;
		_ldapMgr = FModelMgr.getModelMgr().getLdapMgr();
		// The same listener object is kept so dispose can remove it again.
		_changeListener = this::initializeLdapConfig;
		_ldapMgr.addChangeListener(_changeListener);
		// Registered before the first load, so configuration changes always rebuild the auth
		// manager.
		initializeLdapConfig();
	}

	/**
	 * Authenticates the specified credentials against all configured LDAP
	 * servers.
	 * 
	 * @param userName
	 * @param password
	 * @return A LdapSession object or null
	 * @throws IOException
	 * @throws XLdap
	 */
	LdapSession authenticate(String userName, String password)
			throws IOException, XLdap {
		// Requires isLdapConfigured(); _authMgr is used without a null check. Returns null when no
		// server accepts the credentials.
		LdapSession session = null;

		Optional<LdapSession> sessionOpt = _authMgr.authenticate(userName,
				password);

		if (sessionOpt.isPresent()) {
			session = sessionOpt.get();
		}
		return session;
	}

	/**
	 * Creates a new user.
	 * 
	 * @param session
	 * @param ldapUser
	 * @return
	 * @throws Exception
	 */
	IUser createUser(LdapSession session, LdapUser ldapUser) throws Exception {
		SrUser srUser = SrUser.fromLdapUser(_userMgr, session, ldapUser);
		// The user is created from LDAP data only, with both further arguments null.
		return _userMgr.createUser(srUser, null, null);
	}

	/**
	 * Removes the listener registered at the LDAP manager.
	 */
	void dispose() {
		_ldapMgr.removeChangeListener(_changeListener);
	}

	/**
	 * @return True, if LDAP is configured.
	 */
	boolean isLdapConfigured() {
		// True once any configuration load got past reading the stored configurations, even when
		// none are stored.
		return _authMgr != null;
	}

	/**
	 * Opens a session with the admin credentials of the configured servers.
	 * 
	 * @return A LdapSession object or null, if no server is configured
	 * @throws IOException
	 * @throws XLdap
	 */
	LdapSession openAdminSession() throws IOException, XLdap {
		// Same precondition as authenticate: _authMgr must be set.
		return _authMgr.openAdminSession().orElse(null);
	}

	/**
	 * Performs an LDAP lookup
	 * 
	 * @param session
	 * @param userName
	 * @return A LdapUser object or null, if not found
	 * @throws IOException
	 * @throws XLdap
	 */
	LdapUser lookupUser(LdapSession session, String userName)
			throws IOException, XLdap {
		LdapUser ldapUser = null;

		Optional<LdapUser> ldapUserOpt = session.lookup(userName);
		if (ldapUserOpt.isPresent()) {
			ldapUser = ldapUserOpt.get();
		}

		return ldapUser;
	}

	/**
	 * Updates the group information for the specified user
	 * 
	 * @param session
	 * @param ldapUser
	 * @param user
	 * @throws IOException
	 * @throws SQLException
	 * @throws XLdap
	 */
	void updateGroupInfo(LdapSession session, LdapUser ldapUser, IUser user)
			throws IOException, SQLException, XLdap {
		// Makes local membership match LDAP. A local group the user is in but LDAP does not list
		// is left; LDAP groups with no local group of that name are ignored.
		List<IUserGroup> groups = _userMgr.getGroupsForUser(user.getOid());
		SrUser srUser = SrUser.fromLdapUser(_userMgr, session, ldapUser);
		List<String> groupsLdap = new ArrayList<>(Arrays.asList(srUser
				.getGroups()));
		List<IUserGroup> groupsToRemove = new ArrayList<>();
		String name;
		UserGroup group;

		for (IUserGroup iGroup : groups) {
			boolean exists = false;
			name = iGroup.getName();
			for (String groupName : groupsLdap) {
				// Names must match exactly, including case.
				if (name.equals(groupName)) {
					exists = true;
					// Removing from the list being iterated works only because the loop breaks
					// right after. Each matched LDAP name is consumed, so the leftovers are groups
					// to join.
					groupsLdap.remove(groupName);
					break;
				}
			}
			if (!exists) {
				groupsToRemove.add(iGroup);
			}
		}
		for (String groupName : groupsLdap) {
			group = _userMgr.getGroup(groupName);
			// Unknown group names are skipped silently.
			if (group != null) {
				_userMgr.addGroupMember(group.getOid(), user.getOid());
			}
		}

		for (IUserGroup iGroup : groupsToRemove) {
			_userMgr.removeGroupMember(iGroup.getOid(), user.getOid());
		}
	}

	/**
	 * Updates the specified user.
	 * 
	 * @param session
	 * @param ldapUser
	 * @param user
	 * @throws SQLException
	 * @throws IOException
	 * @throws XLdap
	 */
	void updateUser(LdapSession session, LdapUser ldapUser, IUser user)
			throws SQLException, IOException, XLdap {
		boolean update = false;
		String value = ldapUser.getEmail();
		// isEqual ignores surrounding whitespace, so a whitespace-only difference triggers no
		// save. When a value does differ, the untrimmed LDAP value is stored.
		if (!isEqual(value, user.getEMail())) {
			user.setEMail(value);
			update = true;
		}
		value = ldapUser.getFirstName();
		if (!isEqual(value, user.getFirstName())) {
			user.setFirstName(value);
			update = true;
		}
		value = ldapUser.getLastName();
		if (!isEqual(value, user.getLastName())) {
			user.setLastName(value);
			update = true;
		}
		value = ldapUser.getEmployeeNumber();
		if (!isEqual(value, user.getEmployeeId())) {
			user.setEmployeeId(value);
			update = true;
		}
		// Saves only when a field changed. Group membership is synced every time.
		if (update) {
			_userMgr.save(user);
		}
		updateGroupInfo(session, ldapUser, user);
	}

	private void initializeLdapConfig() {
		try {
			List<ILdapServerConfig> configs = _ldapMgr.getLdapConfigurations();
			// A new manager is built on each change. If reading the configurations throws,
			// _authMgr keeps its previous value: null on the first load, so LDAP then counts as
			// unconfigured.
			_authMgr = new AuthManager();
			AuthProperties authProps = new AuthProperties();
			for (ILdapServerConfig config : configs) {
				authProps.addServer(toServerProperties(config));
			}
			_authMgr.initialize(authProps);
		} catch (SQLException e) {
			Log.error("Failed initializing LDAP", e);
		}
	}

	private boolean isEqual(String str1, String str2) {
		// Two nulls are equal, but null and an empty string are not.
		if (str1 == str2) {
			return true;
		} else if (str1 == null || str2 == null) {
			return false;
		}

		return str1.trim().equals(str2.trim());
	}

	private ServerProperties toServerProperties(ILdapServerConfig config) {
		ServerProperties props = new ServerProperties();
		props.setAdminDN(config.getAdminDN());
		props.setAdminPassword(config.getAdminPasswd());
		props.setGroupClass(config.getGroupClass());
		props.setGroupDN(config.getGroupDN());
		props.setUserDomain(config.getDomain());

		GroupMappingProperties groupMapping = new GroupMappingProperties();
		groupMapping.setDescription(config.getGroupDescription());
		groupMapping.setGid(config.getGid());
		groupMapping.setMember(config.getMember());
		props.setGroupMapping(groupMapping);

		props.setUrl(config.getUrl());
		props.setUserClass(config.getUserClass());
		props.setUserDN(config.getUserDN());

		UserMappingProperties userMapping = new UserMappingProperties();
		userMapping.setEMail(config.getEmail());
		userMapping.setEmployeeNumber(config.getEmployeeNumber());
		userMapping.setFirstName(config.getFirstName());
		userMapping.setLastName(config.getLastName());
		userMapping.setUid(config.getUid());
		props.setUserMapping(userMapping);

		return props;
	}

	private AuthManager _authMgr = null;
	private final IListener _changeListener;
	private final ILdapMgr _ldapMgr;
	private final UserMgr _userMgr;
}
