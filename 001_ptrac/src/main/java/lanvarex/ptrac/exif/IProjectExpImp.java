package lanvarex.ptrac.exif;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/**
* Interface for importing and exporting data.
*/
public interface IProjectExpImp
{
    /**
     * Export projects to CSV format.
     *
     * @param output            Output where to export the projects.
     * @throws IOException      Error writing CSV
     * @throws SQLException     Internal database error
     */
    void exportCSV(Appendable output) throws IOException, SQLException;

    /**
     * Export projects to JSON format.
     *
     * @param output            Output where to export the projects.
     * @throws IOException      Cannot write to output
     * @throws SQLException     Cannot export from database
     */
    void exportJson(Appendable output) throws IOException, SQLException;

    /**
     * Import projects from a reader in CSV format.
     *
     * @param reader                CSV to import.
     * @param simulate              Only list the projects, do not store them
     */
    void importCSV(Reader reader, boolean simulate) throws IOException, XImport;
}
