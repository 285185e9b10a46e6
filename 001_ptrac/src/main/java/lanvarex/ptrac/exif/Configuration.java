/*
 * Holds the application settings read and written through IConfiguration: each getter returns the
 * field its setter last stored, and until a setter runs the values are an empty company name, a
 * weekly period and WebSockets turned off.
 */
package lanvarex.ptrac.exif;

/**
 * Application configuration.
 */
public class Configuration implements IConfiguration
{
    @Override
    public String getCompanyName()
    {
        return _companyName;
    }

    @Override
    public EPeriodType getPeriodType()
    {
        return _periodType;
    }

    @Override
    public boolean isUseWebSockets()
    {
        return _useWebSockets;
    }

    @Override
    public void setCompanyName(String companyName)
    {
        this._companyName = companyName;
    }

    @Override
    public void setPeriodType(EPeriodType periodType)
    {
        // Stores the argument as given, so a null or UNKNOWN period is kept and later returned by
        // getPeriodType.
        this._periodType = periodType;
    }

    @Override
    public void setUseWebSockets(boolean useWebSockets)
    {
        this._useWebSockets = useWebSockets;
    }

    /**
     * Name of the company using ptrac.
     */
    private String _companyName = "";

    /**
     * Period type.
     */
    private EPeriodType _periodType = EPeriodType.WEEK;

    /**
     * Use WebSockets.
     */
    private boolean _useWebSockets = false;
}
