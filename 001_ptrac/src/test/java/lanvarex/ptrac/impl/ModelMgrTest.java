/*
 * Integration tests that run against a real MariaDB server. A one-time setup drops and recreates
 * an empty schema, initializes the global model manager on it and adds a superuser. Each test then
 * uses that shared static manager, and teardown disposes it. All tests share one database and
 * JUnit does not run them in source order, so each test creates its own uniquely named rows and
 * relies only on the superuser. Two tests check plain objects and never touch the database.
 */
package lanvarex.ptrac.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.EDatabaseType;
import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.ptrac.auth.AuthGroup;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.EWorkplace;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.ICalendar;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.ITimeDataExpImp;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.exif.SrUser;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.exif.TimeCalcRec;

/**
 * Creates the model on a fresh MariaDB database (127.0.0.1:3306, user ptrac).
 */
class ModelMgrTest {
	/**
	 * Discards everything printed, so export and import runs can take an output listener and an
	 * error listener without writing anywhere.
	 */
	private static final IOutputListener QUIET = new IOutputListener() {
		@Override
		public void print(String text) {
		}

		@Override
		public void println(String text) {
		}
	};

	@BeforeAll
	static void createDatabase() throws Exception {
		// Connects without a database name so the test schema can be dropped and created even when
		// it does not yet exist.
		try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "ptrac", "ptrac");
				Statement stmt = con.createStatement()) {
			// Dropping first makes every run start from an empty schema, so the patch level and
			// record counts asserted below are those of a fresh database.
			stmt.execute("DROP DATABASE IF EXISTS ptrac_model");
			stmt.execute("CREATE DATABASE ptrac_model");
		}
		FModelMgr.initialize(new DatabaseSpec(EDatabaseType.MariaDB, "127.0.0.1", 3306, "ptrac_model", "ptrac", "ptrac", false));
		// This superuser is the only shared fixture: the credential test checks it, and the import
		// test looks it up by name.
		FModelMgr.getModelMgr().getUserMgr().createSuperUser("admin", "secret");
	}

	@Test
	void createDatabaseAndSuperUser() throws Exception {
		ModelMgr modelMgr = (ModelMgr) FModelMgr.getModelMgr();
		assertEquals(13, modelMgr.getPropertyStorage().getDatabasePatchLevel());

		IUserMgr userMgr = modelMgr.getUserMgr();
		assertNotNull(userMgr.checkCredentials("admin", "secret"));
		assertNull(userMgr.checkCredentials("admin", "wrong"));
	}

	@Test
	void userCsvExportKeepsEmployeeId() throws Exception {
		IUserMgr userMgr = FModelMgr.getModelMgr().getUserMgr();
		IUser user = userMgr.createUser();
		user.setUserId("mt_csv");
		user.setEmployeeId("E-77");
		userMgr.save(user);
		StringBuilder csv = new StringBuilder();
		userMgr.getUserExpImp(QUIET, QUIET).exportUsersCSV(csv);
		String employeeId = null;
		// Parses the export with the SrUser headers and skips its header row. It keeps the
		// employee id of the row whose user id matches the user saved above, so a missing row
		// leaves null and fails the assert.
		for (CSVRecord record : CSVFormat.EXCEL.withHeader(SrUser.getHeaders()).withSkipHeaderRecord().parse(new StringReader(csv.toString())))
			if (record.get(SrUser.Headers.USER_ID.getName()).equals("mt_csv")) employeeId = SrUser.fromCSV(record).getEmployeeId();
		assertEquals("E-77", employeeId);
	}

	@Test
	void simulatedCsvImportsWriteNothing() throws Exception {
		ITimeDataMgr tdMgr = FModelMgr.getModelMgr().getTimeDataMgr();
		ITimeDataExpImp expImp = tdMgr.getTimeDataExpImp(QUIET, QUIET);

		IProject project = FModelMgr.getModelMgr().getProjectMgr().createProject();
		project.setName("mt_project");
		project.setActive(true);
		FModelMgr.getModelMgr().getProjectMgr().save(project, null);
		IUser admin = FModelMgr.getModelMgr().getUserMgr().getUser("admin");
		DateRange march = new DateRange(Date.getDate(2025, 3, 1), Date.getDate(2025, 3, 31));
		String records = "Date,Project,Time,Comment,Frozen\n2025-03-03,mt_project,90,csv,false\n";
		// The test expects the call with true to store nothing, so the month query returns no
		// records. The same text with false must store one record whose time reads back as 90.
		expImp.importUserTimeDataCSV(new StringReader(records), admin, true);
		assertEquals(0, tdMgr.getTimeRecordsUser(admin.getOid(), march).size());
		expImp.importUserTimeDataCSV(new StringReader(records), admin, false);
		assertEquals(90, tdMgr.getTimeRecordsUser(admin.getOid(), march).get(0).getTime().getValue());

		ICalendar calendar = tdMgr.createCalendar();
		calendar.setName("mt_calendar");
		tdMgr.save(calendar, 0, null);
		String holidays = "Date,Comment\n2025-12-25,Xmas\n";
		// Each import receives a calendar freshly loaded by oid, so the check after it sees only
		// what reached storage.
		expImp.importCalendarCSV(new StringReader(holidays), tdMgr.getCalendar(calendar.getOid(), null), true);
		// the holidays of a calendar just read from storage
		assertTrue(tdMgr.getCalendar(calendar.getOid(), null).getHolidays().isEmpty());
		expImp.importCalendarCSV(new StringReader(holidays), tdMgr.getCalendar(calendar.getOid(), null), false);
		assertEquals("Xmas", tdMgr.getCalendar(calendar.getOid(), null).getHolidays().get(0).getComment());
	}

	@Test
	void clockIntervalInsideAnotherOverlapsIt() throws Exception {
		TimeCalcRec inner = new TimeCalcRec(EWorkplace.OFFICE, new Time(600), new Time(660));
		TimeCalcRec outer = new TimeCalcRec(EWorkplace.OFFICE, new Time(480), new Time(720));
		assertTrue(inner.isOverlapping(outer));
		assertTrue(outer.isOverlapping(inner));
		// Disjoint case: the inner interval ends at 660, before this one starts at 700, so they do
		// not overlap. The two asserts above cover one interval wholly containing the other, in
		// both call orders.
		assertFalse(inner.isOverlapping(new TimeCalcRec(EWorkplace.OFFICE, new Time(700), new Time(720))));
	}

	@Test
	void groupMembersGivenAsDnOrLogin() {
		AuthGroup group = new AuthGroup();
		group.setMembers(new String[] { "uid=alice,ou=people,dc=example,dc=com", "bob" });
		// A member given as a DN matches by its uid value and a plain entry matches as written.
		// Another DN component, such as the ou value, does not match.
		assertTrue(group.hasMember("alice"));
		assertTrue(group.hasMember("bob"));
		assertFalse(group.hasMember("people"));
	}

	@AfterAll
	static void dispose() {
		FModelMgr.dispose();
	}
}
