/*
 * Tests exporting backups and time records as zip files, importing them into a freshly created
 * database, the simulated import, and progress lines pushed over a WebSocket chosen by a client
 * id. The fresh-database test re-initialises the model manager on a second database and points it
 * back at the shared one in finally, so the other tests are unaffected. The helpers post JSON and
 * read raw zip bytes, list entry names, and open sockets whose text frames are queued for polling
 * with a timeout.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.net.http.WebSocketHandshakeException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.EDatabaseType;
import lanvarex.ptrac.ApiTestBase;
import lanvarex.ptrac.exif.FModelMgr;

class ExportImportCntrlTest extends ApiTestBase {
	/**
	 * The prefix keeps the names of objects made here apart from those of other tests.
	 */
	private static final String P = "eit";
	private static final String PW = "Eit-Secret1";
	/**
	 * With every section switched on, the backup has six entries: info.json plus one file per
	 * section.
	 */
	private static final Map<String, Object> ALL = Map.of("exportProjects", true, "exportUsers", true, "exportGroups", true,
			"exportCalendars", true, "exportAcronyms", true);

	@Test
	void backupAndTimeRecordsImportedIntoFreshDatabase() throws Exception {
		final String user = createUser(P + "user", PW, "permTimereg");
		final String group = createGroup(P + "Grp", user);
		// The child sorts before its parent: the import must create parents first.
		final String parent = createProject(P + "ZParent", null);
		final String child = createProject(P + "AChild", parent, group);
		final Map<String, Object> wh = Map.of("minutes", 480);
		post("/calendar/createCalendar", adminToken, Map.of("name", P + "Cal", "description", "d", "whMon", wh, "whTue", wh,
				"whWed", wh, "whThu", wh, "whFri", wh, "whSat", wh, "whSun", wh,
				"holidays", List.of(Map.of("date", "2025-12-25", "comment", "Xmas", "holiday", true))));
		post("/acronym/saveAcronym", adminToken, Map.of("acronym", "EITX", "fullName", "Eit Example", "used", "", "comments", ""));
		// The time "1:30" is read back after the import as 90 minutes.
		post("/timerec/saveTimeRecords", login(P + "user", PW),
				List.of(Map.of("date", "2025-03-03", "projectOid", child, "time", Map.of("time", "1:30"), "comment", "c1")));

		final byte[] backup = zip("/expimp/export", ALL);
		assertEquals(Set.of("info.json", "projects.json", "groups.json", "users.json", "calendars.json", "acronyms.json"),
				entries(backup));
		final byte[] times = zip("/expimp/exportTimeRecords",
				Map.of("dateRange", Map.of("from", "2025-03-01", "to", "2025-03-31"), "groupOids", List.of(group)));
		assertEquals(Set.of("info.json", "timerecords.json"), entries(times));

		final String fresh = DB_NAME + "_imp";
		recreateDatabase(fresh);
		// From here the endpoints work on the fresh, empty database until the finally block
		// switches back.
		FModelMgr.initialize(spec(fresh));
		try {
			// The fresh database has no users, so the super user is created first, without a
			// token.
			post("/install/createSuperUser", null, Map.of("user", ADMIN, "password", ADMIN_PASSWORD));
			final String token = login(ADMIN, ADMIN_PASSWORD);
			// The backup goes in before the time records so that the user and project they refer
			// to exist.
			importZip(token, backup, false);
			importZip(token, times, false);

			assertTrue(post("/calendar/getCalendars", token, 2025).toString().contains("\"name\":\"" + P + "Cal\""));
			assertEquals(P + "Grp", post("/user/getUserGroupByName", token, P + "Grp").get("name").asText());
			// The imported child points at the original parent oid, so the import keeps oids.
			assertEquals(parent, post("/project/getProjectByName", token, P + "AChild").get("parentOid").asText());
			assertEquals(1, post("/acronym/seachAcronym", token, Map.of("text", "EITX")).size());
			// The user comes back with its password and group; then the time record follows.
			final JsonNode recs = post("/timerec/getTimeRecordsUser", login(P + "user", PW), Map.of("from", "2025-03-01", "to", "2025-03-31"));
			assertEquals(1, recs.size());
			assertEquals(90, recs.get(0).get("time").get("minutes").asInt());
			assertEquals(child, recs.get(0).get("projectOid").asText());
		} finally {
			FModelMgr.initialize(spec(DB_NAME));
		}
	}

	@Test
	void simulatedImportOnlyReportsThenImportRestores() throws Exception {
		final String keep = createProject(P + "Keep", null);
		final String oid = createProject(P + "Sim", keep);
		final byte[] backup = zip("/expimp/export", Map.of("exportProjects", true));
		assertEquals(Set.of("info.json", "projects.json"), entries(backup));
		// The project is deleted after the backup was taken, so the import has something to
		// restore.
		post("/project/deleteProject", adminToken, "\"" + oid + "\"");

		// The simulation names the project it would create, but the next check shows it created
		// nothing.
		assertTrue(importZip(adminToken, backup, true).contains("project >> " + P + "Sim"));
		assertFalse(post("/project/existsProjectByName", adminToken, P + "Sim").asBoolean());

		// The real import brings the project back and leaves the existing ones (without description or note) alone.
		final String log = importZip(adminToken, backup, false);
		assertFalse(log.contains("Import failed"), log);
		// The projects that still exist are reported as skipped rather than overwritten.
		assertTrue(log.contains("Projects skipped"), log);
		final JsonNode sim = post("/project/getProjectByName", adminToken, P + "Sim");
		// The restored project has the same oid and parent as before the deletion.
		assertEquals(oid, sim.get("oid").asText());
		assertEquals(keep, sim.get("parentOid").asText());

		// A data value that is not a zip file is refused with a format error.
		final HttpResponse<String> bad = send("POST", "/expimp/import", adminToken, Map.of("data", "bm90IGEgemlw", "simulate", true));
		assertEquals(400, bad.statusCode());
		assertTrue(bad.body().contains("The import file format is not valid."));
	}

	@Test
	void progressLinesArriveOnWebSocket() throws Exception {
		final String url = get("/misc/ws?service=socket").get("text").asText();
		// The server reports the socket address with its own port.
		assertEquals("ws://127.0.0.1:" + port + "/socket", url);
		// nanoTime makes the client id unique for each run.
		final String id = P + System.nanoTime();
		final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		final WebSocket ws = socket(url, id, lines);
		try {
			final byte[] backup = exportToSocket(id, lines);
			// This is the line that follows "Export projects", which exportToSocket already took
			// from the queue.
			assertTrue(mapper.readTree(lines.poll(2, TimeUnit.SECONDS)).get("stdout").asText().startsWith("Exported "));

			final JsonNode rsp = post("/expimp/import", adminToken, Map.of("data", backup, "simulate", true, "socketId", id));
			// With a socketId, the response text is empty and the progress goes to the socket
			// instead.
			assertEquals("", rsp.get("text").asText());
			assertTrue(mapper.readTree(lines.poll(2, TimeUnit.SECONDS)).get("stdout").asText().startsWith("Backup file generated"));

			// Each time-record export reports to its own socket, also after an export without one.
			final Map<String, Object> range = Map.of("from", "2025-03-01", "to", "2025-03-31");
			// The first export has no socket, and the second names one. Its time-record line must
			// still arrive, so the loop polls until a line mentions time records or 2 s pass
			// without one.
			zip("/expimp/exportTimeRecords", Map.of("dateRange", range, "groupOids", List.of()));
			zip("/expimp/exportTimeRecords", Map.of("dateRange", range, "groupOids", List.of(), "socketId", id));
			String line;
			do {
				line = lines.poll(2, TimeUnit.SECONDS);
			} while (line != null && !line.contains("time records"));
			assertNotNull(line);
		} finally {
			ws.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
		}
	}

	@Test
	void socketKeepsItsIdAndRefusesOtherSites() throws Exception {
		final String url = get("/misc/ws?service=socket").get("text").asText();
		// join wraps the handshake failure for a foreign Origin in a CompletionException.
		final CompletionException refused = assertThrows(CompletionException.class, () -> HttpClient.newHttpClient()
				.newWebSocketBuilder().header("Origin", "http://other.example").buildAsync(URI.create(url + "?id=x"),
						new WebSocket.Listener() {}).join());
		assertTrue(refused.getCause() instanceof WebSocketHandshakeException, refused.toString());

		// A client reconnects with its id, and its old socket closes after that: the id stays with the new socket.
		final String id = P + System.nanoTime();
		final BlockingQueue<String> oldLines = new LinkedBlockingQueue<>(), lines = new LinkedBlockingQueue<>();
		final WebSocket old = socket(url, id, oldLines);
		exportToSocket(id, oldLines);
		final WebSocket ws = socket(url, id, lines);
		try {
			exportToSocket(id, lines);
			// The old socket is closed only after the new one holds the id, and the pause gives
			// the server time to handle that close.
			old.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
			Thread.sleep(500);
			lines.clear();
			// Each of three exports must still deliver its first line to the new socket, so
			// closing the old one did not drop the id.
			for (int i = 0; i < 3; i++) {
				zip("/expimp/export", Map.of("exportProjects", true, "socketId", id));
				assertEquals("Export projects", mapper.readTree(lines.poll(2, TimeUnit.SECONDS)).get("stdout").asText());
				lines.clear();
			}
		} finally {
			ws.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
		}
	}

	/**
	 * Each text frame becomes one queue entry; a message split over frames would give several
	 * entries because last is not checked. Requesting one more message after every frame keeps
	 * frames coming.
	 */
	private static WebSocket socket(String url, String id, BlockingQueue<String> lines) {
		return HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create(url + "?id=" + id),
				new WebSocket.Listener() {
					@Override
					public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
						lines.add(data.toString());
						socket.request(1);
						// Returning null lets the client reuse the frame data at once, which is
						// fine since it was already copied to a String.
						return null;
					}
				}).join();
	}

	/** Exports the projects until their first line arrives: the server registers a socket just after the handshake. */
	private byte[] exportToSocket(String id, BlockingQueue<String> lines) throws Exception {
		String first = null;
		byte[] backup = null;
		// Up to five attempts of 2 s each, because the socket may not be registered yet when the
		// handshake completes.
		for (int i = 0; i < 5 && first == null; i++) {
			backup = zip("/expimp/export", Map.of("exportProjects", true, "socketId", id));
			first = lines.poll(2, TimeUnit.SECONDS);
		}
		assertNotNull(first);
		assertEquals("Export projects", mapper.readTree(first).get("stdout").asText());
		return backup;
	}

	private static DatabaseSpec spec(String db) {
		return new DatabaseSpec(EDatabaseType.MariaDB, "127.0.0.1", 3306, db, "ptrac", "ptrac", false);
	}

	private String importZip(String token, byte[] zip, boolean simulate) throws Exception {
		// Jackson writes the byte array as a base64 string in the data field.
		return post("/expimp/import", token, Map.of("data", zip, "simulate", simulate)).get("text").asText();
	}

	private byte[] zip(String path, Object body) throws Exception {
		// A separate client is used because the response must be read as bytes; every request is
		// sent with the admin token.
		final HttpResponse<byte[]> rsp = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).header("Content-Type", "application/json")
						.header("Authorization", adminToken).POST(HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(body))).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, rsp.statusCode());
		return rsp.body();
	}

	private static Set<String> entries(byte[] zip) throws Exception {
		// A TreeSet holds the names, and Set equality ignores order, so entry order in the zip
		// does not matter.
		final Set<String> names = new TreeSet<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) names.add(e.getName());
		}
		return names;
	}
}
