// Stand-in for the vendor library lanvarex.rafc (not available): log severity.
package lanvarex.lib.log;

public enum Severity {
	NONE, TRACE, INFO, WARNING, ERROR, FATAL;

	public String getName() {
		return name();
	}
}
