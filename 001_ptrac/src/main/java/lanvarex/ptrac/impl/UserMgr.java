/*
 * Manages user accounts and groups: lookup, creation, soft and hard deletion, group membership,
 * passwords, export and import, and login checks. Persistent work goes to a UserStorage taken from
 * the ModelMgr. Login first looks up the local account. Without one, a configured LDAP directory
 * can authenticate the id and create the local account through LdapHelper. With one, the account's
 * authentication type decides whether the local password hash or LDAP is checked. The
 * administrator account uses the fixed object id from getSuperUserOid, which createSuperUser,
 * hasSuperUser and deleteUser depend on. Bulk export loads the group list or getUsers and converts
 * each entry for a listener that can stop the walk.
 */
package lanvarex.ptrac.impl;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lanvarex.ldap.LdapSession;
import lanvarex.ldap.LdapUser;
import lanvarex.ldap.XLdap;
import lanvarex.lib.log.Log;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.PasswordHash;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.AccountPermission;
import lanvarex.ptrac.exif.EAuthType;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.ISrUserGroupListener;
import lanvarex.ptrac.exif.ISrUserListener;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserExpImp;
import lanvarex.ptrac.exif.IUserGroup;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.exif.SrUser;
import lanvarex.ptrac.exif.SrUserGroup;
import lanvarex.ptrac.exif.XIllegalOperation;
import lanvarex.ptrac.exif.XNotFound;

public class UserMgr extends ManagerBase implements IUserMgr {
    UserMgr(ModelMgr modelMgr) throws SQLException {
        super(modelMgr);
        _storage = modelMgr.getUserStorage();

        // The helper receives this manager; isLdapConfigured, openLdapSession, createUserLDAP and
        // both LDAP branches of checkCredentials go through it.
        _ldapHelper = new LdapHelper(this);
    }

    @Override
    public void addGroupMember(ObjectId groupOid, ObjectId userOid)
            throws SQLException {
        _storage.addGroupMember(groupOid, userOid);
    }

    @Override
    public IUser checkCredentials(String userId, String password)
            throws SQLException, Exception {
        // This stays null unless one of the steps below authenticates, and a null return means the
        // login is refused.
        IUser user = null;

        // Step 1. If LDAP, check if user exists locally
        IUser userLocal = getUser(userId);

        // Step 2. Authenticate LDAP user. If empty it might be we do not have
        // a user, or authentications failed.
        if (isLdapConfigured() && userLocal == null) {
            // First check if this user (id) exists in LDAP (and credentials are
            // valid)
            LdapSession ldapSession = _ldapHelper.authenticate(userId, password);
            // A null session means LDAP did not accept the id and password, so no local account is
            // created.
            if (ldapSession == null) {
                return null;
            }

            // Clear, at this point the LDAP authentication was successful.
            try {
                // On success the local account is created from the directory entry, and Step 3 is
                // skipped because user is no longer null.
                user = _ldapHelper.createUser(ldapSession, ldapSession.getUser());
            } catch (Exception ex) {
                Log.fatal("Not able to create user: " + userId);
                throw ex;
            }
        }

        // Step 3. If we have a local user
        if (user == null && userLocal != null) {
            // Test to see if it's allowed to login
            EAuthType authType = userLocal.getAuthenticationType();

            // An existing local account skips LDAP account creation even when LDAP is configured;
            // its own stored type picks the check.
            switch (authType) {
                case INTERNAL:
                    // Internal defined API/controller user, we need to match
                    // user and password.
                    String hash = userLocal.getHash();
                    // An INTERNAL account whose stored hash is null or blank can never log in,
                    // whatever password is given.
                    if (hash != null && !hash.isBlank() && PasswordHash.check(password, hash)) {
                        user = userLocal;
                    }
                    break;

                case LDAP:
                    // Authenticate the user in LDAP and, if successful,
                    // update the local user from LDAP.
                    LdapSession ldapSession = _ldapHelper.authenticate(userId, password);
                    if (ldapSession != null) {
                        user = userLocal;

                        // After each successful LDAP login, the local record is refreshed from the
                        // directory entry.
                        _ldapHelper.updateUser(ldapSession, ldapSession.getUser(), userLocal);
                    }
                    break;

                default:
                    // Other enum values end here; a null stored type throws NullPointerException
                    // at the switch instead.
                    throw new RuntimeException("Illegal authentication type.");
            }
        }

        return user;
    }

