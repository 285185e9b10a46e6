/*
 * Exposes acronym dictionary operations as authenticated POST endpoints under /acronym that return
 * JSON. Most endpoints open a profiling tracker, check the session role from the Authorization
 * token, call the acronym manager, and convert results to transfer objects. Each acronym has a
 * creator: getCreator yields the user's id for ordinary users and null for superusers, and that
 * value both scopes queries and marks new entries. Edits and deletions are allowed to superusers
 * or to the acronym's own creator.
 */
package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import lanvarex.lib.log.Log;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.tlog.ITrackerItem;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.IAcronym;
import lanvarex.ptrac.exif.IAcronymMgr;
import lanvarex.ptrac.exif.XIllegalArgument;
import lanvarex.ptrac.gs.ConvAcronym;
import lanvarex.ptrac.gs.GsAcronym;
import lanvarex.ptrac.gs.GsText;

@RestController
public class AcronymCntrl extends BaseCntrl {
	private static final String PREFIX = "/acronym";	
	
	@Operation(summary = "Activate the acronyms DB", description = "Activate the acronyms by adding some common acronyms.")
	@PostMapping(value = PREFIX + "/activateAcronyms", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody void activateAcronyms(@RequestHeader(name = "Authorization", required = true)
		String authToken) throws SQLException, XAuthorization, XSession {
		// Test user admin access
		this.assertSession(authToken, EUserRole.USER_ADMIN);
		// Seeds the dictionary only when hasAcronyms reports false. That includes the cases where
		// no manager is available or a runtime error was caught, because hasAcronyms returns false
		// for both.
		if (this.hasAcronyms() == false) {
			// Add some standard acronyms
			this.addAcronym(authToken, "ASAP", "As Soon As Possible");
			// Each seed entry is inserted with empty used and comments fields, and its creator
			// comes from the caller's role as computed by getCreator.
			this.addAcronym(authToken, "BAE", "Before Anyone Else");
			this.addAcronym(authToken, "FISH", "First In, Still Here");
			this.addAcronym(authToken, "LOL", "Laughing Out Loud (some people pronounce this as “lahl”)");
			this.addAcronym(authToken, "YOLO", "You Only Live Once");
			this.addAcronym(authToken, "BTW", "By The Way");
			this.addAcronym(authToken, "CAPTCHA", "Completely Automated Public Turing Test "
					+ "(to tell Computers and Humans Apart)");
		}
	}
	
	@Operation(summary = "Count the acronyms stored", description = "Returns the number of acronyms stored.")
	@PostMapping(value = PREFIX + "/countAcronyms", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody long countAcronyms(@RequestHeader(name = "Authorization", required = true)
		String authToken) throws SQLException, XAuthorization, XSession {
	
		// The tracker is opened in try-with-resources, so it closes even when the session check or
		// the manager throws.
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "countAcronyms POST");) {
			// The session check sits outside the inner try, so authorization and session errors
			// still reach the caller and are not turned into -1.
			this.assertSession(authToken, EUserRole.NONE);		
			try {
				IAcronymMgr mgr = this.getAcronymMgr();
				if (mgr == null) {
					// -1 separates "no manager" and SQL failures from a real count of zero.
					return -1;
				}
				return mgr.countAcronyms();
			} catch (SQLException ex) {
				Log.error("Captured error in method countAcronyms", ex);
				return -1;
			}
		}
	}

