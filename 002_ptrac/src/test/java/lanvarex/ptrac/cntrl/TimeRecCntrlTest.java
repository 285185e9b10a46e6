/*
 * Drives the timerec endpoints as users with different roles. fixture builds, on first use, anna
 * with permTimereg, bert who also has permAdminProject, carl with permAdminReport, one group with
 * anna and bert, a parent and child project and an inactive project, keeping their oids in static
 * fields; all tests except periodsFollowTheConfiguredType call it first. The helpers build request
 * bodies: rec makes a booking, range makes a date range with extra key and value pairs, and day
 * makes a day record with clock intervals. periodsFollowTheConfiguredType changes the admin
 * settings and restores the saved copy in finally, so the other tests see the original period
 * type.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import lanvarex.ptrac.ApiTestBase;

/** Time recording over HTTP: periods, bookings, working days, totals, freezing and other users' time. */
class TimeRecCntrlTest extends ApiTestBase {
	/**
	 * Static so the fixture outlives each test instance; anna being null means it has not been
	 * built yet.
	 */
	private static String anna, bert, parent, child, idle;

	private void fixture() throws Exception {
		if (anna != null) return;
		anna = createUser("trc_anna", "Pw-trc-1", "permTimereg");
		bert = createUser("trc_bert", "Pw-trc-1", "permTimereg", "permAdminProject");
		createUser("trc_carl", "Pw-trc-1", "permAdminReport");
		final String group = createGroup("trc_group", anna, bert);
		parent = createProject("trc_parent", null, group);
		child = createProject("trc_child", parent, group);
		idle = post("/project/createProject", adminToken, Map.of("name", "trc_idle", "active", false)).get("oid").asText();
	}

	private JsonNode tr(String call, String token, Object body) throws Exception {
		return post("/timerec/" + call, token, body);
	}

	/**
	 * Expects a 400 whose body contains cause, which may be an exception name or a message text.
	 */
	private void fails(String call, String token, Object body, String cause) throws Exception {
		final var rsp = send("POST", "/timerec/" + call, token, body);
		assertEquals(400, rsp.statusCode());
		assertTrue(rsp.body().contains(cause), rsp.body());
	}

	private static Map<String, Object> rec(String date, String project, String time) {
		// A mutable map, so callers can add an oid; the comment is "work " followed by the date.
		return new HashMap<>(Map.of("date", date, "projectOid", project, "time", Map.of("time", time), "comment", "work " + date));
	}

	private JsonNode book(String token, String oid, String date, String project, String time) throws Exception {
		final Map<String, Object> rec = rec(date, project, time);
		if (oid != null) rec.put("oid", oid);
		return tr("saveTimeRecord", token, rec);
	}

	/**
	 * extra holds alternating keys and values, so range("2025-03-03", "2025-03-05", "projectOid",
	 * p) gives three entries; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> range(String from, String to, Object... extra) {
		final Map<String, Object> m = new HashMap<>(Map.of("from", from, "to", to));
		for (int i = 0; i < extra.length; i += 2) m.put((String) extra[i], extra[i + 1]);
		return m;
	}

	/**
	 * Intervals come in triples of start, end and workplace, so "8:00", "12:00", 1, "13:00",
	 * "17:30", 2 gives two intervals; no value may be null because Map.of rejects nulls.
	 */
	private static Map<String, Object> day(String user, String date, String time, String comment, Object... intervals) {
		final List<Map<String, Object>> recs = new java.util.ArrayList<>();
		for (int i = 0; i < intervals.length; i += 3)
			recs.add(Map.of("start", Map.of("time", intervals[i]), "end", Map.of("time", intervals[i + 1]), "workplace", intervals[i + 2]));
		return Map.of("userOid", user, "date", date, "time", time, "comment", comment, "timeCalcRec", recs);
	}

	private static int minutes(JsonNode node, String field) {
		return node.get(field).get("minutes").asInt();
	}

