/*
 * Acts as the root of the model: it owns one DatabaseMgr built from the given spec, opens it on
 * construction, and hands out managers and storages that are each created on first request and
 * then reused. Managers and storages receive this object in their constructors, so they reach the
 * database and one another through its package-private storage getters and getConnHandler, which
 * reopens the database when it is closed. Storage getters turn an XParsing failure into an
 * SQLException. The export, import and time record export getters instead build a new object on
 * every call.
 */
package lanvarex.ptrac.impl;

import java.io.IOException;
import java.sql.SQLException;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.lib.log.Log;
import lanvarex.lib.misc.AbstractVersion;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.preproc.exif.XParsing;
import lanvarex.ptrac.exif.IAcronymMgr;
import lanvarex.ptrac.exif.IConfiguration;
import lanvarex.ptrac.exif.IDataExport;
import lanvarex.ptrac.exif.IDataImport;
import lanvarex.ptrac.exif.ILdapMgr;
import lanvarex.ptrac.exif.IModelMgr;
import lanvarex.ptrac.exif.ITimeRecExport;
import lanvarex.ptrac.expimp.DataExport;
import lanvarex.ptrac.expimp.DataImport;
import lanvarex.ptrac.expimp.TimeRecExport;

/// Root class for model.
public class ModelMgr implements IModelMgr
{
	/**
	 * The database is opened right away, so a failing connection surfaces as an SQLException or
	 * XParsing from the constructor; an outdated patch level is only logged, see openDatabase.
	 */
	public ModelMgr(DatabaseSpec databaseSpec) throws SQLException, XParsing
	{
		_databaseMgr = new DatabaseMgr(databaseSpec);

		openDatabase();
	}

	/**
	 * Returns the single static Version instance shared by all ModelMgr objects.
	 */
	public static AbstractVersion getVersion()
	{
		return VERSION;
	}

	/**
	 * Disposes the model.
	 * 
	 * @throws SQLException
	 */
	public void dispose() throws SQLException
	{
		// The null check makes a second dispose call do nothing. Only the database manager and the
		// project, property, time data, user and calendar storages are cleared here; the managers
		// and the other cached storages keep their references.
		if (_databaseMgr != null)
		{
			_databaseMgr.close();
			_databaseMgr = null;

			_projectStorage = null;
			_propertyStorage = null;
			_timeDataStorage = null;
			_userStorage = null;
			_calendarStorage = null;
		}
	}

	/// Removes all database tables.
	public void dropDatabaseTables() throws SQLException, IOException, XParsing
	{
		// Delegates directly to the database manager, without the open check that getConnHandler
		// performs.
		_databaseMgr.dropTables();
	}

	@Override
	public IAcronymMgr getAcronymMgr() throws SQLException
	{
		if (_acronymMgr == null)
			_acronymMgr = new AcronymMgr(this);

		return _acronymMgr;
	}

	/**
	 * Gets the configuration data.
	 *
	 * @return
	 *         The configuration data.
	 * @throws SQLException
	 */
	public IConfiguration getConfiguration() throws SQLException
	{
		// Goes through getConfigurationMgr, so the first call also creates the property storage
		// that the configuration manager is built on.
		return getConfigurationMgr().getConfiguration();
	}

	/**
	 * Gets the configuration manager.
	 *
	 * @return
	 *         The configuration manager.
	 * @throws SQLException
	 */
	@Override
	public ConfigurationMgr getConfigurationMgr() throws SQLException
	{
		if (_configMgr == null)
			_configMgr = new ConfigurationMgr(getPropertyStorage());

		return _configMgr;
	}

	@Override
	public IDataExport getDataExport(String userId, IOutputListener stdout, IOutputListener stderr)
	{
		// Nothing is cached here: each call returns a fresh exporter bound to the given user and
		// output listeners.
		return new DataExport(userId, stdout, stderr);
	}

	@Override
	public IDataImport getDataImport(String userId, IOutputListener stdout, IOutputListener stderr)
	{
		return new DataImport(userId, stdout, stderr);
	}

	/**
	 * Gets the event log manager.
	 *
	 * @return
	 *         The event log manager.
	 * @throws SQLException
	 */
	@Override
	public EventLogMgr getEventLogMgr() throws SQLException
	{
		if (_eventLogMgr == null)
			_eventLogMgr = new EventLogMgr(this);

		return _eventLogMgr;
	}

	/**
	 * Gets the ldap manager.
	 *
	 * @return
	 *         The ldap manager.
	 */
	@Override
	public ILdapMgr getLdapMgr()
	{
		if (_ldapMgr == null)
			_ldapMgr = new LdapMgr(this);

		return _ldapMgr;
	}

	/**
	 * Gets the project manager.
	 *
	 * @return
	 *         The project manager.
	 * @throws SQLException
	 */
	@Override
	public ProjectMgr getProjectMgr() throws SQLException
	{
		if (_projectMgr == null)
			_projectMgr = new ProjectMgr(this);

		return _projectMgr;
	}

