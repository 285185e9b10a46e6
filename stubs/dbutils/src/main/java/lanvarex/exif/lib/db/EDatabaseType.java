// Stand-in for the vendor library lanvarex.dbutils (not available): supported database products.
package lanvarex.exif.lib.db;

public enum EDatabaseType {
	MariaDB("MariaDB", 3306);

	private final String _name;
	private final int _defaultPort;

	EDatabaseType(String name, int defaultPort) {
		_name = name;
		_defaultPort = defaultPort;
	}

	public String getName() {
		return _name;
	}

	public int getDefaultPort() {
		return _defaultPort;
	}
}
