// Stand-in for the vendor library lanvarex.rafc (not available): receives the sorted items.
package lanvarex.lib.sort;

public interface IItemInserter<T> {
	void addItem(T item);

	/** Called between two levels of dependency. */
	void addSeparator();
}
