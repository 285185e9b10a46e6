/*
 * Owns the pooled connection handler for one database spec. openDatabase opens the pool and checks
 * the schema: if no patch level is stored, it creates the tables and records the current level; if
 * the stored level is older, it runs numbered patch scripts in order. dropTables and
 * recreateDatabase each open and close a separate handler, independent of the pooled one. isOpen
 * and getConnHandler reflect whether openDatabase succeeded and close has not yet run.
 */
package lanvarex.ptrac.impl;

import java.io.IOException;
import java.sql.SQLException;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.EDBCreationPolicy;
import lanvarex.exif.lib.db.FDatabase;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IDatabaseCreator;
import lanvarex.exif.misc.IListener;
import lanvarex.lib.log.Log;
import lanvarex.preproc.exif.XParsing;

class DatabaseMgr {
	DatabaseMgr (DatabaseSpec dbspec) {
		_dbspec = dbspec;
	}
	
	void close () throws SQLException {
		Log.info ("DatabaseMgr closing down.");

		if (_connHnd != null) {
			_connHnd.close ();
			_connHnd = null;
		}
	}
	
	void dropTables () throws SQLException, IOException, XParsing {
		final IConnectionHandler connHnd = FDatabase.openDatabase (_dbspec);
		try {
			getCreator (connHnd).dropTables ();
		} finally {
			connHnd.close ();
		}
	}

	IConnectionHandler getConnHandler () {
		return _connHnd;
	}
	
	boolean isOpen () {
		return _connHnd != null;
	}
	
	IConnectionHandler openDatabase (IListener listener) throws SQLException, XOldPatchLevel, XParsing {
		// The pool gets 8 connections, or 16 on machines reporting 16 or more processors.
		int maxConnections = 8;

		int cores = Runtime.getRuntime ().availableProcessors ();
		if (cores >= 16) maxConnections = 16;
		
		_connHnd = FDatabase.openDatabase (_dbspec, maxConnections);

		try {
			checkDatabase (listener);
		} catch (IOException | SQLException | XOldPatchLevel | XParsing e) {
			// When the check fails, the handler is closed and cleared so isOpen returns false, and
			// the cause is wrapped in an SQLException.
			_connHnd.close ();
			_connHnd = null;
			throw new SQLException ("Error creating/checking database", e);
		}

		return _connHnd;
	}

	void recreateDatabase () throws SQLException, IOException, XParsing {
		final IConnectionHandler connHnd = FDatabase.openDatabase (_dbspec);
		try {
			getCreator (connHnd).create (EDBCreationPolicy.CREATE_FROM_SCRATCH);
		} finally {
			connHnd.close ();
		}
	}

	private void applyPatches (PropertyStorage propertyStorage, int true_patchlevel, int db_patchlevel) throws SQLException, IOException, XParsing {
		final int diff = true_patchlevel - db_patchlevel;
		
		if (diff > 0) {
			final IDatabaseCreator creator = getCreator (getConnHandler ());
			
			for (int i = 0; i < diff; i++) {
				// For example, stored level 3 and code level 5 give diff 2, so patch_0004 and then
				// patch_0005 run.
				final String fn = "patch_" + String.format ("%04d", db_patchlevel + i + 1);
				creator.executeSQL (fn);
				Log.info ("Applied database patch: " + fn);
			}
			
			// The new level is written only after every script has run, so if a script fails the
			// stored level keeps its old value.
			propertyStorage.setProperty (new Property (PropertyName.PATCH_LEVEL, true_patchlevel));
		}
	}

	private void checkDatabase (IListener listener) throws SQLException, IOException, XOldPatchLevel, XParsing {
		final PropertyStorage propertyStorage = new PropertyStorage (_connHnd);
		final int true_patchlevel = getVersion ().getPatchLevel ();
		Integer db_patchlevel = null;
		
		try {
			// A failed read, for example when the property table does not exist yet, is logged and
			// treated like a missing level.
			db_patchlevel = propertyStorage.getDatabasePatchLevel ();
		} catch (SQLException e) {
			Log.info ("Cannot fetch database patch level.", e);
		}

		if (db_patchlevel == null) {
			final IDatabaseCreator creator = getCreator (_connHnd);
			// A newly created schema is taken to be current, so the code's patch level is recorded
			// without running any patches. The listener is notified only on this path.
			creator.create (EDBCreationPolicy.CREATE_IF_NOT_EXISTS);
			
			propertyStorage.setProperty (new Property (PropertyName.PATCH_LEVEL, true_patchlevel));
		
			if (listener != null) {
				listener.notifyPerformed ();
			}
		} else if (true_patchlevel > db_patchlevel) {
			try {
				applyPatches (propertyStorage, true_patchlevel, db_patchlevel);
				Log.info ("Apply database pathes.");
			} catch (IOException | SQLException e) {
				final String msg = "Failed applying database patches.";				
				Log.fatal (msg, e);
				throw e;
			}
		}
	}

	private IDatabaseCreator getCreator (IConnectionHandler connHnd) {
		// Creation and patch scripts are looked up under this resource base.
		final String resBasePckg = "/sql";
		return connHnd.getDatabaseCreator (resBasePckg); 
	}

	private Version getVersion () {
		return new Version ();
	}
		
	private final DatabaseSpec _dbspec;
	private IConnectionHandler _connHnd;
}
