/*
 * REST endpoints under /calendar read, export, create, change and delete calendars through the
 * time data manager. Each request opens a tracker item in try-with-resources, then checks the
 * caller's session through BaseCntrl before touching data: reads ask only for EUserRole.NONE,
 * while create, save and delete ask for USER_ADMIN. Incoming GsCalendar objects are copied into
 * ICalendar instances by ConvTime, saved, and converted back for the response. Changing calls log
 * an event through storeEvent only after the data call has returned.
 */
package lanvarex.ptrac.cntrl;

import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.sql.SQLException;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.NullOutputListener;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.lib.tlog.ITrackerItem;
import lanvarex.lib.tlog.Tracker;
import lanvarex.ptrac.err.XAuthorization;
import lanvarex.ptrac.err.XInvalidArg;
import lanvarex.ptrac.err.XSession;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.EEventAction;
import lanvarex.ptrac.exif.EUserRole;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.ICalendar;
import lanvarex.ptrac.exif.ITimeDataExpImp;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.gs.ConvTime;
import lanvarex.ptrac.gs.GsCalendar;

/**REST controller for accessing the calendar functionality*/
@RestController
public class CalendarCntrl extends BaseCntrl{		

	/**
	 * Base of every mapping path in this controller and the category passed to each tracker item.
	 */
	private static final String PREFIX="/calendar";

