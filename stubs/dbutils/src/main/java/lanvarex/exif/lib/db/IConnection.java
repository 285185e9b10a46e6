// Stand-in for the vendor library lanvarex.dbutils (not available): pooled connection.
package lanvarex.exif.lib.db;

import java.sql.SQLException;

public interface IConnection extends AutoCloseable {
	IPreparedStatement prepareStatement(String sql) throws SQLException;

	/** Returns the connection to the pool. */
	@Override
	void close() throws SQLException;
}
