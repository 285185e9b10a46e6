package lanvarex.ptrac.exif;

/**
 * Interface for observer of projects.
 */
public interface ISrProjectListener
{
    /**
     * Notify of serialized project that needs processing.
     *
     * @param srProject Serialized project
     * @return True if processed project
     */
    boolean notify(SrProject srProject) throws Exception;
}
