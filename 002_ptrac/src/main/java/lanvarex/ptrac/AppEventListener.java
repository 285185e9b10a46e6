/*
 * Sets up application-wide services when the Spring context is refreshed, and releases the model
 * manager when the context closes. A nested listener bean receives the context events. On refresh
 * it picks a usable log folder and registers a file logger whose severity filter depends on
 * PTRAC_DEBUG. It also turns profiling on or off from PTRAC_PROFILING, opens the database from the
 * configured spec with retries, and refreshes the LDAP DNS check tasks. The state lives in statics
 * such as FModelMgr, Log and the configuration. The logger is registered before the database is
 * opened, so open failures reported through Log can reach the file logger.
 */
package lanvarex.ptrac;

import java.io.File;
import java.sql.SQLException;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.context.event.ContextStoppedEvent;
import org.springframework.context.event.EventListener;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.lib.log.Log;
import lanvarex.lib.log.LogFilter;
import lanvarex.lib.log.LogOption;
import lanvarex.lib.log.Severity;
import lanvarex.lib.misc.OptionFilter;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.impl.PtracLogger;
import lanvarex.ptrac.tasks.LdapServersHandler;
import lanvarex.ptrac.web.core.AppConfiguration;
import lanvarex.ptrac.web.core.WSUtils;
import lanvarex.ptrac.web.core.XNoConfigAvailable;

@Configuration
public class AppEventListener {
	
	/**
	 * Creates the folder if it is missing and attaches a file logger tagged with the model
	 * manager's version string. Any Throwable is only printed to stderr, so a failure in logging
	 * setup cannot stop startup.
	 */
	private static void addLogger(File logFolder) {
		try {
			boolean isDebugEnabled = EnvVariables.PTRAC_DEBUG.getBoolValue(false);
			
			logFolder.mkdirs();
			String version = FModelMgr.getVersion()
					.getVersionString();
			var fileLogger = new PtracLogger(logFolder, "ptrac", version);
			
			LogFilter filter = new LogFilter();
			// Log everything; always used for errors and warnings
			OptionFilter allFilter = new OptionFilter(LogOption.ALL);
			
			// When PTRAC_DEBUG is unset, or is anything other than true or false, getBoolValue
			// returns the default false and INFO, NONE and TRACE entries are dropped. For example,
			// PTRAC_DEBUG=" TRUE " turns them on.
			if (isDebugEnabled == false) { // Non-debugging config.
				OptionFilter noneFilter = new OptionFilter(LogOption.NONE);

				filter.setSeverityFilter(Severity.INFO, noneFilter);
				filter.setSeverityFilter(Severity.NONE, noneFilter);
				filter.setSeverityFilter(Severity.TRACE, noneFilter);
			} else {
				filter.setSeverityFilter(Severity.INFO, allFilter);
				filter.setSeverityFilter(Severity.NONE, allFilter);
				filter.setSeverityFilter(Severity.TRACE, allFilter);
			}
			
			// Errors and warnings pass in both modes.
			filter.setSeverityFilter(Severity.ERROR, allFilter);
			filter.setSeverityFilter(Severity.WARNING, allFilter);
			
			fileLogger.setFilter(filter);
			Log.addLogger(fileLogger);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Bean
	AppListenerBean listenerBean() {
		return new AppListenerBean();
	}
	
	private static class AppListenerBean {
		/**
		 * Disposes the model manager on shutdown, which undoes the database setup done in
		 * initializeApplication.
		 */
		@EventListener
		public void handleContextClosed(ContextClosedEvent e) {
			System.out.println("context closed event received: "+e);
			FModelMgr.dispose();
		}

		@EventListener
		public void handleContextRefreshed(ContextRefreshedEvent event) {
			System.out.println("context refreshed event received: "+event);
			initializeApplication();
		}

		@EventListener
		public void handleContextStarted(ContextStartedEvent event) {
			System.out.println("context started event received: "+event);
		}

		@EventListener
		public void handleContextStopped(ContextStoppedEvent event) {
			System.out.println("context stopped event received: "+event);
		}
	
		private void initializeApplication() {
			File logDir = WSUtils.getRealPath("log");

			lanvarex.ptrac.web.core.Configuration cfg = AppConfiguration.getConfig();

			Tracker.setEnabled(EnvVariables.PTRAC_PROFILING.getBoolValue(false));
			// The web-relative log folder is kept only if it exists, or can be created, and is a
			// writable directory. Otherwise the code falls back to a logs folder under the
			// configured home, and that folder is used without those checks.
			if (logDir != null && !logDir.exists()) {
				if (logDir.mkdirs() == false)
					logDir = null;
			} else if (logDir != null && (!logDir.isDirectory() || !logDir.canWrite())) {
				logDir = null;
			}

			if (logDir == null) {
				var ptracHome = cfg.getPtracHome();
				if (ptracHome != null) {
					logDir = new File(ptracHome, "logs");
				}
			}
			if (logDir != null) {
				addLogger(logDir);
			}
			
			// Database setup runs only while no model manager exists, so a later refresh does not
			// open the database again.
			if (FModelMgr.hasModelMgr() == false) {
				DatabaseSpec dbSpec = null;
				try {
					// A missing configuration leaves dbSpec null, which skips both the database
					// step and the LDAP step. Any other failure is logged as a warning and has the
					// same effect.
					dbSpec = cfg.getDatabaseSpec();
				} catch (XNoConfigAvailable xNCA) {
					// Configuration is not set yet.
				} catch (Exception e) {
					Log.warning("AppInitialize getDatabaseSpec", e);
				}
				if (dbSpec != null) {
					// The database open is tried up to four times. Each failure clears the
					// configuration instance, logs a fatal entry and waits two seconds, so the
					// worst case takes about eight seconds.
					for (int attempt = 0; attempt < 4; attempt++) { // If net is not working, we can try to reopen the database.
						try {
							FModelMgr.initialize(dbSpec);
							Log.info("Database opened.");
							break;
						} catch (SQLException sqle) {
							lanvarex.ptrac.web.core.Configuration.getInstance().clear();
							Log.fatal("AppInitialize FModelMgr.Initialize", sqle);
							try {
								// Sleep 2 seconds. Whatever the issues, we have to wait a moment and try
								// again to get data source.
								Thread.sleep(2000L);
							} catch (InterruptedException e2) {
								// Restores the thread's interrupt flag and abandons the remaining
								// tries.
								Thread.currentThread().interrupt();
								break;
							}
							continue;
						}
					}
					// Runs after the loop whether or not any attempt succeeded, and its
					// SQLException is only logged.
					try {
						LdapServersHandler.getInstance().updateCheckDNSTasks();
					} catch (SQLException e) {
						Log.error(e.getMessage(), e);
					}
				}
			}
		}
	}
}
