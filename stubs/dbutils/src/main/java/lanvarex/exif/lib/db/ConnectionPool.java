// Stand-in for the vendor library lanvarex.dbutils (not available): pool of JDBC connections.
package lanvarex.exif.lib.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

class ConnectionPool implements IConnectionHandler {
	private static final long MAX_WAIT_MILLIS = 30000;

	private final DatabaseSpec _spec;
	private final String _url;
	private final int _max;
	private final Deque<Connection> _idle = new ArrayDeque<>();
	private int _open;
	private boolean _closed;

	ConnectionPool(DatabaseSpec spec, int maxConnections) throws SQLException {
		_spec = spec;
		_url = "jdbc:mariadb://" + spec.getHost() + ":" + spec.getPort() + "/" + spec.getDatabase() + "?sslMode="
				+ (spec.isUseSSL() ? "verify-full" : "disable");
		_max = Math.max(1, maxConnections);
		release(take());
	}

	@Override
	public IConnection getConnection() throws SQLException {
		Connection con = take();
		return new IConnection() {
			private boolean _released;

			@Override
			public IPreparedStatement prepareStatement(String sql) throws SQLException {
				return new DbStatement(con.prepareStatement(sql));
			}

			@Override
			public void close() throws SQLException {
				if (!_released) {
					_released = true;
					release(con);
				}
			}
		};
	}

	@Override
	public IDatabaseCreator getDatabaseCreator(String resourceBase) {
		Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
		return new DatabaseCreator(this, resourceBase, caller);
	}

	@Override
	public synchronized void close() throws SQLException {
		_closed = true;
		notifyAll();
		_open -= _idle.size();
		while (!_idle.isEmpty()) {
			_idle.pop().close();
		}
	}

	/** Takes an idle connection, opens a new one, or waits for one to be released. */
	synchronized Connection take() throws SQLException {
		long end = System.currentTimeMillis() + MAX_WAIT_MILLIS;
		while (!_closed) {
			Connection con = _idle.poll();
			if (con != null) {
				if (con.isValid(2)) {
					return con;
				}
				_open--;
				try {
					con.close();
				} catch (SQLException e) {
					// broken anyway
				}
			} else if (_open < _max) {
				con = DriverManager.getConnection(_url, _spec.getUser(), _spec.getPassword());
				_open++;
				return con;
			} else {
				long rest = end - System.currentTimeMillis();
				if (rest <= 0) {
					throw new SQLException("No free database connection");
				}
				try {
					wait(rest);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new SQLException(e);
				}
			}
		}
		throw new SQLException("Database closed");
	}

	synchronized void release(Connection con) throws SQLException {
		if (_closed) {
			_open--;
			con.close();
		} else {
			_idle.push(con);
			notifyAll();
		}
	}
}
