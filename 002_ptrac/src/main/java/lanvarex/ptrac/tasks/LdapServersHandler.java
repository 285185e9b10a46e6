/*
 * Runs one repeating DNS check per configured LDAP server on a single daemon thread, owned by one
 * shared instance. updateCheckDNSTasks cancels the current tasks and schedules new ones from the
 * stored configurations. Each task resolves the host of its URL. When that fails and the setting
 * allows it, the task deletes the configuration and reschedules, which drops its own task.
 */
package lanvarex.ptrac.tasks;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lanvarex.lib.log.Log;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.ILdapServerConfig;
import lanvarex.ptrac.exif.IModelMgr;

/** Periodically checks that the hosts of the configured LDAP servers resolve. */
public class LdapServersHandler {

	public static LdapServersHandler getInstance() {
		return _instance;
	}

	/**
	 * Replaces the check tasks by one task per configured LDAP server.
	 */
	public synchronized void updateCheckDNSTasks() throws SQLException {
		// cancel(false) does not interrupt a check that is running, which matters when checkDNS
		// calls this method from inside its own task.
		_tasks.forEach(t -> t.cancel(false));
		_tasks.clear();
		for (ILdapServerConfig config : FModelMgr.getModelMgr().getLdapMgr().getLdapConfigurations()) {
			String name = config.getConfigName();
			String url = config.getUrl();
			// The first check runs 10 seconds after scheduling, then 600 seconds after each run
			// ends. name and url are captured now, so later edits take effect only on the next
			// update.
			_tasks.add(_executor.scheduleWithFixedDelay(() -> checkDNS(name, url), 10, 600, TimeUnit.SECONDS));
		}
	}

	/**
	 * Removes the configuration if the host of its URL does not resolve and the settings allow it.
	 */
	void checkDNS(String name, String url) {
		try {
			InetAddress.getByName(URI.create(url).getHost());
		} catch (UnknownHostException e) {
			try {
				IModelMgr mgr = FModelMgr.getModelMgr();
				if (mgr.getConfigurationMgr().isDnsRemoveUnreachableHosts()) {
					mgr.getLdapMgr().deleteLdapConfiguration(name);
					Log.warning("LDAP server " + name + " removed: host of " + url + " not found");
					updateCheckDNSTasks();
				}
			} catch (Exception x) {
				Log.error("Failed removing LDAP server " + name, x);
			}
		} catch (Exception e) {
			Log.error("Failed checking LDAP server " + name, e);
		}
	}

	private LdapServersHandler() {
	}

	private static final LdapServersHandler _instance = new LdapServersHandler();
	private final List<ScheduledFuture<?>> _tasks = new ArrayList<>();
	private final ScheduledExecutorService _executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "LdapDNSCheck");
		t.setDaemon(true);
		return t;
	});
}
