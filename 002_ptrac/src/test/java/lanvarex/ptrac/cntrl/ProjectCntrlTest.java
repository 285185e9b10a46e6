/*
 * Exercises the project endpoints over HTTP, as the administrator and as plain time-recording
 * users. Users, groups and projects are built with helpers from ApiTestBase, and JSON answers are
 * read with the helpers imported from UserCntrlTest. maintainProjectTree covers reparenting,
 * parent candidates, hard and soft deletion and undeletion. browseProjects covers lookups and the
 * per-user project list, which follows group membership, and assignProjectToGroups covers the
 * group selection. Every name carries the pct_ prefix, and the assertions look only at those
 * names.
 */
package lanvarex.ptrac.cntrl;

import static lanvarex.ptrac.cntrl.UserCntrlTest.assertError;
import static lanvarex.ptrac.cntrl.UserCntrlTest.q;
import static lanvarex.ptrac.cntrl.UserCntrlTest.selected;
import static lanvarex.ptrac.cntrl.UserCntrlTest.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import lanvarex.ptrac.ApiTestBase;

/** Projects, their tree and their groups over HTTP. */
class ProjectCntrlTest extends ApiTestBase {

	/**
	 * Fetches the project as the administrator sees it; the tests read a missing node as "no such
	 * project".
	 */
	private JsonNode project(String oid) throws Exception {
		return post("/project/getProject", adminToken, q(oid));
	}

	/**
	 * Sends the full record with active true; parentOid must not be null here, because Map.of
	 * rejects null values.
	 */
	private JsonNode save(String oid, String name, String parentOid) throws Exception {
		return post("/project/saveProject", adminToken, Map.of("oid", oid, "name", name, "active", true, "parentOid", parentOid));
	}

	@Test
	void maintainProjectTree() throws Exception {
		// Tying top to a group is what later turns its deletion into a soft delete. The tree built
		// below is top, then mid, then leaf, with pct_other as a separate root.
		final String top = createProject("pct_top", null, createGroup("pct_keep"));
		final String mid = createProject("pct_mid", null);
		final String leaf = createProject("pct_leaf", null);
		createProject("pct_other", null);
		// The save answer echoes the stored parent, so the reparenting can be checked without a
		// second call.
		assertEquals(top, save(mid, "pct_mid", top).get("parentOid").asText());
		save(leaf, "pct_leaf", mid);
		// The candidates for top must exclude top itself and its descendants mid and leaf, since
		// choosing any of them would form a cycle; an unrelated root such as pct_other stays
		// eligible.
		final List<String> forTop = values(post("/project/getPossibleProjectParents", adminToken, q(top)), "name");
		assertTrue(forTop.contains("pct_other") && !forTop.contains("pct_top") && !forTop.contains("pct_mid")
				&& !forTop.contains("pct_leaf"), forTop.toString());
		// unused: removed, its child moves up
		post("/project/deleteProject", adminToken, q(mid));
		// mid was used by no group, so it is gone entirely, and leaf now hangs from mid's former
		// parent top.
		assertTrue(project(mid).isMissingNode());
		assertEquals(top, project(leaf).get("parentOid").asText());
		// used by a group: only marked deleted, its child moves up again
		post("/project/deleteProject", adminToken, q(top));
		// top survives with a dateDeleted stamp, and leaf moves up again to top's parent, which is
		// none, so its parentOid becomes null.
		assertFalse(project(top).get("dateDeleted").isNull());
		assertTrue(project(leaf).get("parentOid").isNull());
		// Soft-deleted projects drop out of getProjects until undeleteProject clears dateDeleted.
		assertFalse(values(post("/project/getProjects", adminToken, null), "name").contains("pct_top"));
		post("/project/undeleteProject", adminToken, q(top));
		assertTrue(project(top).get("dateDeleted").isNull());
		assertTrue(values(post("/project/getProjects", adminToken, null), "name").contains("pct_top"));
		// A blank name and a project named as its own parent are both refused at the database
		// level and reported as SQLException.
		assertError(send("POST", "/project/saveProject", adminToken, Map.of("oid", leaf, "name", "  ", "active", true)), "SQLException");
		assertError(send("POST", "/project/saveProject", adminToken, Map.of("oid", leaf, "name", "pct_leaf", "parentOid", leaf)),
				"SQLException");
	}

	@Test
	void browseProjects() throws Exception {
		final String ivy = createUser("pct_ivy", "Ivy-Secret1", "permTimereg");
		final String jon = createUser("pct_jon", "Jon-Secret1", "permTimereg");
		// ivy belongs only to g1 and jon only to g2; alpha is assigned to g1 and gamma to g2, and
		// the inactive beta joins g1 through a selection call.
		final String g1 = createGroup("pct_g1", ivy);
		final String g2 = createGroup("pct_g2", jon);
		final String alpha = createProject("pct_alpha", null, g1);
		createProject("pct_gamma", null, g2);
		final String beta = post("/project/createProject", adminToken, Map.of("name", "pct_beta", "active", false)).get("oid").asText();
		post("/project/setProjectGroupSelection", adminToken, Map.of("objectOid", beta, "selection", List.of(Map.of("oid", g1, "selected", true))));
		final String token = login("pct_ivy", "Ivy-Secret1");
		// A plain time-recording user can look projects up by oid or by name, including the
		// inactive beta.
		assertEquals("pct_alpha", post("/project/getProject", token, q(alpha)).get("name").asText());
		assertEquals(beta, post("/project/getProjectByName", token, q("pct_beta")).get("oid").asText());
		assertTrue(post("/project/existsProjectByName", token, q("pct_gamma")).asBoolean());
		assertFalse(post("/project/existsProjectByName", token, q("pct_none")).asBoolean());
		assertTrue(values(post("/project/getProjects", token, null), "name").containsAll(List.of("pct_alpha", "pct_beta", "pct_gamma")));
		// ivy's own list holds only alpha: gamma belongs to jon's group, and beta is absent even
		// though it is selected for ivy's group.
		assertEquals(List.of("pct_alpha"), values(post("/project/getProjectsForUser", token, null), "name"));
		assertEquals(List.of("pct_gamma"), values(post("/project/getProjectsForUser", login("pct_jon", "Jon-Secret1"), null), "name"));
	}

	@Test
	void assignProjectToGroups() throws Exception {
		final String a = createGroup("pct_ga");
		final String b = createGroup("pct_gb");
		final String project = createProject("pct_shared", null, a, b);
		// The selection names only group a, so this is a partial update: b keeps its assignment.
		post("/project/setProjectGroupSelection", adminToken, Map.of("objectOid", project, "selection",
				List.of(Map.of("oid", a, "selected", false))));
		assertEquals(List.of(b), selected(post("/project/getProjectGroupSelection", adminToken, q(project))));
		assertEquals(List.of(), selected(post("/project/getProjectGroupSelection", adminToken, q("00000000000000000000000000000000"))));
	}
}
