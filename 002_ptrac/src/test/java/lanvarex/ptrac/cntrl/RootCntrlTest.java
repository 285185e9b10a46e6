package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lanvarex.ptrac.ApiTestBase;

class RootCntrlTest extends ApiTestBase {
	@Test
	void versionAndWelcome() throws Exception {
		assertEquals("1.6.0", get("/version").get("version").asText());
		assertTrue(send("GET", "/welcome", null, null).body().contains("ptrac 1.6.0 web services"));
	}
}