	@Test
	void periodsFollowTheConfiguredType() throws Exception {
		final JsonNode settings = post("/install/getAdminSettings", adminToken, null);
		try {
			// Four period types are offered.
			assertEquals(4, post("/misc/getPeriodTypes", adminToken, null).size());
			// With periodType 1 the ids follow ISO weeks, as the expected value built from
			// IsoFields shows.
			post("/install/saveAdminSettings", adminToken, Map.of("companyName", "ACME", "periodType", 1, "useWebSockets", false));
			final LocalDate today = LocalDate.now();
			assertEquals(String.format("%d-w%02d", today.get(IsoFields.WEEK_BASED_YEAR), today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)),
					tr("getCurrentPeriod", adminToken, null).get("id").asText());
			// 2026 has 53 ISO weeks, so the week before 2027-w01 is 2026-w53, and the year lists
			// 53 periods.
			assertEquals("2026-w53", tr("getPeriodPrev", adminToken, "2027-w01").get("id").asText());
			assertEquals(53, tr("getTimePeriods", adminToken, 2026).size());
			// fifteen days: the 15th belongs to the first half, which must contain it
			post("/install/saveAdminSettings", adminToken, Map.of("companyName", "ACME", "periodType", 3, "useWebSockets", false));
			// A week id is accepted under the half-month setting. 2026-w12 begins on Monday 16
			// March, so the period before it is the first half of March.
			final JsonNode prev = tr("getPeriodPrev", adminToken, "2026-w12");
			assertEquals("2026-03-q1", prev.get("id").asText());
			assertEquals("2026-03-15", prev.get("dateRange").get("to").asText());
			// Two halves per month gives 24 periods a year.
			assertEquals(24, tr("getTimePeriods", adminToken, 2025).size());
			// The year list starts two years before the current year.
			assertEquals(today.getYear() - 2, tr("getYearPeriods", adminToken, null).get(0).asInt());
			assertEquals(90, tr("getTimeObject", adminToken, "m90").get("minutes").asInt());
			// There is no third half of a month, and "x" matches no period format.
			fails("getPeriod", adminToken, "2025-03-q3", "XIllegalPeriodFormat");
			fails("getPeriodPrev", adminToken, "x", "XIllegalPeriodFormat");
		} finally {
			// Puts back the settings read at the start, even when an assertion failed.
			post("/install/saveAdminSettings", adminToken, settings);
		}
	}

	@Test
	void bookOwnProjectTime() throws Exception {
		fixture();
		final String ta = login("trc_anna", "Pw-trc-1");
		final String first = book(ta, null, "2025-03-03", parent, "2:30").get("oid").asText();
		// The list call accepts several records, in any date order.
		tr("saveTimeRecords", ta, List.of(rec("2025-03-05", parent, "m90"), rec("2025-03-04", child, "4:00")));
		// bert's booking on the same project and day must not show up in anna's list.
		book(login("trc_bert", "Pw-trc-1"), null, "2025-03-03", parent, "8:00");
		final Map<String, Object> march = range("2025-03-03", "2025-03-05", "projectOid", parent);
		final JsonNode filled = tr("getTimeRecordsProject", ta, march);
		// One entry per day of the range: 4 March has only a child booking, so the parent shows 0
		// minutes there.
		assertEquals(3, filled.size());
		assertEquals(150, minutes(filled.get(0), "time"));
		assertEquals(0, minutes(filled.get(1), "time"));
		// an existing record changed by its oid through the list call, another removed with a time of 0
		final Map<String, Object> change = rec("2025-03-05", parent, "2:00");
		change.put("oid", filled.get(2).get("oid").asText());
		tr("saveTimeRecords", ta, List.of(change));
		assertEquals(120, minutes(tr("getTimeRecordsProject", ta, march).get(2), "time"));
		// A time of 0 deletes the record; sending the same deletion twice must not fail.
		book(ta, first, "2025-03-03", parent, "0:00");
		book(ta, first, "2025-03-03", parent, "0:00"); // sent twice, e.g. by a repeated click
		// Only real records are counted, so 5 March is the one left.
		assertEquals(1, tr("getAllTimeRecordsProject", ta, march).size());
		// anna's March holds the child record on 4 March and the parent record on 5 March, which
		// spans two projects.
		assertEquals(2, tr("getTimeRecordsUser", ta, range("2025-03-01", "2025-03-31")).size());
		assertEquals(2, tr("getProjectsPeriodUser", ta, range("2025-03-01", "2025-03-31")).size());
		// inactive and deleted projects refuse bookings
		fails("saveTimeRecord", ta, rec("2025-03-06", idle, "1:00"), "Project not active");
		final String gone = createProject("trc_gone", null);
		// Booking succeeds while the project exists; after deleteProject a different refusal
		// follows.
		book(ta, null, "2025-03-06", gone, "1:00");
		post("/project/deleteProject", adminToken, "\"" + gone + "\"");
		fails("saveTimeRecord", ta, rec("2025-03-07", gone, "1:00"), "Project deleted");
	}

	@Test
	void registerWorkingDay() throws Exception {
		fixture();
		final String ta = login("trc_anna", "Pw-trc-1");
		// The intervals give 240 + 270 = 510 minutes, shown as "8:30" although "0:00" was sent,
		// and ''' markup becomes <b> in commentHtml.
		tr("saveDayRecord", ta, day(anna, "2025-04-02", "0:00", "'''Review''' day", "8:00", "12:00", 1, "13:00", "17:30", 2));
		tr("saveDayRecord", ta, day(anna, "2025-04-03", "6:00", ""));
		final JsonNode days = tr("getDayRecords", ta, range("2025-04-01", "2025-04-03"));
		// 1 April has no record but still gets an entry.
		assertEquals(3, days.size());
		assertEquals("8:30", days.get(1).get("time").asText());
		assertEquals(2, days.get(1).get("timeCalcRec").size());
		assertTrue(days.get(1).get("commentHtml").asText().contains("<b>Review</b>"), days.get(1).get("commentHtml").asText());
		assertEquals("6:00", days.get(2).get("time").asText());
		final JsonNode cal = tr("getDays", ta, range("2025-04-04", "2025-04-05"));
		// 4 April 2025 is a Friday with 480 work minutes; the Saturday 5 April is flagged as a
		// holiday.
		assertEquals(480, minutes(cal.get(0), "workHours"));
		assertTrue(cal.get(1).get("holiday").asBoolean());
		// The month's worked time is 510 + 360 = 870 minutes.
		assertEquals(870, tr("getWorkedTimePeriod", ta, range("2025-04-01", "2025-04-30")).get("minutes").asInt());
	}

	@Test
	void ownTotalsAndProjectReport() throws Exception {
		fixture();
		final String tb = login("trc_bert", "Pw-trc-1");
		book(tb, null, "2025-05-05", parent, "3:00");
		book(tb, null, "2025-05-06", child, "2:00");
		tr("saveDayRecord", tb, day(bert, "2025-05-05", "0:00", "", "9:00", "13:00", 2));
		final JsonNode totals = tr("getTimeTotalsUser", tb, range("2025-05-05", "2025-05-11"));
		// The total is 180 + 120 = 300, and the scheduled 2400 minutes are five 8-hour days from 5
		// to 11 May.
		assertEquals(300, minutes(totals, "total"));
		assertEquals(2400, minutes(totals, "schTotal"));
		assertEquals(300 - 2400, minutes(totals, "balance"));
		// The clock interval of 9:00 to 13:00 at workplace 2 counts as 240 remote minutes.
		assertEquals(240, minutes(totals, "totalClockRemote"));
		final JsonNode report = tr("getProjectTimeReportUser", tb, range("2025-05-01", "2025-05-31"));
		// The parent's 300 includes the child's 120.
		assertEquals(300, minutes(report.get(0), "time"));
		assertEquals(child, report.get(0).get("childTimes").get(0).get("oid").asText());
		assertEquals(120, minutes(report.get(0).get("childTimes").get(0), "time"));
	}

	@Test
	void freezeAndThawDays() throws Exception {
		fixture();
		final String ta = login("trc_anna", "Pw-trc-1"), tb = login("trc_bert", "Pw-trc-1");
		// Dates in 2011 keep the freezing away from the other tests' bookings.
		final Map<String, Object> days = range("2011-06-06", "2011-06-07");
		book(ta, null, "2011-06-06", parent, "1:00");
		tr("getDayRecords", ta, days);
		tr("getDayRecords", tb, days);
		// Once anna freezes her own days, she can no longer book, save a day record or thaw them.
		tr("freezeDaysForUser", ta, days);
		fails("saveTimeRecord", ta, rec("2011-06-07", parent, "1:00"), "The day is frozen");
		fails("saveDayRecord", ta, day(anna, "2011-06-07", "1:00", ""), "read-only");
		fails("thawDaysForUser", ta, days, "XAuthorization");
		tr("freezeDaysForAll", adminToken, days);
		fails("saveTimeRecord", tb, rec("2011-06-06", parent, "1:00"), "The day is frozen");
		// bert, who unlike anna holds permAdminProject, may thaw his days and book again, while
		// anna's days stay frozen.
		tr("thawDaysForUser", tb, days);
		book(tb, null, "2011-06-06", parent, "1:00");
		assertTrue(tr("getDayRecords", ta, days).get(0).get("frozen").asBoolean());
	}

	@Test
	void inspectAnotherUsersTime() throws Exception {
		fixture();
		final String ta = login("trc_anna", "Pw-trc-1"), tb = login("trc_bert", "Pw-trc-1"), tc = login("trc_carl", "Pw-trc-1");
		book(ta, null, "2025-07-01", child, "6:00");
		tr("saveDayRecord", ta, day(anna, "2025-07-01", "0:00", "", "8:00", "14:00", 1));
		final Map<String, Object> july = range("2025-07-01", "2025-07-01", "oids", List.of(anna));
		// carl, with the report role, reads anna's day records through the oids list.
		assertEquals("6:00", tr("getDayRecordsUser", tc, july).get(0).get("time").asText());
		assertEquals(360, minutes(tr("getTimeTotalsForUser", tc, july), "total"));
		// bert may read anna's calendar: 1 July 2025 is a Tuesday with 480 work minutes.
		assertEquals(480, minutes(tr("getDaysUser", tb, july).get(0), "workHours"));
		final Map<String, Object> annaChild = range("2025-07-01", "2025-07-01", "projectOid", child, "userOid", anna);
		final Map<String, Object> annaRange = range("2025-07-01", "2025-07-01", "userOid", anna);
		assertEquals(360, minutes(tr("getTimeRecordsProjectForUser", tc, annaChild).get(0), "time"));
		assertEquals(child, tr("getProjectsPeriodForUser", tc, july).get(0).get("oid").asText());
		assertEquals(360, tr("getWorkedTimePeriod", tc, annaRange).get("minutes").asInt());
		// a user without the report role sees only her own time
		assertEquals(360, minutes(tr("getTimeRecordsProjectForUser", ta, annaChild).get(0), "time"));
		assertEquals(child, tr("getProjectsPeriodForUser", ta, july).get(0).get("oid").asText());
		assertEquals(360, tr("getWorkedTimePeriod", ta, annaRange).get("minutes").asInt());
		// bert has no report role, so anna's bookings and worked time are refused to him.
		fails("getTimeRecordsProjectForUser", tb, annaChild, "XAuthorization");
		fails("getProjectsPeriodForUser", tb, july, "XAuthorization");
		fails("getWorkedTimePeriod", tb, annaRange, "XAuthorization");
		// The User variant of the day records is refused even for anna's own oid.
		fails("getDayRecordsUser", ta, july, "XAuthorization");
		// An empty oids list is refused before any totals are computed.
		fails("getTimeTotalsForUser", tc, range("2025-07-01", "2025-07-01", "oids", List.of()), "User OID must be specified");
	}
}
