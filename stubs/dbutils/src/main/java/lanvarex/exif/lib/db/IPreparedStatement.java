// Stand-in for the vendor library lanvarex.dbutils (not available): prepared statement; null values become SQL NULL.
package lanvarex.exif.lib.db;

import java.sql.SQLException;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

public interface IPreparedStatement extends AutoCloseable {
	IResultSet executeQuery() throws SQLException;

	int executeUpdate() throws SQLException;

	void setObjectId(int idx, ObjectId v) throws SQLException;

	void setString(int idx, String v) throws SQLException;

	/** Sets v cut to maxLength characters. */
	void setString(int idx, String v, int maxLength) throws SQLException;

	void setInt(int idx, Integer v) throws SQLException;

	void setBoolean(int idx, Boolean v) throws SQLException;

	void setDate(int idx, Date v) throws SQLException;

	void setTimestamp(int idx, Timestamp v) throws SQLException;

	@Override
	void close() throws SQLException;
}
