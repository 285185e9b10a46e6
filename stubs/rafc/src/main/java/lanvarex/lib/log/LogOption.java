// Stand-in for the vendor library lanvarex.rafc (not available): log output options.
package lanvarex.lib.log;

/** Options of an {@link lanvarex.lib.misc.OptionFilter}; ALL and NONE select every option or none. */
public enum LogOption {
	NONE, ALL, SHOW, LOCATION, TRACEBACK, EXCEPTION
}
