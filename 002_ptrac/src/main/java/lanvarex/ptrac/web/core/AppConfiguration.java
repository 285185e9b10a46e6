package lanvarex.ptrac.web.core;

/** Access to the application configuration. */
public class AppConfiguration {

	private AppConfiguration() {
	}

	/**
	 * Returns the same instance as Configuration.getInstance(); this class holds no state.
	 */
	public static Configuration getConfig() {
		return Configuration.getInstance();
	}
}
