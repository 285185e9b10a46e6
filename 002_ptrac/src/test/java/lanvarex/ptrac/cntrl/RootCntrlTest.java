/*
 * Checks the public root endpoints: the version, the welcome page and its link to the API
 * documentation, and the latest-version check. newVersionCheck serves a version document from a
 * loopback HttpServer, changes it between calls, and stops the server in finally so the port is
 * freed even when an assertion fails.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import lanvarex.ptrac.ApiTestBase;

class RootCntrlTest extends ApiTestBase {
	@Test
	void versionAndWelcome() throws Exception {
		assertEquals("1.6.0", get("/version").get("version").asText());
		final String welcome = send("GET", "/welcome", null, null).body();
		assertTrue(welcome.contains("ptrac 1.6.0 web services"));
		// Extracts the href of the anchor labelled API documentation; (?s) lets .* span line
		// breaks. If nothing matches, the whole page is returned and the following equality fails.
		final String link = welcome.replaceAll("(?s).*<a href=\"([^\"]*)\">API documentation.*", "$1");
		assertEquals("http://127.0.0.1:" + port + "/swagger-ui.html", link);
		// Following redirects lets the status check see the final page.
		final HttpResponse<String> docs = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
				.send(HttpRequest.newBuilder(URI.create(link)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, docs.statusCode());
		assertTrue(docs.body().contains("swagger-ui"), docs.body());
	}

	/** The surefire configuration points PTRAC_VERSION_URL at this loopback server. */
	@Test
	void newVersionCheck() throws Exception {
		// One-element arrays give the handler lambda state it can change, since captured locals
		// must be effectively final.
		final String[] doc = {"{\"major\":1,\"minor\":7,\"micro\":0}"};
		final boolean[] breakOff = {true};
		// Port 18099 has to match the version URL that the test configuration supplies.
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18099), 0);
		server.createContext("/current.json", ex -> {
			final byte[] body = doc[0].getBytes(StandardCharsets.UTF_8);
			if (breakOff[0]) { // the first answer breaks off after a part of the document: the retry reads it whole
				breakOff[0] = false;
				// A length of 0 selects chunked transfer, so the client cannot tell the body is
				// short until the connection fails after 10 bytes.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(body, 0, 10);
				ex.getResponseBody().flush();
				throw new IOException("connection lost");
			}
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			assertEquals(7, get("/latestVersion").get("minor").asInt());
			assertTrue(get("/isNewVersionAvailable").asBoolean());
			// Version 1.6.0 equals the running version, so after this change no newer version may
			// be reported; this also shows the document is fetched again.
			doc[0] = "{\"major\":1,\"minor\":6,\"micro\":0}";
			assertEquals(mapper.readTree(doc[0]), get("/latestVersion"));
			assertFalse(get("/isNewVersionAvailable").asBoolean());
		} finally {
			// A delay of 0 stops the server at once and releases the port.
			server.stop(0);
		}
	}
}
