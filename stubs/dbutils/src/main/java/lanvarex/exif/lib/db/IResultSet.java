// Stand-in for the vendor library lanvarex.dbutils (not available): result set; getters return null for SQL NULL.
package lanvarex.exif.lib.db;

import java.sql.SQLException;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

public interface IResultSet extends AutoCloseable {
	boolean next() throws SQLException;

	String getString(int idx) throws SQLException;

	Integer getInt(int idx) throws SQLException;

	Long getLong(int idx) throws SQLException;

	Boolean getBoolean(int idx) throws SQLException;

	ObjectId getObjectId(int idx) throws SQLException;

	Date getDate(int idx) throws SQLException;

	Timestamp getTimestamp(int idx) throws SQLException;

	@Override
	void close() throws SQLException;
}
