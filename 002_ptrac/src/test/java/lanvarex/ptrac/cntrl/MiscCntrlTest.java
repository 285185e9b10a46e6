/*
 * Covers front-page markup and its HTML rendering, and macros expanded in the front page and in
 * time-record and day-record comments until they are deleted. It also covers the switch that lets
 * outbound HTTPS accept self-signed certificates, and the super-user check on these settings. For
 * the TLS test it builds two local HTTPS servers from keytool-made certificates, one self-signed
 * and one signed by a certificate authority of its own. Both are read through URL.openStream,
 * which uses HttpsURLConnection and the JVM's default SSL context.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import lanvarex.ptrac.ApiTestBase;

/** Front page and markup, markup macros and the TLS switch. */
class MiscCntrlTest extends ApiTestBase {

	@Test
	void frontPageMarkupIsRenderedToHtml() throws Exception {
		// The markup has a heading, bold text, a two-item list and an external link, each checked
		// in the HTML below.
		final String markup = "== Misc Head ==\n'''strong''' text\n* item one\n* item two\n[http://example.com/misc Misc link]";
		post("/misc/saveFrontPageMarkup", adminToken, Map.of("text", markup));
		assertEquals(markup, post("/misc/getFrontPageMarkup", adminToken, null).get("text").asText());
		final String html = post("/misc/fromMarkupToHtml", adminToken, Map.of("text", markup)).get("text").asText();
		// The public front page, fetched without a token, equals the rendered markup.
		assertEquals(html, frontPage());
		assertTrue(html.matches("(?s).*<h2>.*Misc Head.*</h2>.*"), html);
		assertTrue(html.contains("<b>strong</b>"), html);
		assertTrue(html.matches("(?s).*<ul>\\s*<li>\\s*item one\\s*</li>\\s*<li>\\s*item two\\s*</li>\\s*</ul>.*"), html);
		assertTrue(html.contains("href=\"http://example.com/misc\">Misc link</a>"), html);
	}

	@Test
	void macroIsExpandedUntilDeleted() throws Exception {
		final String user = createUser("miscbob", "Misc-Secret1", "permTimereg");
		final String project = createProject("misc-project", null, createGroup("misc-group", user));
		final String token = login("miscbob", "Misc-Secret1");
		// $id in the code takes the argument, so $MISC_TICKET(42) becomes Ticket-42.
		final Map<String, Object> macro = Map.of("definition", "MISC_TICKET(id)", "code", "Ticket-$id");
		post("/misc/saveMMacro", adminToken, macro);
		assertTrue(macros().contains(macro));
		post("/misc/saveFrontPageMarkup", adminToken, Map.of("text", "See $MISC_TICKET(42)"));
		final Map<String, Object> rec = Map.of("date", "2024-03-04", "projectOid", project, "time", Map.of("time", "1:30"),
				"comment", "Work on $MISC_TICKET(42)");
		// The save response already carries the expanded comment.
		assertEquals("Work on Ticket-42", post("/timerec/saveTimeRecord", token, rec).get("commentExp").asText());
		// The day record has zero time and no calculation entries; only its comment matters here.
		post("/timerec/saveDayRecord", token, Map.of("userOid", user, "date", "2024-03-04", "time", "0:00",
				"comment", "Day of $MISC_TICKET(42)", "timeCalcRec", List.of()));
		final Map<String, String> range = Map.of("from", "2024-03-04", "to", "2024-03-04");
		assertTrue(frontPage().contains("See Ticket-42"));
		assertTrue(post("/timerec/getDayRecords", token, range).get(0).get("commentHtml").asText().contains("Day of Ticket-42"));

		post("/misc/deleteMMacro", adminToken, Map.of("definition", "MISC_TICKET(id)"));
		assertFalse(macros().contains(macro));
		assertTrue(frontPage().contains("See $MISC_TICKET(42)"));
		// Once the macro is deleted, the stored comments come back unexpanded, so expansion
		// happens when records are read, not when they are saved.
		assertEquals("Work on $MISC_TICKET(42)", post("/timerec/getTimeRecordsUser", token, range).get(0).get("commentExp").asText());
		assertTrue(post("/timerec/getDayRecords", token, range).get(0).get("commentHtml").asText().contains("Day of $MISC_TICKET(42)"));
	}

