/*
 * Declares export of users and groups to an Appendable as CSV or JSON, and a single CSV import
 * with a list-only flag.
 */
package lanvarex.ptrac.exif;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

public interface IUserExpImp {
	void exportGroupsCSV(Appendable ap) throws IOException, SQLException;
	
	void exportGroupsJson(Appendable ap) throws IOException, SQLException;

	void exportUsersCSV(Appendable ap) throws IOException, SQLException;
	
	void exportUsersJson(Appendable ap) throws IOException, SQLException;

	void importCSV(Reader rd, boolean listOnly) throws IOException, XImport;

}
