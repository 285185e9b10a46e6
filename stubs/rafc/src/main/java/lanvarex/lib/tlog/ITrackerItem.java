// Stand-in for the vendor library lanvarex.rafc (not available): one tracked operation.
package lanvarex.lib.tlog;

public interface ITrackerItem extends AutoCloseable {
	/** Ends the operation. */
	@Override
	void close();
}
