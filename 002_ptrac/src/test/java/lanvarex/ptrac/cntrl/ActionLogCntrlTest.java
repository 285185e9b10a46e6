/*
 * Checks the audit trail end to end. A user is created and a failed log-in for that user follows.
 * The event list is then fetched twice, once without a range and once for today's date. Each time
 * it must hold both entries, ordered newest first, and no successful session creation may appear.
 * A range far in the past must return nothing, and a user without the needed permission is
 * refused.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import lanvarex.ptrac.ApiTestBase;

/** Audit trail. */
class ActionLogCntrlTest extends ApiTestBase {

	@Test
	void getEventsReturnsModificationsAndErrorsNewestFirst() throws Exception {
		createUser("i8log_user", "Log-Secret1");
		// The pause puts the failed log-in in a later second than the user creation, so the two
		// events sort in a fixed order by timestamp.
		Thread.sleep(1100); // dtime has whole seconds
		assertEquals("", send("POST", "/session/createSession", null, Map.of("user", "i8log_user", "password", "wrong")).body());

		final LocalDate today = LocalDate.now();
		for (JsonNode events : List.of(post("/log/getEvents", adminToken, Map.of()),
				post("/log/getEvents", adminToken, Map.of("from", today.toString(), "to", today.toString())))) {
			final List<String> messages = new ArrayList<>();
			// Timestamps are compared as strings, and this start value sorts after any timestamp
			// that begins with a four-digit year below 9999, so the first event passes.
			String previous = "9999";
			for (JsonNode e : events) {
				messages.add(e.get("action").asText() + " " + e.get("message").asText());
				final String time = e.get("timestamp").asText();
				assertTrue(time.compareTo(previous) <= 0, "not newest first: " + time + " after " + previous);
				previous = time;
			}
			final int failed = messages.indexOf("SESSION_ERROR Failed authentication i8log_user");
			final int created = messages.indexOf("USER_CREATE Created user i8log_user - i8log_user Tester");
			// Newest first means the later failure gets the lower index: for example, the failure
			// at 0 and the creation at 1.
			assertTrue(failed >= 0 && created > failed, messages.toString());
			assertTrue(messages.stream().noneMatch(m -> m.startsWith("SESSION_CREATE")), messages.toString());
		}
		final JsonNode old = post("/log/getEvents", adminToken, Map.of("from", "2000-01-01", "to", "2000-01-02"));
		assertEquals(0, old.size());

		final var rsp = send("POST", "/log/getEvents", login("i8log_user", "Log-Secret1"), Map.of());
		assertEquals(400, rsp.statusCode());
		assertTrue(rsp.body().contains("Operation not permitted"), rsp.body());
	}
}
