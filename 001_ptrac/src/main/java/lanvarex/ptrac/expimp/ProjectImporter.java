/*
 * Imports project definitions into the project store, creating missing projects and modifying
 * existing ones found by name. The input is wrapped and passed through DependencySort, where each
 * project names its parent from the same input as its dependency, and the Inserter records the
 * order in which the sorter emits items. Parent references are then checked against the input and
 * the database. Only if all of them resolve is the ordered list written; in simulate mode the
 * count and, for small inputs, the names are printed instead.
 */
package lanvarex.ptrac.expimp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lanvarex.lib.log.Log;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.sort.DependencySort;
import lanvarex.lib.sort.IDepSortItem;
import lanvarex.lib.sort.IItemInserter;
import lanvarex.lib.sort.XCyclicDependencies;
import lanvarex.lib.sort.XSorting;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.IProjectMgr;
import lanvarex.ptrac.exif.SrProject;
import lanvarex.ptrac.exif.XImport;

public class ProjectImporter extends OutputBase {

    public ProjectImporter(IOutputListener stdout, IOutputListener stderr) {
        super(stdout, stderr);
    }

    public void importProjects(List<SrProject> projects, boolean simulate) throws XImport {

        try {
            List<SrProjectWrp> sorted = sortProjectData(projects);

            if (!simulate) {
                println("Start import of " + sorted.size() + " projects.");
                importProjects(sorted);
            }
            else {
                println(sorted.size() + " project definitions found");
                // The listing uses the raw input, so a duplicated name appears twice here, while
                // the sorted count comes from a name-keyed map and counts it once.
                if (projects.size() <= 50) {
                    projects.forEach(p -> {
                        println("   project >> " + p.getName() + " - " + p.getDescription());
                    });
                }
            }
        }
        catch (XImport ex) {
            throw ex;
        }
        catch (XCyclicDependencies | XSorting ex) {
            throw new XImport(ex.getMessage(), ex);
        }
        catch (Exception ex) {
            throw new XImport("Project import failed.", ex);
        }
    }

    /**
     * Reports every parent name that is neither in the input nor found by projectMgr.getProject,
     * printing one error per reference rather than stopping at the first.
     */
    private boolean checkIfDefinitionsAreCorrect(Map<String, SrProjectWrp> projects, List<SrProject> projectDefs) throws SQLException {
        boolean result = true;

        IProjectMgr projectMgr = FModelMgr.getModelMgr().getProjectMgr();

        for (SrProject project : projectDefs) {
            String name = project.getName();
            String parent = project.getParentName();

            if ((parent != null) && !parent.isEmpty()) {
                if (projects.containsKey(parent) == false) {
                    IProject pr = projectMgr.getProject(parent);
                    if (pr == null) {
                        printerrln("Error: Project " + quote(parent) + " not defined, referenced as parent from " + quote(name));
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * A failure on one item is logged and counted but does not stop the loop, so one bad project
     * does not block the rest.
     */
    private void importProjects(List<SrProjectWrp> srProjects) throws Exception {
        IProjectMgr projectMgr = FModelMgr.getModelMgr().getProjectMgr();

        int failed = 0;
        int created = 0;
        int updated = 0;
        int skipped = 0;

        for (SrProjectWrp srProjectWrp : srProjects) {
            try {
                IProject project = projectMgr.getProject(srProjectWrp.getName());
                if (project == null) {
                    projectMgr.createProject(srProjectWrp.getProject(), getStdout(), getStderr());
                    created++;
                }
                else {
                    boolean bModified = projectMgr.modifyProject(project, srProjectWrp.getProject(), getStdout(), getStderr());
                    if (bModified) {
                        updated++;
                    }
                    else {
                        skipped++;
                    }
                }

                // The counter excludes failures, so the message comes after the hundredth created,
                // updated or skipped item, for example at item 102 if two earlier items failed.
                if (((created + updated + skipped) % 100) == 0) {
                    println("processed >> " + (created + updated + skipped) + " project definitions");
                }
            }
            catch (Exception ex) {
                printerrln("Import failed: " + ex.getMessage());
                Log.error("Import project failed", ex);
                failed++;
            }
        }

        if (created > 0) {
            println("Projects created: " + created);
        }

        if (skipped > 0) {
            println("Projects skipped: " + skipped);
        }

        if (updated > 0) {
            println("Projects updated: " + updated);
        }

        if (failed > 0) {
            printerrln("Failed imports: " + failed);
        }
    }

    private String quote(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append('\"');
        sb.append(str);
        sb.append('\"');
        return sb.toString();
    }

    private List<SrProjectWrp> sortProjectData(List<SrProject> projects) throws XCyclicDependencies, XSorting, Exception {
        println("Check the projects.");

        // A TreeMap keyed by name, so a later definition with the same name replaces the earlier
        // one, and the values come out in name order before sorting.
        final Map<String, SrProjectWrp> map = new TreeMap<>();

        projects.forEach(a -> {
            SrProjectWrp w = new SrProjectWrp(map, a);
            map.put(a.getName(), w);
        });

        List<SrProjectWrp> toSort = new ArrayList<>(map.values());

        DependencySort sorter = new DependencySort(getStderr());
        Inserter inserter = new Inserter();
        // Sorting runs before the parent check. A parent absent from the input yields no
        // dependency, so unresolved parents do not affect the sort and are caught afterwards.
        sorter.sort(toSort, inserter);

        if (!checkIfDefinitionsAreCorrect(map, projects)) {
            throw new XImport("Errors in project input data.");
        }
        else {
            return inserter.getItems();
        }
    }

    /**
     * Collects items in the order the sorter emits them, and that order becomes the import order.
     * Separators are ignored.
     */
    private class Inserter implements IItemInserter<SrProjectWrp> {

        @Override
        public void addItem(SrProjectWrp item) {
            _items.add(item);
        }

        @Override
        public void addSeparator() {
        }

        List<SrProjectWrp> getItems() {
            return _items;
        }

        private final List<SrProjectWrp> _items = new ArrayList<>();
    }

    private class SrProjectWrp implements IDepSortItem<SrProjectWrp> {

        SrProjectWrp(final Map<String, SrProjectWrp> map, SrProject p) {
            _map = map;
            _project = p;
        }

        /**
         * Returns the parent's wrapper when the parent is part of the same input and an empty list
         * otherwise, so parents already stored in the database impose no ordering.
         */
        @Override
        public List<SrProjectWrp> getDependent() throws Exception {
            String parent = _project.getParentName();
            if (parent != null) {
                SrProjectWrp pw = _map.get(parent);
                if (pw != null) {
                    return Arrays.asList(pw);
                }
            }

            return new ArrayList<>(0);
        }

        @Override
        public String getName() throws Exception {
            return _project.getName();
        }

        /**
         * Falls back to three asterisks when getName throws, because toString cannot declare a
         * checked exception.
         */
        @Override
        public String toString() {
            String str;
            try {
                str = getName();
            }
            catch (Exception ex) {
                str = "***";
            }
            return str;
        }

        SrProject getProject() {
            return _project;
        }

        private final Map<String, SrProjectWrp> _map;
        private final SrProject _project;
    }
}