	/**Creates and saves a calendar.
	 * @param auth Authorization token.
	 * @param gcal Calendar
	 * @throws SQLException DBMS error
	 * @throws XAuthorization Failure
	 * @throws XSession Invalid session
	 */
	@Operation(summary="Create a calendar",
			description="Create and save a new calendar.")
	@PostMapping(value=PREFIX+"/createCalendar",produces="application/json")
	@ResponseBody
	public GsCalendar createCalendar(@RequestHeader(name = "Authorization", required = true) String auth,@RequestBody GsCalendar gcal)
			throws XAuthorization, XSession, SQLException{
		// The tracker item is closed even when the session check or the data access throws.
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"createCalendar POST")){
			// The check comes first, so an invalid session or a missing role throws before any
			// calendar is created.
			assertSession(auth,EUserRole.USER_ADMIN);
			ITimeDataMgr tm=getTimeDataMgr();
			ICalendar cal=tm.createCalendar();
			ConvTime.toCalendar(gcal,cal);
			// Saved with year 0, while saveCalendar passes the request's year. The event below is
			// stored only if this save returns without an exception.
			tm.save(cal,0,null);
			// Store event
			storeEvent(auth, EEventAction.CALENDAR_CREATE, "Created calendar "+cal.getName());
			// Return the saved calendar
			return ConvTime.toGsCalendar(cal,0);
		}
	}

	/**Deletes a calendar.
	 * @param auth Authorization token.
	 * @param oid OID of the calendar
	 * @throws SQLException DBMS error
	 * @throws XAuthorization Failure
	 * @throws XSession Invalid session
	 */
	@Operation(summary="Delete a calendar",
			description="Delete a calendar from the database.")
	@PostMapping(value=PREFIX+"/deleteCalendar",produces="application/json")
	@ResponseBody
	public void deleteCalendar(@RequestHeader(name = "Authorization", required = true) String auth,@RequestBody ObjectId oid)
			throws XAuthorization, XSession, SQLException{
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"deleteCalendar POST")){
			assertSession(auth,EUserRole.USER_ADMIN);
			ITimeDataMgr tm=getTimeDataMgr();
			// The name is read before deleting so the logged event can still name the calendar;
			// getCalendarName falls back to "<unknown>" when the lookup finds nothing.
			String name=getCalendarName(oid);
			tm.deleteCalendar(oid);
			// Store event
			storeEvent(auth, EEventAction.CALENDAR_DELETE, "Deleted calendar "+name);
		}
	}

	/**Service to export a calendar defined in JSON format.*/
	@Operation(summary="Export calendar",
			description="Service to export a calendar defined in JSON format.")
	@PostMapping(value=PREFIX+"/exportCalendar",produces="application/json")
	@ResponseBody
	public String exportCalendar(@RequestHeader(name = "Authorization", required = true) String auth,@RequestBody GsCalendar calinp)
			throws XAuthorization, XSession, SQLException, IOException{
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"exportCalendar POST")){
			// Export needs only a valid session with the lowest role, not admin rights.
			assertSession(auth,EUserRole.NONE);
			int year=calinp.getYear();
			ObjectId oid=calinp.getOid();
			// A year of 0 passes a null range to the exporter; any other year, for example 2030,
			// passes DateRange.getYearRange(2030).
			DateRange dateRange=(year==0)?null:DateRange.getYearRange(year);
			//
			ITimeDataMgr tm=FModelMgr.getModelMgr().getTimeDataMgr();
			// One listener instance serves as both the standard and the error output of the
			// exporter.
			NullOutputListener nullOutput=new NullOutputListener();
			ITimeDataExpImp tdEi=tm.getTimeDataExpImp(nullOutput,nullOutput);
			//
			Appendable out=new StringBuilder();
			// The JSON is written into the StringBuilder and returned as the response body.
			tdEi.exportCalendarJson(out,oid,dateRange);
			//
			return out.toString();
		}
	}

	/**Service to export all calendars defined in JSON format.*/
	@Operation(summary="Export calendars",
			description="Service to export all calendars defined in JSON format.")
	@PostMapping(value=PREFIX+"/exportCalendars",produces="application/json")
	@ResponseBody
	public String exportCalendars(@RequestHeader(name = "Authorization", required = true) String auth)
			throws XAuthorization, XSession, SQLException, IOException{
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"exportCalendars POST")){
			assertSession(auth,EUserRole.NONE);
			//
			ITimeDataMgr tm=FModelMgr.getModelMgr().getTimeDataMgr();
			// Same setup as exportCalendar, but with no year or OID, so every calendar is written.
			NullOutputListener nullOutput=new NullOutputListener();
			ITimeDataExpImp tdEi=tm.getTimeDataExpImp(nullOutput,nullOutput);
			//
			Appendable out=new StringBuilder();
			tdEi.exportCalendarsJson(out);
			//
			return out.toString();
		}
	}

	/**Service fetching a calendar for a specified year, only oid and year are used for the lookup.*/
	@Operation(summary="Get a calendar",
			description="Service fetching a calendar for a specified year, only oid and year are used for the lookup.")
	@PostMapping(value=PREFIX+"/getCalendar",produces="application/json")
	@ResponseBody
	public GsCalendar getCalendar(@RequestHeader(name = "Authorization", required = true) String auth,@RequestBody GsCalendar gscal)
			throws XAuthorization, XSession, SQLException, IOException{
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"getCalendar POST")){
			assertSession(auth,EUserRole.NONE);
			int year=gscal.getYear();
			ObjectId oid=gscal.getOid();
			// Unlike exportCalendar, year 0 is not special here and goes straight to getYearRange.
			DateRange dateRange=DateRange.getYearRange(year);
			ITimeDataMgr tm=getTimeDataMgr();
			ICalendar cal=tm.getCalendar(oid,dateRange);					
			return ConvTime.toGsCalendar(cal,year);
		}
	}


	/**Service returning the calendar for the current user, and specified year (0=current year,-1=all years).*/
	@Operation(summary="Get a calendar for the current user",
			description="Service returning the calendar for the current user, and specified year (0=current year,-1=all years).")
	@PostMapping(value=PREFIX+"/getCalendarUser",produces="application/json")
	@ResponseBody
	public GsCalendar getCalendarUser(@RequestHeader(name = "Authorization", required = true) String auth,@RequestBody Integer yearArg)
			throws XAuthorization, XSession, SQLException, XInvalidArg{
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"getCalendarUser POST")){
			assertSession(auth,EUserRole.NONE);
			// Checked before the comparisons below, which unbox yearArg and would throw a
			// NullPointerException on null.
			if(yearArg==null) throw new XInvalidArg("Year not specified.");
			int year;
			DateRange dateRange;
			// Zero selects the current year: if the current year is Y, both the returned year and
			// the range refer to Y.
			if(yearArg==0){
				year=Timestamp.getCurrent().getYear();
				dateRange=DateRange.getYearRange(year);
			}else if(yearArg<0){
				// A negative value is kept as the returned year, while the lookup covers eleven
				// years, from January 1 of currYear-5 to December 31 of currYear+5.
				year=yearArg;
				int currYear=Timestamp.getCurrent().getYear();
				dateRange=new DateRange(Date.getDate(currYear-5,1,1),Date.getDate(currYear+5,12,31));
			}else{
				year=yearArg;
				dateRange=DateRange.getYearRange(year);
			}
			// The session was confirmed by assertSession above, so the Optional in getUserOid is
			// expected to hold a value.
			ObjectId userOid=getUserOid(auth);
			ITimeDataMgr tm=getTimeDataMgr();
			// The lookup is keyed by the caller's own OID, not by an OID from the request body.
			ICalendar cal=tm.getCalendarUser(userOid,dateRange);					
			return ConvTime.toGsCalendar(cal,year);
		}
	}

	/**Service returning the defined calendars for a specified year.*/
	@Operation(summary="Get calendars",
			description="Service returning the defined calendars for a specified year.")
	@PostMapping(value=PREFIX+"/getCalendars",produces="application/json")
	@ResponseBody
	public GsCalendar[] getCalendars(@RequestHeader(name = "Authorization", required = true) String auth,@RequestBody Integer year)
			throws XAuthorization, XSession, SQLException, IOException{
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"getCalendars POST")){
			assertSession(auth,EUserRole.NONE);
			//
			ITimeDataMgr tm=getTimeDataMgr();
			// getCalendars takes no range; the year only steers the conversion of each calendar.
			return ConvTime.toGsCalendarVector(tm.getCalendars(),year);
		}
	}

	/**Saves a calendar.
	 * @param auth Authorization token.
	 * @param gcal Calendar
	 * @return Server copy of calendar
	 * @throws SQLException DBMS error
	 * @throws XAuthorization Failure
	 * @throws XInvalidArg Calendar not found in server
	 * @throws XSession Invalid session
	 */
	@Operation(summary="Save calendar",
			description="Save a calendar definition to the database.")
	@PostMapping(value=PREFIX+"/saveCalendar",produces="application/json")
	@ResponseBody
	public GsCalendar saveCalendar(@RequestHeader(name = "Authorization", required = true) String auth,@RequestBody GsCalendar gcal)
			throws XAuthorization, XSession, SQLException, XInvalidArg{
		try(ITrackerItem titem=Tracker.openTracker(PREFIX,"saveCalendar POST")){
			assertSession(auth,EUserRole.USER_ADMIN);
			ITimeDataMgr tm=getTimeDataMgr();
			ObjectId oid=gcal.getOid();
			// A null range is used only to find the existing calendar; an unknown OID ends in
			// XInvalidArg and nothing is saved.
			ICalendar cal=tm.getCalendar(oid,null);
			if(cal!=null){
				int year=gcal.getYear();
				ConvTime.toCalendar(gcal,cal);
				// The request's year is passed to save and again to the converter for the
				// response.
				tm.save(cal,year,null);
				// Store event
				storeEvent(auth, EEventAction.CALENDAR_MODIFY,"Modified calendar "+cal.getName());
				return ConvTime.toGsCalendar(cal,gcal.getYear());
			}else{
				throw new XInvalidArg("Calendar not found");
			}
		}
	}

	/**
	 * Used by deleteCalendar to name the calendar in the event text; yields "<unknown>" when no
	 * calendar matches the OID.
	 */
	private String getCalendarName(ObjectId oid) throws SQLException{
		ITimeDataMgr tm=getTimeDataMgr();
		ICalendar cal=tm.getCalendar(oid,null);
		String name=(cal!=null)?cal.getName():"<unknown>";
		return name;
	}

}
