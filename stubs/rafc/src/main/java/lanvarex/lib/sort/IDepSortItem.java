// Stand-in for the vendor library lanvarex.rafc (not available): an item for DependencySort.
package lanvarex.lib.sort;

import java.util.List;

public interface IDepSortItem<T> {
	/** The items this item depends on, i.e. that must come before it. */
	List<T> getDependent() throws Exception;

	String getName() throws Exception;
}
