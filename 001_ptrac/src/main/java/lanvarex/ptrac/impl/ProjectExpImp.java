package lanvarex.ptrac.impl;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.deser.GsonFactory;
import lanvarex.ptrac.exif.IProjectExpImp;
import lanvarex.ptrac.exif.ISrProjectListener;
import lanvarex.ptrac.exif.SrProject;
import lanvarex.ptrac.exif.XImport;
import lanvarex.ptrac.expimp.ProjectImporter;

/**
 * Namespace for project export/import.
 */
public class ProjectExpImp implements IProjectExpImp
{
	ProjectExpImp(ProjectMgr mgr, IOutputListener stdout, IOutputListener stderr)
	{
		_projectMgr = mgr;
		_stdout = stdout;
		_stderr = stderr;
	}

	@Override
	public void exportCSV(Appendable output) throws IOException, SQLException
	{
		generateCSV(output);
	}

	@Override
	public void exportJson(Appendable output) throws IOException, SQLException
	{
		generateJson(output);
	}

	@Override
	public void importCSV(Reader reader, boolean simulate)
		throws IOException, XImport
	{
		// With explicit headers the first line is not skipped automatically, so a header row
		// exported by generateCSV arrives as an ordinary record.
		CSVFormat format = CSVFormat.EXCEL.withHeader(SrProject.getHeaders());
		
		Iterable<CSVRecord> records = format.parse(reader);

		List<SrProject> list = new ArrayList<>();
		
		for (CSVRecord record : records)
		{
			// fromCSV runs before the header check, so the header row must also convert without
			// error. Only a first record whose name is exactly "Name" is dropped.
			SrProject proj = SrProject.fromCSV(record);

			// Skip the header line.
			if (record.getRecordNumber() == 1 && proj.getName().equals("Name"))
				continue;
			
			list.add(proj);
		}

		importProjectData(list, simulate);
	}

	/**
	 * Writes the project data as CSV.
	 * 
	 * @param output
	 *         The output target.
	 * @throws IOException
	 * @throws SQLException
	 */
	private void generateCSV(Appendable output) throws IOException, SQLException
	{
		CSVFormat format = CSVFormat.EXCEL.withHeader(SrProject.getHeaders());

		// Because the format has a header, the printer writes the header line first. The printer
		// is neither flushed nor closed here; the caller owns the output.
		CSVPrinter printer = new CSVPrinter(output, format);
		
		ISrProjectListener listener = srProj ->
		{
			printer.printRecord(srProj.getRecord());
			return true;
		};
		
		serialize(listener);
	}

	/**
	 * Writes the project data as a JSON array.
	 * 
	 * @param output
	 *         The output target.
	 * @throws IOException
	 * @throws SQLException
	 */
	private void generateJson(Appendable output) throws IOException, SQLException
	{
		Gson gson = GsonFactory.getGson();
		// A field instead of a local, because the lambda must update it. It is reset so every
		// export starts without a leading comma, which also means one instance cannot run two JSON
		// exports at the same time.
		_first = true;
	
		ISrProjectListener listener = srProj ->
		{
			String json = gson.toJson(srProj);

			if (!_first)
				output.append(",");
			
			_first = false;
			output.append(json);
			output.append("\n");
			
			return true;
		};

		// Output is "[" followed by objects separated by commas, each ending in a newline, then
		// "]". With no projects it is "[]".
		output.append("[");
		serialize(listener);
		output.append("]");
	}

	/**
	 * Imports the given project data.
	 * 
	 * @param srProjects
	 *         The serialized data.
	 * @param simulate
	 *         Only list the projects, do not store them.
	 * @throws XImport
	 */
	private void importProjectData(List<SrProject> srProjects, boolean simulate)
		throws XImport
	{
		new ProjectImporter(_stdout, _stderr).importProjects(srProjects, simulate);
	}

	/**
	 * Walks through all projects in the database and apply the given visitor.
	 *
	 * @param listener
	 *         Serialization listener for the serialized projects.
	 * @throws IOException
	 */
	private void serialize(ISrProjectListener listener) throws IOException, SQLException
	{
		try
		{
			_projectMgr.serializeProjects(listener);
		}
		catch (Exception exc)
		{
			// IOException and SQLException pass through unchanged, including an IOException thrown
			// by a listener's append. Any other exception is wrapped unchecked.
			if (exc instanceof IOException)
				throw (IOException) exc;
			if (exc instanceof SQLException)
				throw (SQLException) exc;

			throw new RuntimeException("Unknown exception", exc);
		}
	}

	private boolean _first;
	private final ProjectMgr _projectMgr;
	private final IOutputListener _stderr;
	private final IOutputListener _stdout;
}
