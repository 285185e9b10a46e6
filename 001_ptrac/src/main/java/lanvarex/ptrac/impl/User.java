/*
 * Holds one account's profile data, timestamps, access count, permission bits, authentication type
 * and stored password hash as a model object built on PObject. The full constructor takes
 * column-style raw values and turns the integer authentication code into an EAuthType. The short
 * constructor leaves every field at null or zero, so callers fill it through setters before
 * saving. Permissions are kept as a plain int. They are exposed either raw through
 * get/setPermissionCode or wrapped in a new AccountPermission on each call. Deletion is a soft
 * flag, where a non-null deletion timestamp marks the account as deleted.
 */
package lanvarex.ptrac.impl;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.AccountPermission;
import lanvarex.ptrac.exif.EAuthType;
import lanvarex.ptrac.exif.IUser;

public class User extends PObject implements IUser {
    /**
     * Builds an empty user whose fields all stay null or zero until setters fill them, so
     * getAuthenticationType returns null until it is set.
     */
    User(ModelMgr modelMgr) {
        super(modelMgr);
    }

    User(ModelMgr modelMgr, ObjectId oid, ObjectId calendarOid,
            String userId, String first_name, String last_name, String email,
            String employee_id,
            Timestamp date_creation, Timestamp date_modified,
            Timestamp date_last_access, Timestamp date_deleted,
            int accesses, int permissions, int authType, String hash) {
        super(modelMgr, oid);

        _userId = userId;
        _calendarOid = calendarOid;
        _firstName = first_name;
        _lastName = last_name;
        _eMail = email;
        _employeeId = employee_id;
        _dateCreation = date_creation;
        _dateModified = date_modified;
        _dateLastAccess = date_last_access;
        _dateDeleted = date_deleted;

        _accesses = accesses;
        _permissions = permissions;
        _hash = hash;

        // The stored integer code becomes the enum value here; what an unrecognised code yields
        // depends on EAuthType.fromCode.
        _authType = EAuthType.fromCode(authType);
    }

    @Override
    public int getAccesses() {
        return _accesses;
    }

    @Override
    public EAuthType getAuthenticationType() {
        return _authType;
    }

    @Override
    public ObjectId getCalendarOid() {
        return _calendarOid;
    }

    @Override
    public Timestamp getDateCreation() {
        return _dateCreation;
    }

    @Override
    public Timestamp getDateDeleted() {
        return _dateDeleted;
    }

    @Override
    public Timestamp getDateLastAccess() {
        return _dateLastAccess;
    }

    @Override
    public Timestamp getDateModified() {
        return _dateModified;
    }

    @Override
    public String getEMail() {
        return _eMail;
    }

    @Override
    public String getEmployeeId() {
        // A null id is mapped to an empty string, so this getter never hands null to callers even
        // though the field may hold it.
        if (_employeeId == null)
            return "";
        else
            return _employeeId;
    }

    @Override
    public String getFirstName() {
        return _firstName;
    }

    @Override
    public String getFullName() {
        // Joins the non-empty first and last names with one space and falls back to the user id
        // when both are null or empty; e.g. first "X" and last null give "X", and both empty with
        // id "u1" give "u1".
        StringBuilder sb = new StringBuilder();

        if (_firstName != null && !_firstName.isEmpty()) {
            sb.append(_firstName);
        }

        if (_lastName != null && !_lastName.isEmpty()) {
            // The separator is added only after a first name was appended, so a lone last name
            // gets no leading space.
            if (sb.length() > 0)
                sb.append(' ');

            sb.append(_lastName);
        }

        if (sb.length() == 0) {
            // If the user id is null too, StringBuilder appends the text "null" here.
            sb.append(_userId);
        }

        return sb.toString();
    }

    @Override
    public String getHash() {
        return _hash;
    }

    @Override
    public String getLastName() {
        return _lastName;
    }

    public int getPermissionCode() {
        return _permissions;
    }

    @Override
    public AccountPermission getPermissions() {
        // A fresh AccountPermission is built from the int on every call, so changing the returned
        // object does not change this user; setPermissions stores changes.
        return new AccountPermission(_permissions);
    }

    @Override
    public String getUserId() {
        return _userId;
    }

    @Override
    public boolean isDeleted() {
        // A user counts as deleted exactly when a deletion timestamp is set; setDateDeleted(null)
        // makes this false again.
        return _dateDeleted != null;
    }

    @Override
    public void setAuthenticationType(EAuthType authType) {
        _authType = authType;
    }


    @Override
    public void setCalendarOid(ObjectId calendarOid) {
        _calendarOid = calendarOid;
    }

    public void setDateDeleted(Timestamp dateDeleted) {
        _dateDeleted = dateDeleted;
    }
    
    @Override
    public void setEMail(String eMail) {
        _eMail = eMail;
    }

    @Override
    public void setEmployeeId(String employeeId) {
        if (employeeId != null) {
            // Surrounding whitespace is trimmed before storing; a null stays null, which
            // getEmployeeId then reports as an empty string.
            _employeeId = employeeId.trim();
        } else {
            _employeeId = null;
        }
    }

    @Override
    public void setFirstName(String firstName) {
        _firstName = firstName;
    }

    public void setHash(String hash) {
        _hash = hash;
    }


    @Override
    public void setLastName(String lastName) {
        _lastName = lastName;
    }

    public void setPermissionCode(int permissionCode) {
        _permissions = permissionCode;
    }

    @Override
    public void setPermissions(AccountPermission permissions) {
        // Only the numeric value is kept, and a null argument throws NullPointerException here.
        _permissions = permissions.getValue();
    }

    @Override
    public void setUserId(String userId) {
        _userId = userId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For example, id "u1" with first name "X" gives "User id: u1, X".
        sb.append("User id: ");
        sb.append(getUserId());
        sb.append(", ");
        sb.append(getFullName());
        return sb.toString();
    }

    
    
    // Instance
    private int _accesses;
    private EAuthType _authType;
    private ObjectId _calendarOid;
    private Timestamp _dateCreation;
    /**
     * Null while the account is active; UserMgr stamps it for a soft delete and clears it on
     * undelete.
     */
    private Timestamp _dateDeleted;
    private Timestamp _dateLastAccess;
    private Timestamp _dateModified;
    private String _eMail;
    private String _employeeId;
    private String _firstName;
    /**
     * Password hash as loaded with the user; UserMgr checks it with PasswordHash.check for
     * INTERNAL accounts, and setHash changes only this field.
     */
    private String _hash;
    private String _lastName;
    /**
     * Bit mask of account roles; e.g. the administrator gets EUserRole.SUPERUSER.getRoleMask().
     */
    private int _permissions;
    private String _userId;
}
