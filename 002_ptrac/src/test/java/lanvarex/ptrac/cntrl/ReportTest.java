/*
 * Books a fixed set of time records once and checks each group report against the same totals, as
 * JSON, as an XLSX workbook and as an ODS sheet. The first bookTime call creates four users, a
 * report administrator, two overlapping groups and a parent and child project, books six records,
 * and stores the shared range. Later calls return early because range is then non-null, so the
 * static fields carry this state to every test in the class. Inside the range, rpta1 has 150
 * minutes on the parent and 90 on the child, rpta2 has 45 on the parent and rptb1 has 75 on the
 * child, which makes 360 minutes or 6 hours. rptb1's booking after the range and rptout's booking
 * outside both groups are left out.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.miachm.sods.SpreadSheet;

import lanvarex.ptrac.ApiTestBase;

/** Group time reports as a report administrator reads them (JSON, Excel and ODS). */
class ReportTest extends ApiTestBase {
	/**
	 * Static, because JUnit creates a new instance for each test method by default, and the
	 * fixture must outlive the first of them.
	 */
	private static String a1, a2, b1, out, ga, gb, parent, child, repToken, userToken;
	/**
	 * Assigned last in bookTime, so it is non-null only once every booking has gone through.
	 */
	private static Map<String, Object> range;

	@BeforeEach
	void bookTime() throws Exception {
		if (range != null) return;
		a1 = createUser("rpta1", "Passw0rd-1", "permTimereg");
		a2 = createUser("rpta2", "Passw0rd-1", "permTimereg");
		b1 = createUser("rptb1", "Passw0rd-1", "permTimereg");
		out = createUser("rptout", "Passw0rd-1", "permTimereg");
		createUser("rptrep", "Passw0rd-1", "permAdminReport");
		ga = createGroup("rptGrpA", a1, a2);
		gb = createGroup("rptGrpB", a2, b1);
		parent = createProject("rptParent", null, ga, gb);
		child = createProject("rptChild", parent, ga, gb);
		// Defines the macro that turns the comment "see $RPT(7)" into "see T-7" in the expanded
		// comment.
		post("/misc/saveMMacro", adminToken, Map.of("definition", "RPT(id)", "code", "T-$id"));
		// The times use several input formats: "2:30" is 150 minutes, "1.5" is 90, "m45" is 45 and
		// "1:15" is 75.
		book("rpta1", parent, "2023-02-06", "2:30", "planning");
		book("rpta1", child, "2023-02-07", "1.5", null);
		// rpta2 is in both groups, yet its record must be reported only once.
		book("rpta2", parent, "2023-02-06", "m45", "in both groups");
		book("rptb1", child, "2023-02-08", "1:15", "see $RPT(7)");
		book("rptb1", parent, "2023-02-10", "3", "after the range");
		book("rptout", parent, "2023-02-07", "1", "no group");
		repToken = login("rptrep", "Passw0rd-1");
		userToken = login("rpta1", "Passw0rd-1");
		// From and to are inclusive, covering 6 to 8 February, so the booking on 10 February falls
		// outside.
		range = Map.of("from", "2023-02-06", "to", "2023-02-08", "oids", List.of(ga, gb));
	}

	private void book(String user, String project, String date, String time, String comment) throws Exception {
		// A HashMap is needed because comment may be null, which Map.of would reject while put
		// accepts it.
		final Map<String, Object> rec = new HashMap<>(Map.of("date", date, "projectOid", project, "time", Map.of("time", time)));
		rec.put("comment", comment);
		// Each booking logs in as its own user, so each record belongs to that user.
		post("/timerec/saveTimeRecord", login(user, "Passw0rd-1"), rec);
	}

	@Test
	void projectTimeReportGroups() throws Exception {
		final JsonNode r = post("/timerec/getProjectTimeReportGroups", repToken, range);
		assertEquals(1, r.size());
		assertEquals("rptParent", r.get(0).get("name").asText());
		// The parent total includes its child's time: 150 + 45 of its own plus 90 + 75 from the
		// child gives 360.
		assertEquals(150 + 45 + 90 + 75, r.get(0).get("time").get("minutes").asInt());
		assertEquals(90 + 75, r.get(0).get("childTimes").get(0).get("time").get("minutes").asInt());
	}

	@Test
	void projectUserTimeReportGroups() throws Exception {
		final Map<String, Integer> times = new HashMap<>();
		for (JsonNode p : post("/timerec/getProjectUserTimeReportGroups", repToken, range)) {
			// Keys join the project name and the user's first name, and each user is expected once
			// per project.
			for (JsonNode u : p.get("userTimes")) times.put(p.get("name").asText() + "/" + u.get("firstName").asText(), u.get("time").get("minutes").asInt());
		}
		assertEquals(Map.of("rptParent/rpta1", 150, "rptParent/rpta2", 45, "rptChild/rpta1", 90, "rptChild/rptb1", 75), times);
	}

