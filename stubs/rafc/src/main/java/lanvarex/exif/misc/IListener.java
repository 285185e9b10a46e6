// Stand-in for the vendor library lanvarex.rafc (not available): listener notified when something was performed.
package lanvarex.exif.misc;

@FunctionalInterface
public interface IListener {
	void notifyPerformed();
}
