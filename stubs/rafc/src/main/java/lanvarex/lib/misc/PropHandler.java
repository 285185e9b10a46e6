// Stand-in for the vendor library lanvarex.rafc (not available): typed access to properties.
package lanvarex.lib.misc;

import java.util.Properties;

public class PropHandler {
	private final Properties _props;

	public PropHandler(Properties props) {
		_props = props;
	}

	public String getString(String key) {
		return _props.getProperty(key);
	}

	public String getString(String key, String def) {
		return _props.getProperty(key, def);
	}
}