	@Test
	void timeRecordsGroups() throws Exception {
		final JsonNode r = post("/timerec/getTimeRecordsGroups", repToken, range);
		// Of the six bookings, the one after the range and rptout's one drop out, leaving four.
		assertEquals(4, r.size(), "a member of both groups is counted once");
		int sum = 0;
		String exp = null;
		for (JsonNode rec : r) {
			sum += rec.get("time").get("minutes").asInt();
			// rptb1 holds the only record whose comment uses the macro.
			if (b1.equals(rec.get("userOid").asText())) exp = rec.get("commentExp").asText();
		}
		assertEquals(360, sum);
		assertEquals("see T-7", exp);
	}

	@Test
	void timeRecordsGroupsAcc() throws Exception {
		final Map<String, Integer> acc = new HashMap<>();
		for (JsonNode a : post("/timerec/getTimeRecordsGroupsAcc", repToken, range)) {
			acc.put(a.get("projectOid").asText() + a.get("userOid").asText(), a.get("time").get("minutes").asInt());
		}
		// Keys concatenate the project and user oids, one accumulated total for each pair.
		assertEquals(Map.of(parent + a1, 150, parent + a2, 45, child + a1, 90, child + b1, 75), acc);
	}

	@Test
	void timeRecordsDateRange() throws Exception {
		int sum = 0;
		for (JsonNode rec : post("/timerec/getTimeRecordsDateRange", repToken, Map.of("from", "2023-02-06", "to", "2023-02-08"))) {
			// This endpoint is not limited to groups, so rptout's 60 minutes count here. The
			// filter ignores records of any other users in the database.
			if (List.of(a1, a2, b1, out).contains(rec.get("userOid").asText())) sum += rec.get("time").get("minutes").asInt();
		}
		assertEquals(360 + 60, sum, "all users, only the range");
	}

	@Test
	void excelGroups() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(bytes("/timerec/getExcelGroups")))) {
			assertEquals(List.of("Rep Info", "Details", "Totals"), List.of(wb.getSheetName(0), wb.getSheetName(1), wb.getSheetName(2)));
			assertEquals("rptGrpB", wb.getSheet("Rep Info").getRow(3).getCell(1).getStringCellValue());
			// getLastRowNum is zero-based, so 4 means a header row plus four records.
			assertEquals(4, wb.getSheet("Details").getLastRowNum());
			double hours = 0;
			// Row 0 is the header, and column 5 holds hours, which sum to 360 minutes, or 6.0
			// hours.
			for (Row row : wb.getSheet("Totals")) if (row.getRowNum() > 0) hours += row.getCell(5).getNumericCellValue();
			assertEquals(6.0, hours, 1e-9);
		}
	}

	@Test
	void odsGroups() throws Exception {
		final SpreadSheet ods = new SpreadSheet(new ByteArrayInputStream(bytes("/timerec/getOdsGroups")));
		final List<String> names = new ArrayList<>();
		ods.getSheets().forEach(s -> names.add(s.getName()));
		assertEquals(List.of("Rep Info", "Details", "Totals"), names);
		// getMaxRows counts rows, so 5 matches the XLSX last row index of 4.
		assertEquals(5, ods.getSheet("Details").getMaxRows());
		double hours = 0;
		final Object[][] totals = ods.getSheet("Totals").getDataRange().getValues();
		// Starting at index 1 skips the header row.
		for (int i = 1; i < totals.length; i++) hours += ((Number) totals[i][5]).doubleValue();
		assertEquals(6.0, hours, 1e-9);
	}

	@Test
	void onlyReportAdminsWithSession() throws Exception {
		// rpta1 lacks permAdminReport, so both the JSON endpoint and the file endpoint refuse it
		// with XAuthorization.
		for (String path : List.of("/timerec/getTimeRecordsGroups", "/timerec/getExcelGroups")) {
			final HttpResponse<String> rsp = send("POST", path, userToken, range);
			assertEquals(400, rsp.statusCode());
			assertEquals("XAuthorization", mapper.readTree(rsp.body()).get("exception").asText());
		}
		// An unknown token gets a 400 with the message "Invalid session".
		final HttpResponse<String> rsp = send("POST", "/timerec/getOdsGroups", "no-such-token", range);
		assertEquals(400, rsp.statusCode());
		assertEquals("Invalid session", mapper.readTree(rsp.body()).get("message").asText());
	}

	private byte[] bytes(String path) throws Exception {
		// The bytes are read raw, since the answer is a binary file rather than JSON; the request
		// posts the shared range with the report administrator's token.
		final HttpResponse<byte[]> rsp = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
				.header("Content-Type", "application/json").header("Authorization", repToken)
				.POST(HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(range))).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, rsp.statusCode());
		// orElse("") turns a missing header into a failed assertion rather than an exception.
		assertTrue(rsp.headers().firstValue("Content-Type").orElse("").startsWith("application/octet-stream"));
		return rsp.body();
	}
}
