package lanvarex.ptrac.exif;

import java.sql.SQLException;

import lanvarex.lib.misc.AbstractVersion;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.ptrac.impl.Version;

/**
 * Interface for the model manager.
 */
public interface IModelMgr
{
    /**
     * Gets the acronym manager.
     *
     * @return Acronym manager
     */
    IAcronymMgr getAcronymMgr() throws SQLException;

    /**
     * Gets the configuration manager.
     *
     * @return Configuration manager
     */
    IConfigurationMgr getConfigurationMgr() throws SQLException;

    /**
     * Gets data export.
     *
     * @param userId            Id of the user making the data export.
     * @param outputListener    Standard output listener.
     * @param errorListener     Error output listener.
     * @return Data export
     */
    IDataExport getDataExport(String userId, IOutputListener outputListener, IOutputListener errorListener);

    /**
     * Gets data import.
     *
     * @param userId            Id of the user making the data import.
     * @param outputListener    Standard output listener.
     * @param errorListener     Error output listener.
     * @return Data import
     */
    IDataImport getDataImport(String userId, IOutputListener outputListener, IOutputListener errorListener);

    /**
     * Gets the event log manager.
     *
     * @return Event log manager
     */
    IEventLogMgr getEventLogMgr() throws SQLException;

    /**
     * Gets the LDAP manager.
     *
     * @return LDAP manager
     */
    ILdapMgr getLdapMgr();

    /**
     * Gets the project manager.
     *
     * @return Project manager
     */
    IProjectMgr getProjectMgr() throws SQLException;

    /**
     * Gets the time data manager.
     *
     * @return Time data manager
     */
    ITimeDataMgr getTimeDataMgr() throws SQLException;

    /**
     * Gets the time record export.
     *
     * @param userId         Id of the user making the time record export.
     * @param outputListener Standard output listener.
     * @param errorListener  Error output listener.
     * @return Time record export
     */
    ITimeRecExport getTimeRecExport(String userId, IOutputListener outputListener, IOutputListener errorListener);

    /**
     * Gets the user manager.
     *
     * @return User manager
     */
    IUserMgr getUserMgr() throws SQLException;

    /**
     * Returns the version of the program.
     *
     * @return Version of program
     */
    static AbstractVersion getVersion()
    {
        // Each call builds a new Version. Static interface methods are not inherited, so this is
        // only reachable as IModelMgr.getVersion(). The ModelMgr.getVersion() used by FModelMgr is
        // a separate method and may return something different.
        return new Version();
    }
}
