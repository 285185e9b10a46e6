// Stand-in for the vendor library lanvarex.dbutils (not available): opens databases.
package lanvarex.exif.lib.db;

import java.sql.SQLException;

public class FDatabase {
	private FDatabase() {
	}

	/** Opens a small pool for one-off work. */
	public static IConnectionHandler openDatabase(DatabaseSpec spec) throws SQLException {
		return openDatabase(spec, 2);
	}

	/** Opens a pool of at most maxConnections connections; fails when the database cannot be reached. */
	public static IConnectionHandler openDatabase(DatabaseSpec spec, int maxConnections) throws SQLException {
		return new ConnectionPool(spec, maxConnections);
	}
}
