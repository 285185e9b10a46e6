/*
 * Serves the action log to superusers through one POST endpoint under /log. A date range is taken
 * from the request filter, or a default recent window is used when no bounds are given. The
 * controller asks the event log manager for events in that range and converts them to transfer
 * objects.
 */
package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import java.sql.SQLException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import lanvarex.lib.misc.Date;
import lanvarex.lib.tlog.ITrackerItem;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.IEventLogMgr;
import lanvarex.ptrac.gs.ConvEvent;
import lanvarex.ptrac.gs.GsEvent;
import lanvarex.ptrac.gs.GsEventFilter;

@RestController
public class ActionLogCntrl extends BaseCntrl {
	private static final String PREFIX = "/log";
	
	@Operation(summary = "Fetch action log", description = "Fetch information from the action log.")
	@PostMapping(value = PREFIX + "/getEvents", produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody GsEvent[] getEvents(@RequestHeader(name="Authorization")
		String authToken
		, @RequestBody GsEventFilter eventFilter) throws XAuthorization, XSession, SQLException {
		try (ITrackerItem trackerItem = Tracker.openTracker(PREFIX, "getEvents POST");) {
			// Reading the log requires a superuser session.
			this.assertSession(authToken, EUserRole.SUPERUSER);
			
			IEventLogMgr mgr = this.getEventLogMgr();
			DateRange dateRange;
			
			// With no filter, or with both bounds null, the range runs from 14 days before the
			// current date to 1 day after it, which spans 15 days.
			if (eventFilter == null || (eventFilter.getFrom() == null 
					&& eventFilter.getTo() == null)) {
				// Default range: the last two weeks up to tomorrow
				Date fromDate = Date.getCurrent().addDays(-14);
				Date toDate = Date.getCurrent().addDays(1);
				dateRange = new DateRange(fromDate, toDate);
			} else {
				// When only one bound is set, the other is passed to DateRange as null.
				dateRange = new DateRange(eventFilter.getFrom(), eventFilter.getTo());
			}
			var events = mgr.getEvents(dateRange);
			GsEvent[] result = ConvEvent.toGsEventVector(events, true, true);
			return result;
		}
	}
}
