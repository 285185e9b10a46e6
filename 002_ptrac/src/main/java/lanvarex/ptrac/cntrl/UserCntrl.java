package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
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
import lanvarex.ptrac.err.XInvalidArg;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.AccountPermission;
import lanvarex.ptrac.exif.EEventAction;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserGroup;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.exif.XIllegalOperation;
import lanvarex.ptrac.exif.XNotFound;
import lanvarex.ptrac.gs.ConvProject;
import lanvarex.ptrac.gs.ConvUser;
import lanvarex.ptrac.gs.ConvUserGroup;
import lanvarex.ptrac.gs.GsProject;
import lanvarex.ptrac.gs.GsUser;
import lanvarex.ptrac.gs.GsUserGroup;
import lanvarex.ptrac.gs.GsUserGroupSel;
import lanvarex.ptrac.gs.GsUserGroupSelection;
import lanvarex.ptrac.gs.GsUserPassword;
import lanvarex.ptrac.gs.GsUserRole;

/**
 * User service controller.
 */
@RestController
public class UserCntrl
extends BaseCntrl
{
	/**
	 * Serves both as the route prefix for every endpoint and as the tracker category name, so
	 * changing it moves the routes as well.
	 */
	private static final String PREFIX = "/user";


	/**
	 * Create a new user object.
	 * @param auth The header parameter - Authentication key.
	 * @param userData User to create.
	 * @return The newly created user.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot save to database.
	 */
	@Operation(summary="Create a new user", description="Create a new user and store in database.")
	@PostMapping(value=PREFIX + "/createUser", produces="application/json")
	public @ResponseBody GsUser createUser(@RequestHeader(name="Authorization") String auth, @RequestBody GsUser userData)
	throws XAuthorization, XSession, SQLException
	{
		// try-with-resources closes the tracker item on every exit, including when an exception is
		// thrown. Every endpoint here follows the same pattern.
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "createUser POST"))
			{
			assertSession(auth, EUserRole.USER_ADMIN);
			IUserMgr mgr = getUserMgr();
			// The user object comes from the manager and is filled from the request. It is not
			// stored until the permission check below passes.
			IUser user = mgr.createUser();
			ConvUser.toUser(userData, user);
			// This runs after ConvUser.toUser has copied the requested roles onto the new user, so
			// it checks the roles being asked for. It also runs before save, so a rejected request
			// stores nothing. Only a SUPERUSER session may create a user that holds an admin role;
			// a USER_ADMIN alone may not.
			if (!getUser(auth).getPermissions().hasPermission(EUserRole.SUPERUSER) && user.getPermissions().hasAdminRole())
				throw new XAuthorization("No permission for the operation.");
			// The event is stored after save, so a failed save leaves no "Created user" entry.
			mgr.save(user);
			storeEvent(auth, EEventAction.USER_CREATE, "Created user " + user.getUserId() + " - " + user.getFullName());
			return ConvUser.toGsUser(user);
		}
	}


	/**
	 * Create a new user object or update existing user object from the LDAP data.
	 * @param auth The header parameter - Authentication key.
	 * @param userId User login identifier.
	 * @return The newly created or updated user data.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot save to database.
	 * @throws IOException LDAP communication errors.
	 * @throws XNotFound The user does not exists in the LDAP database.
	 * @throws Exception General exception if the LDAP support is disabled.
	 */
	@Operation(summary="Create/update a user from LDAP data", description="Create/update a user from the LDAP data.")
	@PostMapping(value=PREFIX + "/createUserFromLDAP", produces="application/json")
	public @ResponseBody GsUser createUserFromLDAP(@RequestHeader(name="Authorization") String auth, @RequestBody String userId)
	throws XAuthorization, XSession, SQLException, IOException, XNotFound, Exception
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "createUserFromLDAP POST"))
		{
			assertSession(auth, EUserRole.SUPERUSER);
			IUserMgr mgr = getUserMgr();
			// SUPERUSER only. The login identifier arrives as the raw request body and is passed
			// through prepString before the LDAP lookup. The new LDAP session is handed to
			// createUserLDAP, which creates the user or updates an existing one.
			return ConvUser.toGsUser(mgr.createUserLDAP(mgr.openLdapSession(), prepString(userId)));
		}
	}


	/**
	 * Create a new user group.
	 * @param auth The header parameter - Authentication key
	 * @param groupData The user group to create.
	 * @return New user group data including OID
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read/write to database.
	 */
	@Operation(summary="Create a new user group", description="Create a new user group and store in database.")
	@PostMapping(value=PREFIX + "/createUserGroup", produces="application/json")
	public @ResponseBody GsUserGroup createUserGroup(@RequestHeader(name="Authorization") String auth, @RequestBody GsUserGroup groupData)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "createUserGroup POST"))
			{
			assertSession(auth, EUserRole.USER_ADMIN);
			IUserMgr mgr = getUserMgr();
			IUserGroup group = mgr.createUserGroup();
			ConvUserGroup.toUserGroup(groupData, group);
			// The event follows save, so only groups that were actually stored get logged.
			mgr.save(group);
			storeEvent(auth, EEventAction.GROUP_CREATE, "Created group " + group.getName());
			return ConvUserGroup.toGsUserGroup(group);
		}
	}


	/**
	 * Remove user data from the database.
	 * @param auth The header parameter - Authentication key.
	 * @param oid User unique identifier.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Invalid session.
	 * @throws SQLException Cannot delete from database.
	 * @throws XIllegalOperation Cannot delete the superuser.
	 */
	@Operation(summary="Delete user", description="Delete user from database.")
	@PostMapping(value=PREFIX + "/deleteUser", produces="application/json")
	public @ResponseBody void deleteUser(@RequestHeader(name="Authorization") String auth, @RequestBody ObjectId oid)
	throws XAuthorization, XSession, SQLException, XIllegalOperation
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "deleteUser POST"))
			{
			assertSession(auth, EUserRole.USER_ADMIN);
			// Sessions of the target user are dropped before the user is deleted, so an open
			// session cannot outlive the account.
			forgetUserSessionImp(oid);
			// The name is read before deletion, so the event text does not depend on what lookup
			// returns for a deleted user.
			String userName = getUserName(oid);
			getUserMgr().deleteUser(oid);
			storeEvent(auth, EEventAction.USER_DELETE, "Deleted user " + userName);
		}
	}


	/**
	 * Delete a user group.
	 * @param auth The header parameter - Authentication key
	 * @param oid The OID of the group to delete.
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read/write to database.
	 */
	@Operation(summary="Delete user group", description="Delete user group from database.")
	@PostMapping(value=PREFIX + "/deleteUserGroup", produces="application/json")
	public @ResponseBody void deleteUserGroup(@RequestHeader(name="Authorization") String auth, @RequestBody ObjectId oid)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "deleteUserGroup POST"))
			{
			assertSession(auth, EUserRole.USER_ADMIN);
			// The name is captured before deletion. getGroupName falls back to "<unknown>" when
			// the OID matches no group.
			String groupName = getGroupName(oid);
			getUserMgr().deleteGroup(oid);
			storeEvent(auth, EEventAction.GROUP_DELETE, "Deleted group " + groupName);
		}
	}


	/**
	 * Disable a user by removing the password.
	 * @param auth The header parameter - Authentication key.
	 * @param oid User unique identifier.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Invalid session.
	 * @throws SQLException Cannot save to database.
	 * @throws XIllegalOperation Cannot disable the superuser.
	 */
	@Operation(summary="Disable user", description="Disable user by removing the login (password).")
	@PostMapping(value=PREFIX + "/disableUser", produces="application/json")
	public @ResponseBody void disableUser(@RequestHeader(name="Authorization") String auth, @RequestBody ObjectId oid)
	throws XAuthorization, XSession, SQLException, XIllegalOperation
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "disableUser POST"))
			{
			assertSession(auth, EUserRole.USER_ADMIN);

			// Compared before sessions are dropped or the password is cleared, so a request naming
			// the superuser changes nothing and only throws XIllegalOperation.
			if (getUserMgr().getSuperUserOid().equals(oid))
				throw new XIllegalOperation("Cannot disable administrator");

			// Existing sessions are ended first. Clearing the password alone would only block new
			// logins.
			forgetUserSessionImp(oid);
			// A null password is what disables the user; the user record itself is kept.
			getUserMgr().setPassword(oid, null);
			storeEvent(auth, EEventAction.USER_MODIFY, "Disabled user " + getUserName(oid));
		}
	}


	/**
	 * Check if a user exists (by the user e-mail address).
	 * @param auth The header parameter - Authentication key
	 * @param email E-mail address.
	 * @return Logical value <code>true</code> if the user exists.
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read from database.
	 */
	@Operation(summary="Check if a user exists by e-mail", description="Check if a user (by the user e-mail address) exists.")
	@PostMapping(value=PREFIX + "/existsUserByEmail", produces="application/json")
	public @ResponseBody Boolean existsUserByEmail(@RequestHeader(name="Authorization") String auth, @RequestBody String email)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "existsUserByEmail POST"))
			{
			// NONE means any valid session is enough; no specific role is required. The other
			// read-only lookups below use the same rule.
			assertSession(auth, EUserRole.NONE);
			// Returns false rather than throwing when no user has this address.
			return getUserMgr().getUserByEmail(prepString(email)) != null;
		}
	}


	/**
	 * Check if a user exists (by the user login identifier).
	 * @param auth The header parameter - Authentication key
	 * @param name User login identifier.
	 * @return Logical value <code>true</code> if the user exists.
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read from database.
	 */
	@Operation(summary="Check if a user exists", description="Check if a user (by the user login identifier) exists.")
	@PostMapping(value=PREFIX + "/existsUserByLogin", produces="application/json")
	public @ResponseBody Boolean existsUserByLogin(@RequestHeader(name="Authorization") String auth, @RequestBody String name)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "existsUserByLogin POST"))
			{
			assertSession(auth, EUserRole.NONE);
			// Returns false rather than throwing when no user has this login identifier.
			return getUserMgr().getUser(prepString(name)) != null;
		}
	}


	/**
	 * Lookup a user by the OID
	 * @param auth The header parameter - Authentication key
	 * @param oid User unique identifier.
	 * @return User data for the OID
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read from database.
	 */
	@Operation(summary="Get user", description="Lookup a user by the OID.")
	@PostMapping(value=PREFIX + "/getUser", produces="application/json")
	public @ResponseBody GsUser getUser(@RequestHeader(name="Authorization") String auth, @RequestBody ObjectId oid)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUser POST"))
			{
			assertSession(auth, EUserRole.NONE);
			return ConvUser.toGsUser(getUserMgr().getUser(oid));
		}
	}


	/**
	 * Lookup a user by the e-mail address.
	 * @param auth The header parameter - Authentication key
	 * @param email User e-mail address to lookup.
	 * @return User data.
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read from database.
	 */
	@Operation(summary="Get user by the e-mail address", description="Get user by the e-mail address")
	@PostMapping(value=PREFIX + "/getUserByEmail", produces="application/json")
	public @ResponseBody GsUser getUserByEmail(@RequestHeader(name="Authorization") String auth, @RequestBody String email)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUserByEmail POST"))
			{
			assertSession(auth, EUserRole.NONE);
			return ConvUser.toGsUser(getUserMgr().getUserByEmail(prepString(email)));
		}
	}


	/**
	 * Lookup a user by the user login identifier.
	 * @param auth The header parameter - Authentication key
	 * @param name User login identifier.
	 * @return User data for the login identifier
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read from database.
	 */
	@Operation(summary="Get user by login", description="Lookup a user by the user login identifier.")
	@PostMapping(value=PREFIX + "/getUserByLogin", produces="application/json")
	public @ResponseBody GsUser getUserByLogin(@RequestHeader(name="Authorization") String auth, @RequestBody String name)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUserByLogin POST"))
			{
			assertSession(auth, EUserRole.NONE);
			return ConvUser.toGsUser(getUserMgr().getUser(prepString(name)));
		}
	}


	/**
	 * Lookup a user group by the OID
	 * @param auth The header parameter - Authentication key
	 * @param oid The OID of the group to get.
	 * @return User group data for the OID
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read from database.
	 */
	@Operation(summary="Get user group", description="Lookup a user group by the OID.")
	@PostMapping(value=PREFIX + "/getUserGroup", produces="application/json")
	public @ResponseBody GsUserGroup getUserGroup(@RequestHeader(name="Authorization") String auth, @RequestBody ObjectId oid)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUserGroup POST"))
		{
			assertSession(auth, EUserRole.NONE);
			return ConvUserGroup.toGsUserGroup(getUserMgr().getGroup(oid));
		}
	}


	/**
	 * Lookup a user group by group name.
	 * @param auth The header parameter - Authentication key
	 * @param name The name of the group.
	 * @return User group data for the group name
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read from database.
	 */
	@Operation(summary="Get user group by group name", description="Lookup a user group by the group name.")
	@PostMapping(value=PREFIX + "/getUserGroupByName", produces="application/json")
	public @ResponseBody GsUserGroup getUserGroupByName(@RequestHeader(name="Authorization") String auth, @RequestBody String name)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUserGroupByName POST"))
			{
			assertSession(auth, EUserRole.NONE);
			return ConvUserGroup.toGsUserGroup(getUserMgr().getGroup(prepString(name)));
		}
	}


	/**
	 * Get the project members of the group.
	 * @param auth The header parameter - Authentication key
	 * @param groupOid The OID of the group.
	 * @return The project members.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read/write to database.
	 */
	@Operation(summary="Get projects in group", description="Get the project members of the group.")
	@PostMapping(value=PREFIX + "/getUserGroupProjectMemb", produces="application/json")
	public @ResponseBody GsProject[] getUserGroupProjectMemb(@RequestHeader(name="Authorization") String auth, @RequestBody ObjectId groupOid)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUserGroupProjectMemb POST"))
			{
			assertSession(auth, EUserRole.NONE);
			// The group OID is passed on as given; membership is resolved by the manager, not
			// here.
			return ConvProject.toGsProjectVector(getUserMgr().getGroupMembersProjects(groupOid));
		}
	}


	/**
	 * Get the groups selected for the specified user.
	 * @param auth The header parameter - Authentication key
	 * @param userOidIn The OID of the user to lookup.
	 * @return User group selection data for the user.
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read from database.
	 */
	@Operation(summary="Get the user group selection", description="Get the groups selected for the specified user.")
	@PostMapping(value=PREFIX + "/getUserGroupSelection", produces="application/json")
	public @ResponseBody GsUserGroupSel[] getUserGroupSelection(@RequestHeader(name="Authorization") String auth, @RequestBody ObjectId userOidIn)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUserGroupSelection POST"))
			{
			assertSession(auth, EUserRole.NONE);
			// An OID whose isNull() is true is treated the same as no user. Every group is then
			// returned marked not selected.
			ObjectId userOid = userOidIn;
			if (userOid.isNull())
				userOid = null;

			GsUserGroupSel[] sels = ConvUserGroup.toGsUserGroupSelVector(getUserMgr().getGroups());
			if (userOid == null)
			{
				// Initialize selection to 'not selected'.
				for (GsUserGroupSel sel : sels)
					sel.setSelected(false);
			}
			else
			{
				// Get user's groups and set the selected status of the groups.
				List<ObjectId> groupOids = getUserMgr().getGroupOidsForUser(userOid);
				// TreeSet needs ObjectId to be comparable; otherwise adding elements throws
				// ClassCastException. The set gives a fast contains check for each group in the
				// list.
				Set<ObjectId> givenGroupOids = new TreeSet<ObjectId>(groupOids);
				for (GsUserGroupSel sel : sels)
				{
					// Only matches are set to true. Groups the user does not belong to keep the
					// selected value produced by the conversion.
					if (givenGroupOids.contains(sel.getOid()))
						sel.setSelected(true);
				}
			}
			return sels;
		}
	}


	/**
	 * Get the user members of the group.
	 * @param auth The header parameter - Authentication key
	 * @param groupOid The OID of the group.
	 * @return The user members of the group.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read/write to database.
	 */
	@Operation(summary="Get the user members of the group", description="Get the user members of the group.")
	@PostMapping(value=PREFIX + "/getUserGroupUserMemb", produces="application/json")
	public @ResponseBody GsUser[] getUserGroupUserMemb(@RequestHeader(name="Authorization") String auth, @RequestBody ObjectId groupOid)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUserGroupUserMemb POST"))
			{
			assertSession(auth, EUserRole.NONE);
			// The group OID is passed on as given; this returns the users in that group.
			return ConvUser.toGsUserVector(getUserMgr().getGroupMembersUsers(groupOid));
		}
	}


	/**
	 * Get all the defined user groups.
	 * @param auth The header parameter - Authentication key
	 * @return List of user groups.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read/write to database.
	 */
	@Operation(summary="Get user groups", description="Get all the defined user groups.")
	@PostMapping(value=PREFIX + "/getUserGroups", produces="application/json")
	public @ResponseBody GsUserGroup[] getUserGroups(@RequestHeader(name="Authorization") String auth)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUserGroups POST"))
			{
			assertSession(auth, EUserRole.NONE);
			return ConvUserGroup.toGsUserGroupVector(getUserMgr().getGroups());
		}
	}


	/**
	 * Get all the defined user roles.
	 * @param auth The header parameter - Authentication key
	 * @return List of user roles.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read/write to database.
	 */
	@Operation(summary="Get user roles", description="Get all the defined user roles.")
	@PostMapping(value=PREFIX + "/getUserRoles", produces="application/json")
	public @ResponseBody GsUserRole[] getUserRoles(@RequestHeader(name="Authorization") String auth)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUserRoles POST"))
			{
			assertSession(auth, EUserRole.NONE);
			// values() returns every role in declaration order, including NONE.
			return ConvUser.toGsUserRoleVector(EUserRole.values());
		}
	}


	/**
	 * Get all the defined users.
	 * @param auth The header parameter - Authentication key.
	 * @return The list of users.
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read from database.
	 */
	@Operation(summary="Get users", description="Get all the defined users.")
	@PostMapping(value=PREFIX + "/getUsers", produces="application/json")
	public @ResponseBody GsUser[] getUsers(@RequestHeader(name="Authorization") String auth)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUsers POST"))
			{
			assertSession(auth, EUserRole.NONE);
			return ConvUser.toGsUserVector(getUserMgr().getUsers());
		}
	}


	/**
	 * Get all the defined users included the users marked for deletion.
	 * @param auth The header parameter - Authentication key.
	 * @return The list of users.
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read from database.
	 */
	@Operation(summary="Get users including deleted", description="Get all the defined users included the users marked for deletion.")
	@PostMapping(value=PREFIX + "/getUsersIncDeleted", produces="application/json")
	public @ResponseBody GsUser[] getUsersIncDeleted(@RequestHeader(name="Authorization") String auth)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUsersIncDeleted POST"))
			{
			assertSession(auth, EUserRole.NONE);
			// Unlike getUsers, this includes users marked for deletion, which undeleteUser can
			// restore.
			return ConvUser.toGsUserVector(getUserMgr().getUsersIncDeleted());
		}
	}


	/**
	 * Save user data.
	 * @param auth The header parameter - Authentication key
	 * @param gsUser User data to save.
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read/write to database.
	 * @throws XInvalidArg User not found in the database.
	 */
	@Operation(summary="Save user", description="Save user data to the database.")
	@PostMapping(value=PREFIX + "/saveUser", produces="application/json")
	public @ResponseBody void saveUser(@RequestHeader(name="Authorization") String auth, @RequestBody GsUser gsUser)
	throws XAuthorization, XSession, SQLException, XInvalidArg
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "saveUser POST"))
			{
			assertSession(auth, EUserRole.USER_ADMIN);
			// The OID in the body picks the stored user to update. An unknown OID is rejected with
			// XInvalidArg instead of creating a new user.
			IUser user = getUserMgr().getUser(gsUser.getOid());
			if (user == null)
				throw new XInvalidArg("User not found");

			IUser sessionUser = getUser(auth);
			// The check uses the roles in the incoming data, not the stored ones, and runs before
			// ConvUser.toUser. A USER_ADMIN without SUPERUSER cannot grant an admin role, and the
			// loaded user is left untouched when the request is refused.
			if (!sessionUser.getPermissions().hasPermission(EUserRole.SUPERUSER) &&
				AccountPermission.newAccountPermission(gsUser.getRoles()).hasAdminRole())
				throw new XAuthorization("No permission for the operation.");

			ConvUser.toUser(gsUser, user);
			getUserMgr().save(user);
			// The logged text uses the values after the update, so a changed user ID or name
			// appears in its new form.
			storeEvent(auth, EEventAction.USER_MODIFY, "Modified user " + user.getUserId() + " - " + user.getFullName());
		}
	}


	/**
	 * Save user group.
	 * @param auth The header parameter - Authentication key.
	 * @param gsGroup User group to save.
	 * @throws XAuthorization Illegal session key.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot read/write to database.
	 * @throws XInvalidArg Group not found.
	 */
	@Operation(summary="Save user group", description="Save user group to the database.")
	@PostMapping(value=PREFIX + "/saveUserGroup", produces="application/json")
	public @ResponseBody void saveUserGroup(@RequestHeader(name="Authorization") String auth, @RequestBody GsUserGroup gsGroup)
	throws XAuthorization, XSession, SQLException, XInvalidArg
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "saveUserGroup POST"))
			{
			assertSession(auth, EUserRole.USER_ADMIN);
			// An unknown OID is rejected with XInvalidArg, so this endpoint never creates a group.
			IUserGroup group = getUserMgr().getGroup(gsGroup.getOid());
			if (group == null)
				throw new XInvalidArg("Group not found");
			ConvUserGroup.toUserGroup(gsGroup, group);
			getUserMgr().save(group);
			storeEvent(auth, EEventAction.GROUP_MODIFY, "Modified group " + group.getName());
		}
	}


	/**
	 * Change password for the current user.
	 * @param auth The header parameter - Authentication key.
	 * @param userPasswd The old and new password.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot save to database.
	 * @throws XInvalidArg Old password not correct.
	 * @throws Exception General exception.
	 */
	@Operation(summary="Change password", description="Change the password for the current user.")
	@PostMapping(value=PREFIX + "/setPassword", produces="application/json")
	public @ResponseBody void setPassword(@RequestHeader(name="Authorization") String auth, @RequestBody GsUserPassword userPasswd)
	throws XAuthorization, XSession, SQLException, XInvalidArg, Exception
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "setPassword POST"))
		{
			assertSession(auth, EUserRole.NONE);
			// The target is always the session's own user, never an OID from the body. This
			// endpoint therefore cannot change another user's password.
			ObjectId oid = getUserOid(auth);
			IUserMgr mgr = getUserMgr();
			IUser u = mgr.getUser(oid);
			// checkCredentials returning null means the old password did not match. The new
			// password is written only after this check passes.
			if (mgr.checkCredentials(u.getUserId(), userPasswd.getOldPassword()) == null)
				throw new XInvalidArg("Old password is not valid");

			mgr.setPassword(oid, userPasswd.getNewPassword());
			storeEvent(auth, EEventAction.USER_MODIFY, "Modified password for user " + u.getUserId() + " - " + u.getFullName());
		}
	}


	/**
	 * Service which assigns the list of groups for a user.
	 * @param auth The header parameter - Authentication key
	 * @param selected The groups to assign to the user.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot save to database.
	 * @throws XInvalidArg Group not found.
	 * @throws Exception General exception.
	 */
	@Operation(summary="Assign groups for user", description="Service which assigns the list of groups for a user.")
	@PostMapping(value=PREFIX + "/setUserGroupSelection", produces="application/json")
	public @ResponseBody void setUserGroupSelection(@RequestHeader(name="Authorization") String auth, @RequestBody GsUserGroupSelection selected)
	throws XAuthorization, XSession, SQLException, XInvalidArg, Exception
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "setUserGroupSelection POST"))
			{
			assertSession(auth, EUserRole.USER_ADMIN);

			GsUserGroupSel[] sels = selected.getSelection();
			// A null selection returns without any change and without an event. An empty array
			// still records a USER_MODIFY event.
			if (sels == null)
				return; // Nothing to do!

			IUserMgr mgr = getUserMgr();
			ObjectId userOid = selected.getObjectOid();

			// This is a snapshot of the user's current memberships. Each group is added only when
			// it is missing and removed only when present, so repeating the same request makes no
			// further changes. Groups absent from the selection array keep their current
			// membership.
			List<ObjectId> groupOids = mgr.getGroupOidsForUser(userOid);
			Set<ObjectId> currentlySelected = new HashSet<ObjectId>(groupOids);
			for (GsUserGroupSel g : sels)
			{
				ObjectId groupOid = g.getOid();
				if (g.isSelected())
				{
					if (!currentlySelected.contains(groupOid))
						mgr.addGroupMember(groupOid, userOid);
				}
				else
				{
					// Removal happens only for groups where the user is currently a member. A
					// group marked unselected that the user never joined is ignored.
					if (!g.isSelected() && currentlySelected.contains(groupOid))
						mgr.removeGroupMember(groupOid, userOid);
				}
			}
			// Logged once per request, after all additions and removals, regardless of how many
			// memberships changed.
			storeEvent(auth, EEventAction.USER_MODIFY, "Modified groups for user " + getUserName(userOid));
		}
	}


	/**
	 * Service which assigns new password to a specified user (only super user).
	 * @param auth The header parameter - Authentication key
	 * @param userPasswd The new password and user OID for the change password.
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot save to database.
	 */
	@Operation(summary="Assign groups for user", description="Service which assigns new password to a specified user (only super user).")
	@PostMapping(value=PREFIX + "/setUserPassword", produces="application/json")
	public @ResponseBody void setUserPassword(@RequestHeader(name="Authorization") String auth, @RequestBody GsUserPassword userPasswd)
	throws XAuthorization, XSession, SQLException
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "setUserPassword POST"))
			{
			// This endpoint makes no assertSession call; access is decided only by the two role
			// checks below. SUPERUSER may set any password. USER_ADMIN may set it only for a
			// target user that has no admin role.
			boolean allowed = hasSessionRole(auth, EUserRole.SUPERUSER);
			if (!allowed)
			{
				// Is the current user an administrator.
				if (hasSessionRole(auth, EUserRole.USER_ADMIN))
				{
					// The target user does not have an admin role?
					if (!getUserMgr().getUser(userPasswd.getUserOid()).getPermissions().hasAdminRole())
						allowed = true;
				}
			}

			// If neither rule granted access, XAuthorization is thrown before any password is
			// written.
			if (!allowed)
				throw new XAuthorization();

			getUserMgr().setPassword(userPasswd.getUserOid(), userPasswd.getNewPassword());
			storeEvent(auth, EEventAction.USER_MODIFY, "Assigned password for user " + getUserName(userPasswd.getUserOid()));
		}
	}


	/**
	 * Undelete a deleted user.
	 * @param auth The header parameter - Authentication key
	 * @param userOid The OID of the user to undelete
	 * @throws XAuthorization Not authorized.
	 * @throws XSession Not authorized.
	 * @throws SQLException Cannot save to database.
	 * @throws XIllegalOperation Illegal operation.
	 */
	@Operation(summary="Undelete a deleted user.", description="Undelete a deleted user.")
	@PostMapping(value=PREFIX + "/undeleteUser", produces="application/json")
	public @ResponseBody void undeleteUser(@RequestHeader(name="Authorization") String auth, @RequestBody ObjectId userOid)
	throws XAuthorization, XSession, SQLException, XIllegalOperation
	{
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "undeleteUser POST"))
			{
			assertSession(auth, EUserRole.USER_ADMIN);
			getUserMgr().undeleteUser(userOid);
			// The name is looked up after undeleteUser, once the user is active again.
			storeEvent(auth, EEventAction.USER_MODIFY, "Undeleted user " + getUserName(userOid));
		}
	}


	/**
	 * Resolves a group name for event text. It returns "<unknown>" instead of null when the OID
	 * matches no group, so message building never sees null.
	 */
	private String getGroupName(ObjectId oid)
	throws SQLException
	{
		String name = "<unknown>";
		IUserGroup group = getUserMgr().getGroup(oid);
		if (group != null)
			name = group.getName();
		return name;
	}


	/**
	 * Resolves user text for event messages in the form "userId - fullName", e.g. "jdoe - John
	 * Doe". It returns "<unknown>" when the OID matches no user.
	 */
	private String getUserName(ObjectId oid)
	throws SQLException
	{
		String name = "<unknown>";
		IUser user = getUserMgr().getUser(oid);
		if (user != null)
			name = user.getUserId() + " - " + user.getFullName();
		return name;
	}

}
