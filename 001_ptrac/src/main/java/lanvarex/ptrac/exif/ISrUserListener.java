package lanvarex.ptrac.exif;

/**
 * Interface for observer of SrUsers.
 */
public interface ISrUserListener
{
    /**
     * Notification of new SrUser.
     *
     * @param srUser SrUser
     * @return True if processed SrUser
     */
    boolean notify(SrUser srUser) throws Exception;
}