    @Override
    public void createSuperUser(String userId, String password)
            throws SQLException, XIllegalOperation {
        // Both checks run before anything is created, so a repeated call or a clash with an
        // existing id leaves storage unchanged.
        if (hasSuperUser()) {
            throw new XIllegalOperation("Administrator already exists.");
        }

        if (getUser(userId) != null) {
            throw new XIllegalOperation("User " + userId + " already exists.");
        }

        IUser user = createUser();
        user.setUserId(userId);
        user.setEMail("");
        user.setFirstName("Administrator");
        user.setLastName("");
        user.setPermissions(new AccountPermission(EUserRole.SUPERUSER.getRoleMask()));

        // The user is saved under the fixed superuser id rather than a generated one, which is how
        // hasSuperUser and deleteUser recognise it.
        ObjectId superuserOid = getSuperUserOid();
        _storage.save((User) user, superuserOid);

        // The password is hashed and stored in a separate storage call after the user row has been
        // saved.
        setPassword(superuserOid, password);
        Log.info("Added administrator user (superuser).");
    }

    @Override
    public User createUser() {
        User user = new User(getModelMgr());
        return user;
    }

    @Override
    public IUser createUser(SrUser srUser, IOutputListener stdOut, IOutputListener stdErr) throws Exception {
        IOutputListener stdOutProxy = getOutput(stdOut);
        IOutputListener stdErrProxy = getOutput(stdErr);

        // First the user
        User user = createUser();
        // The serialized fields are copied into the new User and saved before the group
        // memberships and password hash are written for its object id.
        SrUser.toUser(getModelMgr(), srUser, user);
        save(user);

        // Add user to groups
        StringBuilder sb = new StringBuilder();
        String[] groupNames = srUser.getGroups();
        if (groupNames != null) {
            try {
                IUserMgr userMgr = getModelMgr().getUserMgr();
                ObjectId userOid = user.getOid();
                // Every listed name goes into the report, but only names that resolve to an
                // existing group get a membership; unknown names are passed over without an error.
                for (String groupName : groupNames) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(groupName);

                    IUserGroup group = userMgr.getGroup(groupName);
                    if (group != null) {
                        userMgr.addGroupMember(group.getOid(), userOid);
                    }
                }
            } catch (SQLException ex) {
                // A storage failure stops the remaining group adds but not this user's import, and
                // the password hash below is still stored.
                stdErrProxy.println("Not able to add user " + srUser.getUserId() + " to groups.");
            }
        }

        // Save password (locally)
        ObjectId userOid = user.getOid();
        // The hash from the import record is stored as given, without rehashing as setPassword
        // does.
        _storage.setPasswordHash(userOid, srUser.getHash());

        // Done
        if (sb.length() > 0) {
            // For example, groups "a" and "b" give "Saved user: <full name>, groups: a, b";
            // unknown group names are listed as well.
            stdOutProxy.println("Saved user: " + user.getFullName()
                    + ", groups: " + sb.toString());
        } else {
            stdOutProxy.println("Saved user: " + user.getFullName() + " (no groups)");
        }

