// Stand-in for the vendor library lanvarex.rafc (not available): topological sort.
package lanvarex.lib.sort;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lanvarex.lib.misc.IOutputListener;

/**
 * Sorts items so that each comes after the items it depends on. Level by level: first the items without
 * dependencies, then those depending only on earlier levels, with a separator between levels.
 * Dependencies that are not in the list are ignored.
 */
public class DependencySort {
	public DependencySort(IOutputListener err) {
		_err = err;
	}

	public <T extends IDepSortItem<T>> void sort(List<T> items, IItemInserter<T> inserter) throws XCyclicDependencies, XSorting {
		Map<T, List<T>> pending = new LinkedHashMap<>();
		try {
			for (T item : items) {
				List<T> deps = item.getDependent();
				pending.put(item, deps == null ? List.of() : deps);
			}
		} catch (Exception e) {
			throw new XSorting("Reading dependencies failed: " + e.getMessage(), e);
		}
		boolean first = true;
		while (!pending.isEmpty()) {
			List<T> level = new ArrayList<>();
			pending.forEach((item, deps) -> {
				if (deps.stream().noneMatch(pending::containsKey)) level.add(item);
			});
			if (level.isEmpty()) {
				String msg = "Cyclic dependencies between: " + names(pending.keySet());
				_err.println(msg);
				throw new XCyclicDependencies(msg);
			}
			if (!first) inserter.addSeparator();
			first = false;
			for (T item : level) {
				inserter.addItem(item);
				pending.remove(item);
			}
		}
	}

	private static String names(Iterable<? extends IDepSortItem<?>> items) throws XSorting {
		List<String> names = new ArrayList<>();
		try {
			for (IDepSortItem<?> item : items) {
				names.add(item.getName());
			}
		} catch (Exception e) {
			throw new XSorting("Reading a name failed: " + e.getMessage(), e);
		}
		return String.join(", ", names);
	}

	private final IOutputListener _err;
}