	@Operation(summary = "Approve an acronym created by a normal user", description = "pprove an acronym created by a normal user.")
	@PostMapping(value = PREFIX + "/approveAcronym", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody void approveAcronym(@RequestHeader(name = "Authorization", required = true)
		String authToken
		, @RequestBody ObjectId oid)
			throws SQLException, XAuthorization, XSession
	{
	
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "approveAcronym POST");) {
			// Approval is restricted to superusers.
			this.assertSession(authToken, EUserRole.SUPERUSER);		
			IAcronymMgr mgr = this.getAcronymMgr();
			mgr.approveAcronym(oid);
		}		
	}

	
	@Operation(summary = "Delete an acronym", description = "Delete an acronym.")
	@PostMapping(value = PREFIX + "/deleteAcronym", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody void deleteAcronym(@RequestHeader(name = "Authorization", required = true)
		String authToken
		, @RequestBody ObjectId oid)
			throws SQLException, XAuthorization, XSession
	{
	
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "deleteAcronym POST");) {
			this.assertSession(authToken, EUserRole.NONE);
			ObjectId creator = this.getCreator(authToken);
			IAcronymMgr mgr = this.getAcronymMgr();
			IAcronym acronym = mgr.getAcronym(oid);
			// The role test comes first and short-circuits, so creator.equals is never reached for
			// a superuser, whose creator is null. Someone who is neither a superuser nor the
			// creator fails the second assertSession.
			if (this.hasSessionRole(authToken, EUserRole.SUPERUSER) == false && creator.equals(acronym.getCreatorOid()) == false) {
				this.assertSession(authToken, EUserRole.SUPERUSER); // assert throws exception if session is not superuser
			}
			mgr.deleteAcronym(oid);
		}		
	}
		
	@Operation(summary = "Get acronym first letter", description = "Get acronym first letter.")
	@PostMapping(value = PREFIX + "/getAcronymsFirstLetter", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody String[] getAcronymsFirstLetter(@RequestHeader(name = "Authorization", required = true)
		String authToken
		, @RequestBody GsAcronym gsAcronym)
			throws SQLException, XAuthorization, XSession, XIllegalArgument
	{
	
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getAcronymsFirstLetter POST");) {
			this.assertSession(authToken, EUserRole.NONE);
			IAcronymMgr mgr = this.getAcronymMgr();
			if (mgr != null) {
				// The letter list is scoped by creator: the user's own id for ordinary users and
				// null for superusers.
				Collection<String> firstLetters = mgr.getAcronymsFirstLetter(this.getCreator(authToken));
				// Uses Collection.toArray(IntFunction) to get a String[] of exactly the
				// collection's size.
				String[] result = firstLetters.toArray(i -> { return new String[i]; });
				return result;
			}
			// An empty array, not null, is returned when no manager is available, so the JSON body
			// is always an array.
			return new String[0];
		}		
	}
		
	@Operation(summary = "Get acronym starting with prefix", description = "Get acronym first letter.")
	@PostMapping(value = PREFIX + "/getAcronymsWithPrefix", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody GsAcronym[] getAcronymsWithPrefix(@RequestHeader(name = "Authorization", required = true)
		String authToken
		, @RequestBody GsText prefix)
			throws SQLException, XAuthorization, XSession, XIllegalArgument
	{
	
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getAcronymsWithPrefix POST");) {
			this.assertSession(authToken, EUserRole.NONE);
			IAcronymMgr mgr = this.getAcronymMgr();
			if (mgr != null) {
				ObjectId creator = this.getCreator(authToken);
				// Matches acronyms starting with the given text, scoped by the caller's creator
				// value.
				List<IAcronym> acronyms = mgr.getAcronymsWithPrefix(creator, prefix.getText());
				// The current user is passed to the converter along with the acronyms.
				GsAcronym[] result = ConvAcronym.toGsAcronymVector(this.getUser(authToken), acronyms);
				return result;
			}
			return new GsAcronym[0];
		}		
	}
	
		
	@Operation(summary = "Get unapproved acronyms", description = "Get unapproved acronyms.")
	@PostMapping(value = PREFIX + "/getUnapprovedAcronyms", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody GsAcronym[] getUnapprovedAcronyms(@RequestHeader(name = "Authorization", required = true)
		String authToken)
			throws SQLException, XAuthorization, XSession, XIllegalArgument
	{
	
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getUnapprovedAcronyms POST");) {
			// Only superusers may list acronyms that are waiting for approval.
			this.assertSession(authToken, EUserRole.SUPERUSER);
			IAcronymMgr mgr = this.getAcronymMgr();
			if (mgr != null) {
				List<IAcronym> acronyms = mgr.getUnapprovedAcronyms();
				GsAcronym[] result = ConvAcronym.toGsAcronymVector(this.getUser(authToken), acronyms);
				return result;
			}
			return new GsAcronym[0];
		}		
	}
	
	@Operation(summary = "Check if acronyms are defined", description = "Check if acronyms are defined in the database.")
	@PostMapping(value = PREFIX + "/hasAcronyms", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody Boolean hasAcronyms() throws SQLException {
	
		// Takes no token and performs no session check. It is also called directly as a plain
		// method from activateAcronyms.
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "hasAcronyms POST");) {
			try {
				IAcronymMgr mgr = this.getAcronymMgr();
				if (mgr == null) {
					return false;
				}
				return mgr.hasAcronyms();
			} catch (RuntimeException ex) {
				Log.error("Captured error in method hasAcronyms", ex);
				return false;
			}
		}
	}

	@Operation(summary = "Save an acronym", description = "Save an acronym.")
	@PostMapping(value = PREFIX + "/saveAcronym", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody void saveAcronym(@RequestHeader(name = "Authorization", required = true)
		String authToken
		, @RequestBody GsAcronym gsAcronym)
			throws SQLException, XAuthorization, XSession, XIllegalArgument
	{
	
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "saveAcronym POST");) {
			this.assertSession(authToken, EUserRole.NONE);
			IAcronymMgr mgr = this.getAcronymMgr();
			if (mgr != null) {
				String acronym = gsAcronym.getAcronym();
				String fullName = gsAcronym.getFullName();
				// isBlank rejects empty and whitespace-only text, so "  " as a name is refused
				// before anything is inserted.
				if (acronym.isBlank() || fullName.isBlank()) {
					throw new XIllegalArgument("Acronym name or full name cannot be blank");
				}
				String comments = gsAcronym.getComments();
				// For a superuser the creator is null, which per getCreator marks the new acronym
				// as global.
				mgr.insertAcronym(acronym, fullName, gsAcronym.getUsed(), comments, this.getCreator(authToken));
			}
		}
		
	}	
	
	
	
	
	
	@Operation(summary = "Save an acronym", description = "Save an acronym.")
	@PostMapping(value = PREFIX + "/saveExistingAcronym", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody void saveExistingAcronym(@RequestHeader(name = "Authorization", required = true)
		String authToken
		, @RequestBody GsAcronym gsAcronym)
			throws SQLException, XAuthorization, XSession, XIllegalArgument
	{
	
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "saveExistingAcronym POST");) {
			this.assertSession(authToken, EUserRole.NONE);
			IAcronymMgr mgr = this.getAcronymMgr();
			if (mgr != null) {
				ObjectId oid = gsAcronym.getOid();
				ObjectId creator = this.getCreator(authToken);
				IAcronym acronym = mgr.getAcronym(oid);
				// Uses the same ownership rule as deleteAcronym, applied before any field is
				// validated or written.
				if (this.hasSessionRole(authToken, EUserRole.SUPERUSER) == false && creator.equals(acronym.getCreatorOid()) == false) {
					this.assertSession(authToken, EUserRole.SUPERUSER); // assert throws exception if session is not superuser
				}
				String acronymName = gsAcronym.getAcronym();
				String fullName = gsAcronym.getFullName();
				if (acronymName.isBlank() || fullName.isBlank()) {
					throw new XIllegalArgument("Acronym name or full name cannot be blank");
				}
				String comments = gsAcronym.getComments();
				// The caller's creator value is passed to editAcronym, so an edit by a superuser
				// passes null.
				mgr.editAcronym(oid, acronymName, fullName, gsAcronym.getUsed(), comments, creator);
			}
		}
		
	}	
	
	
	
	
	@Operation(summary = "Search for acronyms", description = "Search for acronyms.")
	@PostMapping(value = PREFIX + "/seachAcronym", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody GsAcronym[] seachAcronym(@RequestHeader(name = "Authorization", required = true)
		String authToken
		, @RequestBody GsText text)
			throws XAuthorization, XSession, SQLException
	{
	
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "seachAcronym POST");) {
			this.assertSession(authToken, EUserRole.NONE);
			IAcronymMgr mgr = this.getAcronymMgr();
			if (mgr == null) {
				return new GsAcronym[0];
			}
			// The search is scoped by the caller's creator value, and its results are converted
			// for the current user.
			List<IAcronym> list = mgr.searchAcronym(this.getCreator(authToken), text.getText());
			GsAcronym[] result = ConvAcronym.toGsAcronymVector(this.getUser(authToken), list);
			return result;
		}		
	}
	
	/**
	 * Add an acronym to the dictionary.
	 * @param authToken The session authorization token.
	 * @param acronym The acronym.
	 * @param fullName The spelled out name.
	 * @throws SQLException When a SQL error happens.
	 */
	private void addAcronym(String authToken, String acronym, String fullName) throws SQLException {
		IAcronymMgr mgr = this.getAcronymMgr();
		// Used and comments are stored as empty strings, matching the shape of the seed entries.
		mgr.insertAcronym(acronym, fullName, "", "", this.getCreator(authToken));
	}
	
	/**
	 * Get the acronym creator from the session. Only super users can create global acronyms. 
	 * @param authToken The authorization token.
	 * @return The creator object id (null if a super user).
	 */
	private ObjectId getCreator(String authToken) {
		if (this.hasSessionRole(authToken, EUserRole.SUPERUSER) == false) {
			return this.getUserOid(authToken);
		}
		return null;
	}
}