        return user;
    }

    @Override
    public UserGroup createUserGroup() {
        UserGroup group = new UserGroup(getModelMgr());
        return group;
    }

    @Override
    public void createUserGroup(SrUserGroup srUserGroup, IOutputListener stdOut, IOutputListener stdErr)
            throws Exception {
        IOutputListener stdOutProxy = getOutput(stdOut);

        UserGroup group = createUserGroup();
        SrUserGroup.toUserGroup(getModelMgr(), srUserGroup, group);
        save(group);

        // Done
        stdOutProxy.println("Saved group: " + group.getName());
    }

    @Override
    public IUser createUserLDAP(LdapSession ldapSession, String userId)
            throws XLdap, IOException, XNotFound, Exception {
        // The id must exist in the directory; an existing local account is refreshed from the
        // entry instead of creating a second one.
        final Optional<LdapUser> userInfo = ldapSession.lookup(userId);
        if (userInfo.isEmpty()) {
            throw new XNotFound("User not found in LDAP");
        }

        User user = getUser(userId);
        if (user != null) {
            _ldapHelper.updateUser(ldapSession, userInfo.get(), user);
            return user;
        }

        return _ldapHelper.createUser(ldapSession, userInfo.get());
    }

    @Override
    public void deleteGroup(ObjectId oid) throws SQLException {
        _storage.deleteGroup(oid);
    }

    @Override
    public void deleteUser(ObjectId userOid) throws SQLException, XIllegalOperation {
        // The administrator is refused before any storage change.
        if (userOid.equals(getSuperUserOid())) {
            throw new XIllegalOperation("Cannot delete the administrator user.");
        }
        
        // An account still in use is only soft-deleted by stamping its deletion date; otherwise
        // its day data, group memberships and events are removed, and the user row is deleted
        // last.
        if (!_storage.isUserInUse(userOid)) {
            // User can be completely deleted
            _storage.removeUserDayData(userOid);
            _storage.removeUserFromAllGroups(userOid);
            
            // Remove all trace of this user from all events
            getModelMgr().getEventLogMgr().deleteEventsForUser(userOid);

            _storage.deleteUser(userOid);
        } else {
            // User is referenced.. can only be flagged as deleted
            User user = getUser(userOid);
            user.setDateDeleted(Timestamp.getCurrent());
            _storage.save(user);
        }
    }

    @Override
    public UserGroup getGroup(String groupName) throws SQLException {
        UserGroup group = _storage.getGroupByName(groupName);
        return group;
    }

    @Override
    public UserGroup getGroup(ObjectId oid) throws SQLException {
        UserGroup group = _storage.getGroup(oid);
        return group;
    }

    @Override
    public List<IProject> getGroupMembersProjects(ObjectId groupOid)
            throws SQLException {
        List<? extends IProject> list = _storage.getGroupMembersProjects(groupOid);
        // The entries are copied into a new list typed by the interface.
        return new ArrayList<>(list);
    }

    @Override
    public List<IUser> getGroupMembersUsers(ObjectId groupOid)
            throws SQLException {
        // Passes false for the storage flag, as getUsers does, whereas getUsersIncDeleted passes
        // true.
        List<? extends IUser> list = _storage.getGroupMembersUsers(groupOid, false);
        return new ArrayList<IUser>(list);
    }

    @Override
    public List<String> getGroupNamesForUser(ObjectId userOid)
            throws SQLException {
        return _storage.getGroupNamesForUser(userOid);
    }

    @Override
    public List<ObjectId> getGroupOidsForUser(ObjectId userOid)
            throws SQLException {
        return _storage.getGroupOidsForUser(userOid);
    }

    @Override
    public List<IUserGroup> getGroups() throws SQLException {
        List<? extends IUserGroup> list = _storage.getAllGroups();
        return new ArrayList<>(list);
    }

    @Override
    public List<IUserGroup> getGroupsForUser(ObjectId userOid)
            throws SQLException {
        List<? extends IUserGroup> list = _storage.getGroupsForUser(userOid);
        return new ArrayList<>(list);
    }

    @Override
    public ObjectId getSuperUserOid() {
        // Returns a new ObjectId with the same fixed value on every call, so comparisons must use
        // equals, as deleteUser does.
        return new ObjectId("ba031d60414111ebb3780242ac130002");
    }

    @Override
    public User getUser(String userId) throws SQLException {
        User user = _storage.getUserByUserId(userId);
        return user;
    }

    @Override
    public User getUser(ObjectId oid) throws SQLException {
        User user = _storage.getUser(oid);
        return user;
    }

    @Override
    public IUser getUserByEmail(String email) throws SQLException {
        IUser user = _storage.getUserByEmail(email);
        return user;
    }

    @Override
    public IUserExpImp getUserExpImp(IOutputListener stdOut, IOutputListener stdErr) {
        IOutputListener stdOutProxy = getOutput(stdOut);
        IOutputListener stdErrProxy = getOutput(stdErr);

        // Each call returns a new exporter bound to this manager and the wrapped listeners, with
        // its own JSON comma state.
        IUserExpImp userExpImp = new UserExpImp(this, stdOutProxy, stdErrProxy);
        return userExpImp;
    }

    @Override
    public List<IUser> getUsers() throws SQLException {
        List<? extends IUser> list = _storage.getAllUsers(false);
        return new ArrayList<>(list);
    }
    
    @Override
    public List<IUser> getUsersIncDeleted() throws SQLException {
        List<? extends IUser> list = _storage.getAllUsers(true);
        return new ArrayList<>(list);
    }


    @Override
    public boolean hasSuperUser() throws SQLException {
        // The administrator exists exactly when a user row exists under the fixed superuser id,
        // whatever its user id is.
        IUser user = getUser(getSuperUserOid());
        return user != null;
    }

    @Override
    public boolean isLdapConfigured() {
        return _ldapHelper.isLdapConfigured();
    }

    @Override
    public LdapSession openLdapSession() throws XLdap, IOException, XNotFound {
        LdapSession session = _ldapHelper.openAdminSession();
        // A null session from the helper becomes XNotFound, so callers get either a session or an
        // exception.
        if (session == null) {
            throw new XNotFound("No LDAP server configured");
        }
        return session;
    }

    @Override
    public void removeGroupMember(ObjectId groupOid, ObjectId userOid)
            throws SQLException {
        _storage.removeGroupMember(groupOid, userOid);
    }

    @Override
    public void save(IUser user) throws SQLException {
        // The cast needs the concrete User type; any other IUser implementation fails here with
        // ClassCastException.
        _storage.save((User) user);
    }

    @Override
    public void save(IUserGroup group) throws SQLException {
        _storage.save((UserGroup) group);
    }

    @Override
    public void serializeGroups(ISrUserGroupListener listener) throws SQLException, Exception {
        // Use current API to loop through groups
        // We might want to optimize this in some way .. we are not that
        // interested in having the objects in memory.
        List<? extends IUserGroup> groups = getGroups();
        // The full list is loaded before the first call, and a listener that returns false ends
        // the loop and leaves the remaining groups unvisited.
        for (IUserGroup group : groups) {
            SrUserGroup srUserGroup = SrUserGroup.toSrUserGroup(group);

            boolean next = listener.notify(srUserGroup);
            if (!next)
                break;
        }
    }

    @Override
    public void serializeUsers(ISrUserListener listener) throws SQLException, Exception {
        // Use current API to loop through users
        // We might want to optimize this in some way .. we are not that
        // interested in having the objects in memory.
        List<? extends IUser> users = getUsers();
        // Walks getUsers rather than getUsersIncDeleted, and false from the listener stops the
        // walk early.
        for (IUser user : users) {
            SrUser srUser = SrUser.toSrUser(getModelMgr(), user);

            boolean next = listener.notify(srUser);
            if (!next)
                break;
        }
    }

    @Override
    public void setPassword(ObjectId userOid, String plainPassword) throws SQLException {
        String hash = null;
        
        try {
            // A null password stores a null hash, and checkCredentials rejects INTERNAL logins
            // whose hash is null or blank.
            if (plainPassword != null) {
                hash = PasswordHash.getSaltedHash(plainPassword);
            }
        } catch (Exception ex) {
            // Hashing failures are reported as SQLException, so callers handle them together with
            // storage errors.
            throw new SQLException("Failed salting password.");
        }

        _storage.setPasswordHash(userOid, hash);
    }
    
    @Override
    public void undeleteUser(ObjectId userOid) throws SQLException, XIllegalOperation {
        User user = getUser(userOid);
        // Only a soft-deleted account can be restored; clearing the date makes isDeleted false
        // again.
        if (!user.isDeleted()) {
            throw new XIllegalOperation("The specified user is not marked as deleted.");
        }
        
        user.setDateDeleted(null);
        _storage.save(user);
    }


    // Instance
    private final LdapHelper _ldapHelper;
    /**
     * All persistence for users, groups, memberships and password hashes goes through this
     * storage.
     */
    private final UserStorage _storage;
}
