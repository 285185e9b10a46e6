package lanvarex.ptrac.exif;

/**
 * Interface for observer of SrUserGroups.
 */
public interface ISrUserGroupListener
{
    /**
     * Notification of new SrUserGroup.
     *
     * @param srUserGroup SrUserGroup
     * @return True if processed SrUserGroup
     */
    boolean notify(SrUserGroup srUserGroup) throws Exception;
}
