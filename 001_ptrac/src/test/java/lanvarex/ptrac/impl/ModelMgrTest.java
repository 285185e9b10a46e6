package lanvarex.ptrac.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.EDatabaseType;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IUserMgr;

/**
 * Creates the model on a fresh MariaDB database (127.0.0.1:3306, user ptrac).
 */
class ModelMgrTest {

	@Test
	void createDatabaseAndSuperUser() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "ptrac", "ptrac");
				Statement stmt = con.createStatement()) {
			stmt.execute("DROP DATABASE IF EXISTS ptrac_model");
			stmt.execute("CREATE DATABASE ptrac_model");
		}

		FModelMgr.initialize(new DatabaseSpec(EDatabaseType.MariaDB, "127.0.0.1", 3306, "ptrac_model", "ptrac", "ptrac", false));
		ModelMgr modelMgr = (ModelMgr) FModelMgr.getModelMgr();
		assertEquals(13, modelMgr.getPropertyStorage().getDatabasePatchLevel());

		IUserMgr userMgr = modelMgr.getUserMgr();
		userMgr.createSuperUser("admin", "secret");
		assertNotNull(userMgr.checkCredentials("admin", "secret"));
		assertNull(userMgr.checkCredentials("admin", "wrong"));
	}

	@AfterAll
	static void dispose() {
		FModelMgr.dispose();
	}
}
