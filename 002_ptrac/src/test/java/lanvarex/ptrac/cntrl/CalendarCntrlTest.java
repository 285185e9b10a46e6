/*
 * Exercises the work-calendar endpoints. A calendar is created with minutes per weekday and
 * holidays, and a per-year save must replace only that year's holidays. The test also covers
 * deletion, reading per year and for the logged-in user, the calendar's effect on a user's days,
 * and the export. The helpers build request maps and turn a calendar's holidays into one
 * space-separated date string, so the assertions stay compact.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import lanvarex.ptrac.ApiTestBase;

/** Work calendars with hours per weekday and holidays: maintained, viewed and exported. */
class CalendarCntrlTest extends ApiTestBase {

	/** Monday and Friday hours in minutes (8 h the other workdays, weekend free), holidays as date/comment pairs. */
	private static Map<String, Object> calendar(String name, int mon, int fri, String... holidays) {
		// The immutable Map.of result is copied into a HashMap because the holidays are put in
		// afterwards and callers add oid and year.
		final Map<String, Object> cal = new HashMap<>(Map.of("name", name, "description", name + " hours", "whMon", Map.of("minutes", mon),
				"whTue", Map.of("minutes", 480), "whWed", Map.of("minutes", 480), "whThu", Map.of("minutes", 480), "whFri", Map.of("minutes", fri),
				"whSat", Map.of("minutes", 0), "whSun", Map.of("minutes", 0)));
		final List<Map<String, Object>> days = new java.util.ArrayList<>();
		// Holidays arrive as date and comment pairs, so "2025-03-04", "Carnival" becomes one
		// entry. An odd count would make the read of the last comment run past the array.
		for (int i = 0; i < holidays.length; i += 2) days.add(Map.of("date", holidays[i], "comment", holidays[i + 1], "holiday", true));
		cal.put("holidays", days);
		return cal;
	}

	private static String dates(JsonNode cal) {
		final StringBuilder sb = new StringBuilder();
		// Each date is followed by a space, and the trim removes the last one; an empty holidays
		// array yields "".
		cal.get("holidays").forEach(d -> sb.append(d.get("date").asText()).append(' '));
		return sb.toString().trim();
	}

	private void assertError(HttpResponse<String> rsp, String text) {
		assertEquals(400, rsp.statusCode());
		assertTrue(rsp.body().contains(text), rsp.body());
	}

	@Test
	void maintainCalendarsAndHolidays() throws Exception {
		final JsonNode created = post("/calendar/createCalendar", adminToken, calendar("cct_main", 480, 360, "2025-03-04", "Carnival", "2026-01-01", "New Year"));
		final String oid = created.get("oid").asText();
		assertEquals("2025-03-04 2026-01-01", dates(created));
		// saving the year 2025 replaces that year's holidays only
		final Map<String, Object> change = calendar("cct_main", 420, 360, "2025-03-05", "Ash");
		change.putAll(Map.of("oid", oid, "year", 2025));
		// The response lists only 2025's holiday because the save was for that year.
		assertEquals("2025-03-05", dates(post("/calendar/saveCalendar", adminToken, change)));
		final JsonNode y2025 = post("/calendar/getCalendar", adminToken, Map.of("oid", oid, "year", 2025));
		assertEquals(420, y2025.get("whMon").get("minutes").asInt());
		assertEquals("2025-03-05", dates(y2025));
		// The 2026 holiday survived the save for 2025.
		assertEquals("2026-01-01", dates(post("/calendar/getCalendar", adminToken, Map.of("oid", oid, "year", 2026))));
		final String tmp = post("/calendar/createCalendar", adminToken, calendar("cct_tmp", 480, 480, "2025-05-01", "May Day")).get("oid").asText();
		post("/calendar/deleteCalendar", adminToken, "\"" + tmp + "\"");
		// A second delete of the same oid fails, which shows the first delete removed the record.
		assertError(send("POST", "/calendar/deleteCalendar", adminToken, "\"" + tmp + "\""), "Record not deleted");
		// Saving by the oid of the deleted calendar is refused.
		assertError(send("POST", "/calendar/saveCalendar", adminToken, Map.of("oid", tmp, "year", 2025, "name", "cct_tmp")), "Calendar not found");
	}

	@Test
	void viewAndExportCalendars() throws Exception {
		final String oid = post("/calendar/createCalendar", adminToken, calendar("cct_view", 420, 360, "2025-12-25", "Christmas", "2026-01-01", "New Year"))
				.get("oid").asText();
		final Map<String, Object> user = new HashMap<>(Map.of("userId", "cct_worker", "firstName", "W", "lastName", "T", "email", "cct@example.com",
				"permTimereg", true, "calendarOid", oid));
		final String userOid = post("/user/createUser", adminToken, user).get("oid").asText();
		post("/user/setUserPassword", adminToken, Map.of("userOid", userOid, "newPassword", "Pw-cct-1"));
		final String token = login("cct_worker", "Pw-cct-1");
		JsonNode view = null;
		// The year is the whole request body. The calendar is picked out by oid; if it is absent,
		// view stays null and the dates call fails.
		for (JsonNode cal : post("/calendar/getCalendars", token, 2025)) if (cal.get("oid").asText().equals(oid)) view = cal;
		assertEquals("2025-12-25", dates(view));
		final JsonNode mine = post("/calendar/getCalendarUser", token, 2026);
		assertEquals(oid, mine.get("oid").asText());
		assertEquals("2026-01-01", dates(mine));
		// A year of -1 returns the holidays of both years.
		assertEquals("2025-12-25 2026-01-01", dates(post("/calendar/getCalendarUser", token, -1)));
		// the user's days follow the calendar: hours per weekday, holidays free
		final JsonNode days = post("/timerec/getDays", token, Map.of("from", "2025-12-22", "to", "2025-12-26"));
		// 2025-12-22 is a Monday, so index 0 has Monday's 420 minutes. Index 3 is Thursday 25
		// December, a holiday with 0 minutes instead of 480, and index 4 is Friday with 360.
		assertEquals(420, days.get(0).get("workHours").get("minutes").asInt());
		assertTrue(days.get(3).get("holiday").asBoolean());
		assertEquals(0, days.get(3).get("workHours").get("minutes").asInt());
		assertEquals(360, days.get(4).get("workHours").get("minutes").asInt());
		final JsonNode export = mapper.readTree(send("POST", "/calendar/exportCalendar", token, Map.of("oid", oid, "year", 2025)).body());
		assertEquals("cct_view", export.get("name").asText());
		// Only the 2025 holiday is exported for year 2025.
		assertEquals(1, export.get("holidays").size());
		// The workHours array begins with Monday, whose 420 minutes differ from every other day's
		// value.
		assertEquals(420, export.get("workHours").get(0).asInt());
		assertTrue(send("POST", "/calendar/exportCalendars", token, null).body().contains("\"cct_view\""));
	}
}
