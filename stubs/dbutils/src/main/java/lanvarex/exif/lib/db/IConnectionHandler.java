// Stand-in for the vendor library lanvarex.dbutils (not available): handle of a connection pool.
package lanvarex.exif.lib.db;

import java.sql.SQLException;

public interface IConnectionHandler {
	/** Takes a connection from the pool; closing it gives it back. */
	IConnection getConnection() throws SQLException;

	/** Creator running the SQL scripts {@code <resourceBase>/<name>.sql} of the calling module. */
	IDatabaseCreator getDatabaseCreator(String resourceBase);

	void close() throws SQLException;
}
