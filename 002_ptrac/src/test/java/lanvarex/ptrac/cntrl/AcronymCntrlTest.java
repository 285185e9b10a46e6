/*
 * Exercises the acronym endpoints over HTTP as two plain users and the super user, against the
 * shared test database. The first test runs before all others, because OrderAnnotation puts
 * unannotated methods after annotated ones, so seeding is checked before other tests add entries.
 * Each test saves its own acronyms under distinct names starting with I8 or 7I8, so that entries
 * left by earlier tests do not disturb later ones.
 */
package lanvarex.ptrac.cntrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.fasterxml.jackson.databind.JsonNode;

import lanvarex.ptrac.ApiTestBase;

/** Acronym dictionary: two plain users, anna and bert, next to the super user. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AcronymCntrlTest extends ApiTestBase {
	private static boolean usersCreated;
	private String anna;
	private String bert;

	@BeforeEach
	void users() throws Exception {
		if (!usersCreated) {
			createUser("i8acr_anna", "Anna-Secret1");
			createUser("i8acr_bert", "Bert-Secret1");
			usersCreated = true;
		}
		anna = login("i8acr_anna", "Anna-Secret1");
		bert = login("i8acr_bert", "Bert-Secret1");
	}

	@Test
	@Order(1)
	void activateSeedsSevenAcronymsOnce() throws Exception {
		// hasAcronyms is called without a token and must report true exactly when the count is
		// above zero.
		final long before = post("/acronym/countAcronyms", anna, null).asLong();
		assertEquals(before > 0, post("/acronym/hasAcronyms", null, null).asBoolean());
		post("/acronym/activateAcronyms", adminToken, null);
		final long after = post("/acronym/countAcronyms", anna, null).asLong();
		// For example, an empty dictionary gives before 0 and after 7; a filled one must keep its
		// count, and the second activation below must not change it.
		assertEquals(before == 0 ? 7 : before, after);
		if (before == 0) assertEquals("As Soon As Possible", search(anna, "asap").get(0).get("fullName").asText());
		assertTrue(post("/acronym/hasAcronyms", null, null).asBoolean());
		post("/acronym/activateAcronyms", adminToken, null);
		assertEquals(after, post("/acronym/countAcronyms", anna, null).asLong());
	}

	@Test
	void lookUpShowsApprovedAndOwnAndAllToSuperUser() throws Exception {
		save(anna, "7I8A", "Anna's own");
		save(bert, "6I8B", "Bert's own");
		save(adminToken, "7I8S", "Global");
		// Anna sees her own unapproved entry and the super user's entry, while bert sees only the
		// latter. The lowercase prefix matches uppercase names, and the list order is asserted as
		// well.
		assertEquals(List.of("7I8A", "7I8S"), names(prefix(anna, "7i8")));
		assertEquals(List.of("7I8S"), names(prefix(bert, "7i8")));
		assertEquals(List.of("7I8A", "7I8S"), names(prefix(adminToken, "7i8")));
		final JsonNode own = prefix(anna, "7i8");
		assertTrue(own.get(0).get("canEdit").asBoolean());
		assertFalse(own.get(1).get("canEdit").asBoolean());

		// Spaces around the search text are ignored, and bert cannot find anna's unapproved entry.
		assertEquals(List.of("7I8A"), names(search(anna, " 7i8a ")));
		assertEquals(List.of(), names(search(bert, "7I8A")));
		assertEquals(List.of("7I8A"), names(search(adminToken, "7i8a")));

		// Among the entries saved here only bert's 6I8B starts with 6, so the letter list shows 6
		// to its creator and to the super user but not to anna.
		assertFalse(letters(anna).contains("6"));
		assertTrue(letters(anna).contains("7"));
		assertTrue(letters(bert).contains("6"));
		assertTrue(letters(adminToken).contains("6"));
	}

	@Test
	void creatorEditsAndDeletesSuperUserDeletesAny() throws Exception {
		save(anna, "I8EDIT", "First meaning");
		final String oid = search(anna, "I8EDIT").get(0).get("oid").asText();
		post("/acronym/saveExistingAcronym", anna, Map.of("oid", oid, "acronym", "I8EDIT", "fullName", "Second meaning",
				"used", "tests", "comments", "edited"));
		final JsonNode edited = search(anna, "I8EDIT").get(0);
		assertEquals("Second meaning", edited.get("fullName").asText());
		assertEquals("tests", edited.get("used").asText());
		assertEquals("edited", edited.get("comments").asText());
		// post sends a String body as it is, so the oid is wrapped in quotes to form a JSON
		// string.
		post("/acronym/deleteAcronym", anna, "\"" + oid + "\"");
		assertEquals(0, search(anna, "I8EDIT").size());

		save(bert, "I8DEL", "Bert's");
		post("/acronym/deleteAcronym", adminToken, "\"" + search(bert, "I8DEL").get(0).get("oid").asText() + "\"");
		assertEquals(0, search(bert, "I8DEL").size());
	}

	@Test
	void othersAndBlankValuesAreRefused() throws Exception {
		save(anna, "I8MINE", "Anna's");
		final String oid = search(anna, "I8MINE").get(0).get("oid").asText();
		assertRefused(send("POST", "/acronym/saveExistingAcronym", bert, Map.of("oid", oid, "acronym", "I8MINE",
				"fullName", "Bert's now")), "Operation not permitted");
		assertRefused(send("POST", "/acronym/deleteAcronym", bert, "\"" + oid + "\""), "Operation not permitted");
		assertRefused(send("POST", "/acronym/saveExistingAcronym", anna, Map.of("oid", oid, "acronym", " ",
				"fullName", "x")), "cannot be blank");
		assertRefused(send("POST", "/acronym/saveAcronym", anna, Map.of("acronym", "I8BLANK", "fullName", "")),
				"cannot be blank");
		// The refused calls must leave the stored entry unchanged and create nothing.
		assertEquals("Anna's", search(anna, "I8MINE").get(0).get("fullName").asText());
		assertEquals(0, search(anna, "I8BLANK").size());
	}

	@Test
	void approvedAcronymBecomesVisibleToOthers() throws Exception {
		save(bert, "I8APPR", "Needs approval");
		assertEquals(0, search(anna, "I8APPR").size());
		final String oid = search(bert, "I8APPR").get(0).get("oid").asText();
		assertTrue(unapproved().contains(oid));
		assertRefused(send("POST", "/acronym/getUnapprovedAcronyms", bert, null), "Operation not permitted");
		assertRefused(send("POST", "/acronym/approveAcronym", bert, "\"" + oid + "\""), "Operation not permitted");

		post("/acronym/approveAcronym", adminToken, "\"" + oid + "\"");
		assertFalse(unapproved().contains(oid));
		final JsonNode seen = search(anna, "I8APPR").get(0);
		assertEquals(oid, seen.get("oid").asText());
		// After approval the entry keeps its oid but reports a null creator.
		assertTrue(seen.get("creator").isNull());
	}

	private void save(String token, String acronym, String fullName) throws Exception {
		post("/acronym/saveAcronym", token, Map.of("acronym", acronym, "fullName", fullName));
	}

	private JsonNode search(String token, String text) throws Exception {
		return post("/acronym/seachAcronym", token, Map.of("text", text));
	}

	private JsonNode prefix(String token, String text) throws Exception {
		return post("/acronym/getAcronymsWithPrefix", token, Map.of("text", text));
	}

	private List<String> letters(String token) throws Exception {
		return List.of(as(post("/acronym/getAcronymsFirstLetter", token, Map.of()), String[].class));
	}

	private List<String> unapproved() throws Exception {
		final List<String> oids = new ArrayList<>();
		post("/acronym/getUnapprovedAcronyms", adminToken, null).forEach(a -> oids.add(a.get("oid").asText()));
		return oids;
	}

	/**
	 * Keeps the order of the answer, so the list comparisons above also check ordering.
	 */
	private static List<String> names(JsonNode acronyms) {
		final List<String> names = new ArrayList<>();
		acronyms.forEach(a -> names.add(a.get("acronym").asText()));
		return names;
	}

	/**
	 * Refusals come back as status 400 with the reason in the body text.
	 */
	private static void assertRefused(HttpResponse<String> rsp, String message) {
		assertEquals(400, rsp.statusCode(), rsp.body());
		assertTrue(rsp.body().contains(message), rsp.body());
	}
}
