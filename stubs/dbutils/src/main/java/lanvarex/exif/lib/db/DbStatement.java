// Stand-in for the vendor library lanvarex.dbutils (not available): wrapper of a JDBC prepared statement.
package lanvarex.exif.lib.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

class DbStatement implements IPreparedStatement {
	private final PreparedStatement _stmt;

	DbStatement(PreparedStatement stmt) {
		_stmt = stmt;
	}

	@Override
	public IResultSet executeQuery() throws SQLException {
		return new DbResultSet(_stmt.executeQuery());
	}

	@Override
	public int executeUpdate() throws SQLException {
		return _stmt.executeUpdate();
	}

	@Override
	public void setObjectId(int idx, ObjectId v) throws SQLException {
		set(idx, v == null ? null : v.toString(), Types.CHAR);
	}

	@Override
	public void setString(int idx, String v) throws SQLException {
		set(idx, v, Types.VARCHAR);
	}

	@Override
	public void setString(int idx, String v, int maxLength) throws SQLException {
		setString(idx, v != null && v.length() > maxLength ? v.substring(0, maxLength) : v);
	}

	@Override
	public void setInt(int idx, Integer v) throws SQLException {
		set(idx, v, Types.INTEGER);
	}

	@Override
	public void setBoolean(int idx, Boolean v) throws SQLException {
		set(idx, v, Types.BOOLEAN);
	}

	@Override
	public void setDate(int idx, Date v) throws SQLException {
		set(idx, v == null ? null : java.sql.Date.valueOf(v.toLocalDate()), Types.DATE);
	}

	@Override
	public void setTimestamp(int idx, Timestamp v) throws SQLException {
		set(idx, v == null ? null : new java.sql.Timestamp(v.getMillis()), Types.TIMESTAMP);
	}

	@Override
	public void close() throws SQLException {
		_stmt.close();
	}

	private void set(int idx, Object v, int sqlType) throws SQLException {
		if (v == null) {
			_stmt.setNull(idx, sqlType);
		} else {
			_stmt.setObject(idx, v);
		}
	}
}
