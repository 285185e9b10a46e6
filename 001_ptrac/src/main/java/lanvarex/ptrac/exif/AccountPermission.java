package lanvarex.ptrac.exif;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the account permissions as a bit field.
 */
public class AccountPermission {
    /**
     * Create new account rights.
     *
     * @param accRights Account rights represented by an integer value
     */
    public AccountPermission(int accRights) {
        // The value is stored as given: no bits are checked or cleared, so bits that no role uses
        // are kept.
        this._permissions = accRights;
    }

    /**
     * Create new account rights.
     *
     * @param roles Account roles
     */
    public AccountPermission(EUserRole... roles) {
        int value = 0;

        for (EUserRole role : roles) {
            // OR-ing makes repeated roles harmless, and no roles gives 0. SUPERUSER sets every
            // bit, so it absorbs any other role passed with it.
            value |= role.getRoleMask();
        }

        _permissions = value;
    }

    /**
     * Create new AccountPermission.
     *
     * @param perm List of permissions
     * @return New AccountPermission
     */
    public static AccountPermission newAccountPermission(int... perm) {
        int permissions = 0;

        for (int each : perm) {
            // OR-ing makes repeated values harmless, and an empty argument list gives a value of
            // 0.
            permissions |= each;
        }

        return new AccountPermission(permissions);
    }

    /**
     * Adds a new role to this permissions.
     *
     * @param newRole Role to add
     * @return Update permissions
     */
    public AccountPermission add(EUserRole newRole) {
        int perm = this._permissions;

        // The mask is added only when its bits are not all set yet. This object is never changed;
        // a new permission is returned either way.
        if (!this.hasPermission(newRole)) {
            perm += newRole.getRoleMask();
        }

        return new AccountPermission(perm);
    }

    /**
     * Get an array of the roles for this account permission.
     *
     * @return Array of roles
     */
    public EUserRole[] getRoles() {
        List<EUserRole> theRoles = new ArrayList<EUserRole>();

        for (EUserRole role : EUserRole.values()) {
            // Any shared bit counts here. NONE's mask of 0 never matches, and SUPERUSER, having
            // every bit, matches any nonzero value, hence the next check.
            if ((role.getRoleMask() & _permissions) > 0) {
                if (role != EUserRole.SUPERUSER) {
                    theRoles.add(role);
                }
            }
        }

        return theRoles.toArray(new EUserRole[theRoles.size()]);
    }

    /**
     * Gets the account rights as a integer bit field.
     *
     * @return Account rights as a bitfield representation
     */
    public int getValue() {
        return this._permissions;
    }

    /**
     * Checks whether this AccountPermission has administration rights.
     *
     * @return true if this AccountPermission has administration rights.
     */
    public boolean hasAdminRole() {
        // Only these three roles count as administration; TIMEREG alone gives false.
        return this.hasPermission(EUserRole.PROJECT_ADMIN) || this.hasPermission(EUserRole.REPORT_ADMIN) ||
                this.hasPermission(EUserRole.USER_ADMIN);
    }

    /**
     * Checks if accRight is set
     *
     * @param accRight Account right to be checked
     * @return true If right is set
     */
    public boolean hasPermission(EUserRole accRight) {
        // Every bit of the mask must be set, so NONE (mask 0) is always true and SUPERUSER (all 32
        // bits) is true only for a value of -1.
        return ((accRight.getRoleMask() & this._permissions) == accRight.getRoleMask());
    }

    /**
     * Removes the permission role from the AccountPermissions
     *
     * @param oldRole Role to remove
     * @return Updated AccountPermissions
     */
    public AccountPermission remove(EUserRole oldRole) {
        int perm = this._permissions;

        if (this.hasPermission(oldRole)) {
            // The mask is subtracted only when it is fully set. A new object is returned and this
            // one is unchanged.
            perm -= oldRole.getRoleMask();
        }

        return new AccountPermission(perm);
    }

    /**
     * Bit mask for the account permissions (LSB is NOT superuser!).
     */
    private final int _permissions;
}
