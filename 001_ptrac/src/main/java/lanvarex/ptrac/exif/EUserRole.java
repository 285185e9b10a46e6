package lanvarex.ptrac.exif;

/**
 * Account roles.
 */
public enum EUserRole
{
    /**
     * SUPERUSER's mask is every bit (-1 as an int), so it contains every other mask. NONE's mask
     * of 0 is contained in any value. Other masks must stay single, distinct bits.
     */
    NONE("No role", 0x0000), SUPERUSER("Superuser", 0xffffffff), TIMEREG("Access to register time on projects", 0x0001),
    PROJECT_ADMIN("Project administrator", 0x0004), USER_ADMIN("User administrator", 0x0008),
    REPORT_ADMIN("Report generation", 0x0010);

    /**
     * Create account role from description.
     *
     * @param description Description of role
     * @param flag        Mask for the role
     */
    EUserRole(String description, int flag)
    {
        this._mask = flag;
        this._description = description;
    }

    /**
     * Gets description of role.
     *
     * @return Description of role
     */
    public String getDescription()
    {
        return _description;
    }

    /**
     * Gets the mask for the account rule.
     *
     * @return Mask
     */
    public int getRoleMask()
    {
        return _mask;
    }

    /**
     * Description of role.
     */
    private final String _description;

    /**
     * Mask for the account rule.
     */
    private final int _mask;
}
