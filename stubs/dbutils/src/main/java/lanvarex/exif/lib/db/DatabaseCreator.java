// Stand-in for the vendor library lanvarex.dbutils (not available): runs SQL scripts from the resources of a module.
package lanvarex.exif.lib.db;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.module.ModuleReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import lanvarex.preproc.exif.XParsing;

class DatabaseCreator implements IDatabaseCreator {
	private final ConnectionPool _pool;
	private final String _base;
	private final Class<?> _owner;

	/** owner: a class of the module or class path that holds the scripts. */
	DatabaseCreator(ConnectionPool pool, String resourceBase, Class<?> owner) {
		_pool = pool;
		_base = resourceBase.replaceAll("^/+|/+$", "");
		_owner = owner;
	}

	@Override
	public void create(EDBCreationPolicy policy) throws SQLException, IOException, XParsing {
		if (policy == EDBCreationPolicy.CREATE_FROM_SCRATCH) {
			dropTables();
		}
		executeSQL("create");
	}

	@Override
	public void dropTables() throws SQLException, IOException, XParsing {
		executeSQL("drop");
	}

	/** Runs the statements of the script, each ending with ';' at a line end. */
	@Override
	public void executeSQL(String scriptName) throws SQLException, IOException, XParsing {
		String script = load(_base + "/" + scriptName + ".sql");
		Connection con = _pool.take();
		try (Statement stmt = con.createStatement()) {
			StringBuilder sql = new StringBuilder();
			for (String line : script.split("\\R")) {
				if (line.isBlank() || line.trim().startsWith("--")) {
					continue;
				}
				line = line.stripTrailing();
				if (line.endsWith(";")) {
					stmt.execute(sql.append(line, 0, line.length() - 1).toString());
					sql.setLength(0);
				} else {
					sql.append(line).append('\n');
				}
			}
			if (!sql.toString().isBlank()) {
				stmt.execute(sql.toString());
			}
		} finally {
			_pool.release(con);
		}
	}

	/** Resources of a named module are encapsulated, so they are read through the module's reader. */
	private String load(String name) throws IOException {
		Module module = _owner.getModule();
		if (!module.isNamed()) {
			try (InputStream in = _owner.getClassLoader().getResourceAsStream(name)) {
				return read(in, name);
			}
		}
		try (ModuleReader reader = module.getLayer().configuration().findModule(module.getName()).get().reference()
				.open(); InputStream in = reader.open(name).orElse(null)) {
			return read(in, name);
		}
	}

	private static String read(InputStream in, String name) throws IOException {
		if (in == null) {
			throw new FileNotFoundException("SQL script not found: " + name);
		}
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
