/*
 * Maps a model user to a transport user and back. Outbound, it derives fields the model does not
 * store directly: a display name, a default authentication type, a login flag, one boolean per
 * role and an array of role masks. Inbound, toUser overwrites the identity fields and rebuilds the
 * permissions. It prefers the role mask array and falls back to the boolean flags only when that
 * array is null.
 */
package lanvarex.ptrac.gs;

import java.util.List;

import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.AccountPermission;
import lanvarex.ptrac.exif.EAuthType;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.IUser;

/**
 * Convert between transport and model users
 * 
 */

public class ConvUser
{
	/**
	 * No-instance
	 */
	private ConvUser()
	{
	}

	/**
	 * Convert to transport object
	 * 
	 * @param user
	 * @return
	 */
	static public GsUser toGsUser(IUser user)
	{
		GsUser gsUser = null;
		// A null user yields null, so toGsUserVector can return an array holding nulls.
		if (user != null)
		{
			gsUser = new GsUser();

			gsUser.setAccesses(user.getAccesses());
			gsUser.setCalendarOid(user.getCalendarOid());
			gsUser.setDateCreation(user.getDateCreation());
			gsUser.setDateLastAccess(user.getDateLastAccess());
			gsUser.setDateModified(user.getDateModified());
			gsUser.setDateDeleted(user.getDateDeleted());
			gsUser.setEmail(user.getEMail());
			gsUser.setEmployeeId(user.getEmployeeId());
			gsUser.setFirstName(user.getFirstName());
			gsUser.setLastName(user.getLastName());
			gsUser.setUserId(user.getUserId());
			gsUser.setOid(user.getOid());
			EAuthType type = user.getAuthenticationType();
			// A user with no authentication type is reported as INTERNAL.
			if (type == null)
				type = EAuthType.INTERNAL;
			gsUser.setAuthType(type.getName());
			String hash = user.getHash();
			// hasLogin is true only when the stored hash is present and not blank.
			gsUser.setHasLogin(!(hash == null || hash.isBlank()));

			// display name
			StringBuilder name = new StringBuilder();
			// The display name joins first and last name with one space, skipping empty parts; for
			// example, first "Ana" with no last name gives "Ana", and when both are empty the user
			// id is used.
			if (gsUser.getFirstName() != null && !gsUser.getFirstName().isEmpty())
				name.append(gsUser.getFirstName());
			if (gsUser.getLastName() != null && !gsUser.getLastName().isEmpty())
			{
				if (name.length() > 0)
					name.append(' ');
				name.append(gsUser.getLastName());
			}
			if (name.length() == 0)
				name.append(gsUser.getUserId());
			gsUser.setDisplayName(name.toString());

			// permissions
			AccountPermission perm = user.getPermissions();
			// The permissions object must be non-null, since each role is tested against it.
			boolean p_project = perm.hasPermission(EUserRole.PROJECT_ADMIN);
			boolean p_report = perm.hasPermission(EUserRole.REPORT_ADMIN);
			boolean p_user = perm.hasPermission(EUserRole.USER_ADMIN);
			boolean p_timereg = perm.hasPermission(EUserRole.TIMEREG);
			boolean p_superuser = perm.hasPermission(EUserRole.SUPERUSER);

			gsUser.setPermAdminReport(p_report);
			gsUser.setPermAdminProject(p_project);
			gsUser.setPermAdminUser(p_user);
			gsUser.setPermTimereg(p_timereg);
			gsUser.setPermSuperuser(p_superuser);

			// EUserRole roles
			EUserRole[] roles = perm.getRoles();
			// One mask per granted role, in the order getRoles returns them.
			int[] rolemask = new int[roles.length];
			for (int i = 0; i < roles.length; i++)
			{
				EUserRole role = roles[i];
				rolemask[i] = role.getRoleMask();
			}
			gsUser.setRoles(rolemask);
		}
		return gsUser;
	}

	/**
	 * Convert to transport object
	 * 
	 * @param perm
	 * @return
	 */
	static public GsUserRole toGsUserRole(EUserRole perm)
	{
		GsUserRole role = new GsUserRole();
		role.setDescription(perm.getDescription());
		role.setMask(perm.getRoleMask());
		return role;
	}

	/**
	 * Convert to transport object
	 * 
	 * @param perms
	 * @return
	 */
	static public GsUserRole[] toGsUserRoleVector(EUserRole[] perms)
	{
		GsUserRole[] roles = new GsUserRole[perms.length];
		for (int i = 0; i < perms.length; i++)
			roles[i] = toGsUserRole(perms[i]);
		return roles;
	}

	/**
	 * Convert to transport object
	 * 
	 * @param list
	 * @return
	 */
	static public GsUser[] toGsUserVector(List<IUser> list)
	{
		GsUser[] users = new GsUser[list.size()];
		for (int i = 0, size = list.size(); i < size; ++i)
			users[i] = toGsUser(list.get(i));
		return users;
	}

	/**
	 * Update an existing model object
	 * 
	 * @param data
	 * @param user
	 */
	static public void toUser(GsUser data, IUser user)
	{
		String email = data.getEmail();
		String employeeId = data.getEmployeeId();
		String firstName = data.getFirstName();
		String lastName = data.getLastName();
		String userId = data.getUserId();

		ObjectId oidCalendar = data.getCalendarOid();

		user.setEMail(email);
		user.setEmployeeId(employeeId);
		user.setFirstName(firstName);
		user.setLastName(lastName);
		user.setUserId(userId);
		user.setCalendarOid(oidCalendar);

		// permissions
		int[] roles = data.getRoles();
		// A non-null mask array fully defines the permissions and the boolean flags are ignored.
		if (roles != null)
		{
			AccountPermission account = AccountPermission.newAccountPermission(roles);
			user.setPermissions(account);
		}
		else
		{
			// Starts from an empty permission set; add returns the set to use, so each result is
			// reassigned.
			AccountPermission perms = new AccountPermission(new EUserRole[] {});
			// Superuser is granted alone; when it is set, the other four flags are not examined.
			if (data.isPermSuperuser())
				perms = perms.add(EUserRole.SUPERUSER);
			else
			{
				if (data.isPermAdminProject())
					perms = perms.add(EUserRole.PROJECT_ADMIN);
				if (data.isPermAdminReport())
					perms = perms.add(EUserRole.REPORT_ADMIN);
				if (data.isPermAdminUser())
					perms = perms.add(EUserRole.USER_ADMIN);
				if (data.isPermTimereg())
					perms = perms.add(EUserRole.TIMEREG);
			}

			user.setPermissions(perms);
		}
	}
}