	@Test
	void skipCertificateValidationSwitchesDefaultSslContext() throws Exception {
		// The original default context is kept so the test can check that switching off restores
		// this very object.
		final SSLContext original = SSLContext.getDefault();
		final HttpsServer server = httpsServer(true), caSigned = httpsServer(false);
		final URL url = new URL("https://127.0.0.1:" + server.getAddress().getPort() + "/");
		final URL caSignedUrl = new URL("https://127.0.0.1:" + caSigned.getAddress().getPort() + "/");
		try {
			// The first HTTPS call fixes HttpsURLConnection's socket factory; the switch must work after it too.
			assertThrows(SSLHandshakeException.class, () -> read(url));
			post("/misc/setSkipCertificateValidation", adminToken, Map.of("value", true));
			assertTrue(post("/misc/getSkipCertificateValidation", adminToken, null).get("value").asBoolean());
			// Switching on installs a different default context.
			assertNotSame(original, SSLContext.getDefault());
			assertEquals("ok", read(url));
			// only self-signed certificates: one issued by an unknown authority stays refused
			assertThrows(SSLHandshakeException.class, () -> read(caSignedUrl));
			post("/misc/setSkipCertificateValidation", adminToken, Map.of("value", false));
			assertFalse(post("/misc/getSkipCertificateValidation", adminToken, null).get("value").asBoolean());
			// Switching off puts back the very same object.
			assertSame(original, SSLContext.getDefault());
			assertThrows(SSLHandshakeException.class, () -> read(url));
		} finally {
			server.stop(0);
			caSigned.stop(0);
		}
	}

	@Test
	void onlySuperUserChangesSettingsAndBadMacroIsRefused() throws Exception {
		createUser("miscann", "Misc-Secret1", "permTimereg");
		final String token = login("miscann", "Misc-Secret1");
		for (String path : List.of("/misc/saveFrontPageMarkup", "/misc/saveMMacro", "/misc/deleteMMacro", "/misc/setSkipCertificateValidation")) {
			// One body carries the fields of all four endpoints, so each is refused for lack of
			// rights rather than for a missing field.
			final HttpResponse<String> rsp = send("POST", path, token, Map.of("text", "x", "definition", "MISC_X", "code", "x", "value", true));
			assertEquals(400, rsp.statusCode(), path);
			assertEquals("XAuthorization", mapper.readTree(rsp.body()).get("exception").asText(), path);
		}
		// A definition that starts with a digit is refused as an invalid macro.
		final HttpResponse<String> rsp = send("POST", "/misc/saveMMacro", adminToken, Map.of("definition", "1misc", "code", "x"));
		assertEquals(400, rsp.statusCode());
		assertEquals("XMacroInvalid", mapper.readTree(rsp.body()).get("exception").asText());
	}

	/**
	 * An HTTPS server on 127.0.0.1 with a certificate made by keytool, which no trust store knows: self-signed, or
	 * issued by a certificate authority of its own.
	 */
	private static HttpsServer httpsServer(boolean selfSigned) throws Exception {
		final Path store = Files.createTempFile("misc", ".p12");
		// The temporary file is only used for its name; it is deleted so keytool creates a new
		// store instead of reading an empty file.
		Files.delete(store);
		keytool(store, "-genkeypair", "-alias", "misc", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1");
		if (!selfSigned) {
			final Path csr = Files.createTempFile("misc", ".csr"), crt = Files.createTempFile("misc", ".crt");
			// The bc:c extension marks the second key pair as a certificate authority.
			keytool(store, "-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=Misc CA", "-ext", "bc:c");
			// A signing request for the server key is signed by the CA, and the signed certificate
			// is imported under the server alias in place of the self-signed one.
			keytool(store, "-certreq", "-alias", "misc", "-file", csr.toString());
			keytool(store, "-gencert", "-alias", "ca", "-infile", csr.toString(), "-outfile", crt.toString(), "-ext", "SAN=ip:127.0.0.1");
			keytool(store, "-importcert", "-alias", "misc", "-file", crt.toString());
			Files.delete(csr);
			Files.delete(crt);
		}
		// The store is loaded into memory, so its file can be deleted right away.
		final KeyStore keys = KeyStore.getInstance(store.toFile(), "changeit".toCharArray());
		Files.delete(store);
		// The CA entry is removed so the server's key manager has only the server key to offer.
		if (keys.containsAlias("ca")) keys.deleteEntry("ca");
		final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		final SSLContext context = SSLContext.getInstance("TLS");
		// Null trust managers and a null random source make the context use the platform defaults.
		context.init(kmf.getKeyManagers(), null, null);
		final HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", ex -> {
			// Connection close and a fixed length of 2 for "ok" keep each request on its own
			// connection.
			ex.getResponseHeaders().add("Connection", "close");
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		server.start();
		return server;
	}

	private static void keytool(Path store, String... args) throws Exception {
		// keytool is taken from the running JDK, so no PATH setup is needed.
		final List<String> cmd = new java.util.ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
		cmd.addAll(List.of(args));
		// The store type, path and password are appended to every call, so all steps work on the
		// same PKCS12 file.
		cmd.addAll(List.of("-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "changeit"));
		// Any non-zero exit of keytool fails the test here.
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
	}

	private static String read(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private String frontPage() throws Exception {
		return post("/misc/getFrontPage", null, null).get("text").asText();
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> macros() throws Exception {
		// Jackson turns each element into a map, so contains(macro) compares entries by map
		// equality.
		return mapper.treeToValue(post("/misc/getMMacros", adminToken, null), List.class);
	}
}
