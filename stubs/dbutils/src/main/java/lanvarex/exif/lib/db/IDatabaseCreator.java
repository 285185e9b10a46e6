// Stand-in for the vendor library lanvarex.dbutils (not available): runs the SQL scripts that create the tables.
package lanvarex.exif.lib.db;

import java.io.IOException;
import java.sql.SQLException;

import lanvarex.preproc.exif.XParsing;

public interface IDatabaseCreator {
	/** Runs script "create"; CREATE_FROM_SCRATCH drops the tables first. */
	void create(EDBCreationPolicy policy) throws SQLException, IOException, XParsing;

	/** Runs script "drop". */
	void dropTables() throws SQLException, IOException, XParsing;

	void executeSQL(String scriptName) throws SQLException, IOException, XParsing;
}
