/*
 * Holds what the web layer knows about one session: the user, a token, the permissions, the
 * creation time and a message locale. The two factories differ only in where the permissions come
 * from. Each isPerm method asks those permissions about one role.
 */
package lanvarex.ptrac.web.core;

import lanvarex.lib.i18n.MessageLocale;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.AccountPermission;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.IUser;

public class SessionInfo {
	/**
	 * Creates a new SessionInfo instance, with admin permission.
	 *
	 * @param user Admin user.
	 *
	 * @return The created instance.
	 */
	public static SessionInfo newAdminSessionInfo(String token, IUser user) {
		// Admin sessions get a permission set holding only the superuser role, whatever roles the
		// user account itself has.
		AccountPermission ap = new AccountPermission(new EUserRole[]{EUserRole.SUPERUSER});
		return new SessionInfo(token, user, ap);
	}

	/**
	 * Creates a new SessionInfo instance.
	 *
	 * @param user User.
	 *
	 * @return The created instance.
	 */
	public static SessionInfo newSessionInfo(String token, IUser user) {
		AccountPermission ap = user.getPermissions();
		return new SessionInfo(token, user, ap);
	}

	public MessageLocale getLocale() {
		// The locale falls back to the root locale on first request.
		if (_locale == null) {
			_locale = MessageLocale.getRootLocale();
		}
		return _locale;
	}

	public AccountPermission getPermissions() {
		return _permissions;
	}

	public Timestamp getTimeCreated() {
		return _timeCreated;
	}

	public String getToken() {
		return _token;
	}

	public IUser getUser() {
		return _user;
	}

	public String getUserName() {
		return _userName;
	}

	public ObjectId getUserOid() {
		return _userOid;
	}

	public boolean isAuthenticatedSession() {
		return true;
	}

	public boolean isPermAdminProject() {
		return _permissions.hasPermission(EUserRole.PROJECT_ADMIN);
	}

	public boolean isPermAdminReport() {
		return _permissions.hasPermission(EUserRole.REPORT_ADMIN);
	}

	public boolean isPermAdminUser() {
		return _permissions.hasPermission(EUserRole.USER_ADMIN);
	}

	public boolean isPermSuperuser() {
		return _permissions.hasPermission(EUserRole.SUPERUSER);
	}

	public boolean isPermTimereg() {
		return _permissions.hasPermission(EUserRole.TIMEREG);
	}

	/**
	 * With a null user, every field except the creation time stays null, including the token and
	 * permissions even if they were passed in.
	 */
	private SessionInfo(String token, IUser user, AccountPermission perm) {
		if (user != null) {
			_userName = user.getFullName();
			_userOid = user.getOid();
			_user = user;
			_permissions = perm;
			_token = token;
		} else {
			_userName = null;
			_userOid = null;
			_user = null;
			_permissions = null;
			_token = null;
		}
	}

	/**
	 * Set when the instance is constructed.
	 */
	private final Timestamp _timeCreated = new Timestamp();
	private final String _token;
	private final IUser _user;
	private final String _userName;
	private final ObjectId _userOid;
	private MessageLocale _locale;
	private final AccountPermission _permissions;


}
