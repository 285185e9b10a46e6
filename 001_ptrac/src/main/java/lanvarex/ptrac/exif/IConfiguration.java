package lanvarex.ptrac.exif;

/**
 * System configuration.
 */
public interface IConfiguration
{
    /**
     * Get the name of the company using ptrac.
     *
     * @return Name of the company using ptrac
     */
    String getCompanyName();

    /**
     * Get the period type.
     *
     * @return Period type
     */
    EPeriodType getPeriodType();

    /**
     * Checks whether WebSockets should be used.
     * @return True if WebSockets should be used
     */
    boolean isUseWebSockets();

    /**
     * Set the name of the company using ptrac.
     *
     * @param companyName Name of the company using ptrac
     */
    void setCompanyName(String companyName);

    /**
     * Set the period type.
     *
     * @param periodType Period type
     */
    void setPeriodType(EPeriodType periodType);

    /**
     * Set whether to use WebSockets.
     * @param useWebSockets Use WebSockets
     */
    void setUseWebSockets(boolean useWebSockets);
}