	/**
	 * Gets the time data manager.
	 *
	 * @return
	 *         The time data manager.
	 * @throws SQLException
	 */
	@Override
	public TimeDataMgr getTimeDataMgr() throws SQLException
	{
		if (_timeDataMgr == null)
			_timeDataMgr = new TimeDataMgr(this);

		return _timeDataMgr;
	}

	@Override
	public ITimeRecExport getTimeRecExport(String userId, IOutputListener stdout, IOutputListener stderr)
	{
		return new TimeRecExport(userId, stdout, stderr);
	}

	/**
	 * Gets the user manager.
	 *
	 * @return
	 *         The user manager.
	 * @throws SQLException
	 */
	@Override
	public UserMgr getUserMgr() throws SQLException
	{
		if (_userMgr == null)
			_userMgr = new UserMgr(this);

		return _userMgr;
	}

	public void recreateDatabase() throws SQLException, IOException, XParsing
	{
		_databaseMgr.recreateDatabase();
	}

	AcronymStorage getAcronymStorage() throws SQLException
	{
		try
		{
			// Built once on first use; the storage constructor may throw XParsing, which the catch
			// below rewraps so callers only deal with SQLException.
			if (_acronymStorage == null)
				_acronymStorage = new AcronymStorage(this);

			return _acronymStorage;
		}
		catch (XParsing exc)
		{
			throw new SQLException("Internal parsing error", exc);
		}
	}

	CalendarStorage getCalendarStorage() throws SQLException
	{
		try
		{
			if (_calendarStorage == null)
				_calendarStorage = new CalendarStorage(this);

			return _calendarStorage;
		}
		catch (XParsing exc)
		{
			throw new SQLException("Internal parsing error", exc);
		}
	}

	IConnectionHandler getConnHandler() throws SQLException, XParsing
	{
		// Reopens the database if it is not open, so storage code asking for a connection after
		// the database was closed still gets a handler from the database manager.
		if (!_databaseMgr.isOpen())
			openDatabase();

		return _databaseMgr.getConnHandler();
	}

	DayTimeStorage getDayTimeStorage() throws SQLException
	{
		try
		{
			if (_dayTimeStorage == null)
				_dayTimeStorage = new DayTimeStorage(this);

			return _dayTimeStorage;
		}
		catch (XParsing exc)
		{
			throw new SQLException("Internal parsing error", exc);
		}
	}

	EventLogStorage getEventLogStorage() throws SQLException
	{
		try
		{
			if (_eventLogStorage == null)
				_eventLogStorage = new EventLogStorage(this);

			return _eventLogStorage;
		}
		catch (XParsing exc)
		{
			throw new SQLException("Internal parsing error", exc);
		}
	}

	ProjectStorage getProjectStorage() throws SQLException
	{
		try
		{
			if (_projectStorage == null)
				_projectStorage = new ProjectStorage(this);

			return _projectStorage;
		}
		catch (XParsing exc)
		{
			throw new SQLException("Internal parsing error", exc);
		}
	}

	PropertyStorage getPropertyStorage() throws SQLException
	{
		try
		{
			if (_propertyStorage == null)
				_propertyStorage = new PropertyStorage(this);

			return _propertyStorage;
		}
		catch (XParsing exc)
		{
			throw new SQLException("Internal parsing error", exc);
		}
	}

	TimeDataStorage getTimeDataStorage() throws SQLException
	{
		try
		{
			if (_timeDataStorage == null)
				_timeDataStorage = new TimeDataStorage(this);

			return _timeDataStorage;
		}
		catch (XParsing exc)
		{
			throw new SQLException("Internal parsing error", exc);
		}
	}

	UserStorage getUserStorage() throws SQLException
	{
		try
		{
			if (_userStorage == null)
				_userStorage = new UserStorage(this);

			return _userStorage;
		}
		catch (XParsing exc)
		{
			throw new SQLException("Internal parsing error", exc);
		}
	}

	/// Opens the database connection.
	private void openDatabase() throws SQLException, XParsing
	{
		try
		{
			// The empty lambda is passed as the callback and does nothing. An XOldPatchLevel
			// failure is logged and not rethrown, so construction and getConnHandler go on with
			// the database in whatever state openDatabase left it.
			_databaseMgr.openDatabase(() -> { });
		}
		catch (XOldPatchLevel exc)
		{
			Log.error("Opening the database", exc);
		}
	}

	private static final Version VERSION = new Version();

	/**
	 * Each field below stays null until its getter first runs; after that the getter returns the
	 * cached instance.
	 */
	private AcronymMgr _acronymMgr;
	private AcronymStorage _acronymStorage;
	private CalendarStorage _calendarStorage;
	private ConfigurationMgr _configMgr;
	private DatabaseMgr _databaseMgr;
	private DayTimeStorage _dayTimeStorage;
	private EventLogMgr _eventLogMgr;
	private EventLogStorage _eventLogStorage;
	private LdapMgr _ldapMgr;
	private ProjectMgr _projectMgr;
	private ProjectStorage _projectStorage;
	private PropertyStorage _propertyStorage;
	private TimeDataMgr _timeDataMgr;
	private TimeDataStorage _timeDataStorage;
	private UserMgr _userMgr;
	private UserStorage _userStorage;
}
