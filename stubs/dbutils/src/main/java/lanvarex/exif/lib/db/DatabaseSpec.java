// Stand-in for the vendor library lanvarex.dbutils (not available): connection parameters of a database.
package lanvarex.exif.lib.db;

public class DatabaseSpec {
	private final EDatabaseType _type;
	private final String _host;
	private final int _port;
	private final String _database;
	private final String _user;
	private final String _password;
	private final boolean _useSSL;

	public DatabaseSpec(EDatabaseType type, String host, int port, String database, String user, String password,
			boolean useSSL) {
		_type = type;
		_host = host;
		_port = port;
		_database = database;
		_user = user;
		_password = password;
		_useSSL = useSSL;
	}

	public EDatabaseType getType() {
		return _type;
	}

	public String getHost() {
		return _host;
	}

	public int getPort() {
		return _port;
	}

	public String getDatabase() {
		return _database;
	}

	public String getUser() {
		return _user;
	}

	public String getPassword() {
		return _password;
	}

	public boolean isUseSSL() {
		return _useSSL;
	}
}
