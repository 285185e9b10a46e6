/*
 * Declares the service for user accounts and groups: creation, lookup, saving, deletion,
 * passwords, group membership and serialization. Users may come from serialized forms or an LDAP
 * directory. Group membership is kept by object ids, and members are read back as users or as
 * projects. Most calls throw SQLException; creation from serialized forms also reports through two
 * IOutputListener streams.
 */
package lanvarex.ptrac.exif;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lanvarex.ldap.LdapSession;
import lanvarex.ldap.XLdap;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.ObjectId;

public interface IUserMgr {
	void addGroupMember(ObjectId groupOid, ObjectId userOid) throws SQLException;
	
	/**
	 * Takes a user id and plain password, and returns an IUser.
	 */
	IUser checkCredentials(String userId, String password) throws SQLException, Exception;
	
	void createSuperUser(String userId, String password) throws SQLException, XIllegalOperation;
	
	IUser createUser();
	
	IUser createUser(SrUser srUser, IOutputListener out, IOutputListener err) throws Exception;
	
	void createUserGroup(SrUserGroup srGroup, IOutputListener out, IOutputListener err)
			throws Exception;
	
	/**
	 * Needs an LdapSession, which openLdapSession below supplies; isLdapConfigured can be checked
	 * before opening one.
	 */
	IUser createUserLDAP(LdapSession ld, String userId) throws XLdap, IOException, XNotFound,
			Exception;
	
	IUserGroup createUserGroup();

	void deleteGroup(ObjectId groupOid) throws SQLException;

	void deleteUser(ObjectId userOid) throws SQLException, XIllegalOperation;
	
	IUserGroup getGroup(String groupName) throws SQLException;
	
	IUserGroup getGroup(ObjectId groupOid) throws SQLException;
	
	/**
	 * Group members are read back as two separate lists, one of projects and one of users.
	 */
	List<IProject> getGroupMembersProjects(ObjectId userGroupOid) throws SQLException;
	
	List<IUser> getGroupMembersUsers(ObjectId userGroupOid) throws SQLException;

	List<String> getGroupNamesForUser(ObjectId userOid) throws SQLException;
	
	List<ObjectId> getGroupOidsForUser(ObjectId userOid) throws SQLException;
	
	List<IUserGroup> getGroups() throws SQLException;

	List<IUserGroup> getGroupsForUser(ObjectId userOid) throws SQLException;
	
	ObjectId getSuperUserOid();
	
	IUser getUser(String userId) throws SQLException;
	
	IUser getUser(ObjectId objectId) throws SQLException;
	
	IUser getUserByEmail(String email) throws SQLException;
	
	IUserExpImp getUserExpImp(IOutputListener out, IOutputListener err);
	
	List<IUser> getUsers() throws SQLException;
	
	/**
	 * Unlike getUsers, this variant's name shows it also returns deleted accounts, the ones
	 * undeleteUser can restore.
	 */
	List<IUser> getUsersIncDeleted() throws SQLException;
	
	boolean hasSuperUser() throws SQLException;
	
	boolean isLdapConfigured();
	
	LdapSession openLdapSession() throws XLdap, IOException, XNotFound;
	
	void removeGroupMember(ObjectId groupOid, ObjectId userOid) throws SQLException;
	
	void save(IUser user) throws SQLException;
	
	void save(IUserGroup userGroup) throws SQLException;
	
	/**
	 * Serialization hands each group to the listener instead of returning a list.
	 */
	void serializeGroups(ISrUserGroupListener listener) throws SQLException, Exception;
	
	void serializeUsers(ISrUserListener listener) throws SQLException, Exception;

	void setPassword(ObjectId userOid, String password) throws SQLException;
	
	void undeleteUser(ObjectId userOid) throws SQLException, XIllegalOperation;
}
