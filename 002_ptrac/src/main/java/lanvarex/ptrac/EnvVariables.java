/*
 * Names the environment variables the application reads. Each getter queries System.getenv on
 * every call, so no value is cached.
 */
package lanvarex.ptrac;

public enum EnvVariables {
	PTRAC_DEBUG("PTRAC_DEBUG"),
	PTRAC_PROFILING("PTRAC_PROFILING"),
	PTRAC_HOME("PTRAC_HOME"),
	PTRAC_VERSION_URL("PTRAC_VERSION_URL");
	
	private final String _varName;
	
	private EnvVariables(String varName) {
		_varName = varName;
	}

	public String getValue() {
		return System.getenv(_varName);
	}
	
	public boolean hasValue() {
		return getValue() != null;
	}
	
	public boolean getBoolValue(boolean nullValue) {
		var s = getValue();
		boolean result = nullValue;
		if (s != null) {
			s = s.toLowerCase().trim();
			// Only true or false are accepted, in any case and with surrounding whitespace; "yes",
			// for example, yields the caller's default.
			if (s.equals("true") || s.equals("false")) {
				result = s.toLowerCase().equals("true");
			}
		}
		return result;
	}
}
