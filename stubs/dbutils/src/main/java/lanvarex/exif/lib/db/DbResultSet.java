// Stand-in for the vendor library lanvarex.dbutils (not available): wrapper of a JDBC result set.
package lanvarex.exif.lib.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

class DbResultSet implements IResultSet {
	private final ResultSet _rs;

	DbResultSet(ResultSet rs) {
		_rs = rs;
	}

	@Override
	public boolean next() throws SQLException {
		return _rs.next();
	}

	@Override
	public String getString(int idx) throws SQLException {
		return _rs.getString(idx);
	}

	@Override
	public Integer getInt(int idx) throws SQLException {
		int v = _rs.getInt(idx);
		return _rs.wasNull() ? null : v;
	}

	@Override
	public Long getLong(int idx) throws SQLException {
		long v = _rs.getLong(idx);
		return _rs.wasNull() ? null : v;
	}

	@Override
	public Boolean getBoolean(int idx) throws SQLException {
		boolean v = _rs.getBoolean(idx);
		return _rs.wasNull() ? null : v;
	}

	@Override
	public ObjectId getObjectId(int idx) throws SQLException {
		String v = _rs.getString(idx);
		return v == null ? null : new ObjectId(v);
	}

	@Override
	public Date getDate(int idx) throws SQLException {
		java.sql.Date v = _rs.getDate(idx);
		return v == null ? null : new Date(v.toLocalDate());
	}

	@Override
	public Timestamp getTimestamp(int idx) throws SQLException {
		java.sql.Timestamp v = _rs.getTimestamp(idx);
		return v == null ? null : new Timestamp(v.getTime());
	}

	@Override
	public void close() throws SQLException {
		_rs.close();
	}
}
