/*
 * Loads calendars and their holiday days into the time data manager reached through FModelMgr.
 * importCalendars either lists the calendar names (check only) or, for each entry, updates the
 * stored calendar of the same name or creates a new one. importCalendarDays builds a day record
 * for every holiday. Unless the run is check-only, it hands those days to the given calendar and
 * saves the calendar. Messages go to the OutputBase listeners, and failures are turned into
 * XImport.
 */
package lanvarex.ptrac.expimp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.ICalendar;
import lanvarex.ptrac.exif.ITimeDataMgr;
import lanvarex.ptrac.exif.SrCalendar;
import lanvarex.ptrac.exif.SrHoliday;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.exif.XImport;

public class CalendarImporter extends OutputBase
{
   // *********************************************************************************
   // *                               Constructors                                    *
   // *********************************************************************************
   
   public CalendarImporter(IOutputListener pStdout, IOutputListener pStderr)
   {
      super(pStdout, pStderr);
   }
   
   // *********************************************************************************
   // *                                Public methods                                 *
   // *********************************************************************************

   public void importCalendarDays(ICalendar pCalendar, List<SrHoliday> pDays, boolean pCheckOnly) throws XImport
   {
      try
      {
         // The days are built even in check-only mode, so createDay runs once per holiday either
         // way. Each day gets the holiday's date and comment, the flag true and a fresh Time.
         ITimeDataMgr mgr = FModelMgr.getModelMgr().getTimeDataMgr();
         List days = new ArrayList<>();

         for (SrHoliday d : pDays)
         {
            var aDay = mgr.createDay(d.getDate(), true, new Time(), d.getComment());
            days.add(aDay);
         }
         
         if (pCheckOnly == false)
         {
            // The whole list goes to the calendar first, so the save call, with arguments 0 and
            // null, stores the calendar together with these days.
            pCalendar.setHolidays(days);
            mgr.save(pCalendar, 0, null);
            println("Imported " + pDays.size() + " holidays to calendar.");
         }
         else
         {
            println(pDays.size() + " holidays found");
         }
      }
      catch (SQLException ex)
      {
         // Only SQLException is caught here. Any other exception passes to the caller unwrapped.
         printerrln("Calendar import failed.");
         throw new XImport("Time record import failed", ex);
      }
   }

   public void importCalendars(List<SrCalendar> pCalendars, boolean pCheckOnly) throws XImport
   {
      try
      {
         if (pCheckOnly == false)
         {
            println("Start import of " + pCalendars.size() + " calendars.");
            importCalendars(pCalendars);
         }
         else
         {
            println(pCalendars.size() + " calendar definitions found");
            // In check-only mode nothing is read from or written to the manager; the code only
            // prints names.
            pCalendars.forEach(c -> println("   calendar >> " + c.getName()));
         }
      }
      catch (Exception ex)
      {
         // Any exception, from the import or from printing, is reported on stderr and wrapped in
         // XImport with the original as its cause.
         printerrln("User import failed. " + ex.getMessage());
         throw new XImport("User import failed.", ex);
      }
   }

   // *********************************************************************************
   // *                               Private methods                                 *
   // *********************************************************************************

   private void importCalendars(List<SrCalendar> pCalendars) throws SQLException, Exception
   {
      println("Import calendars");

      // Create or update calendars
      ITimeDataMgr mgr = FModelMgr.getModelMgr().getTimeDataMgr();
      for (SrCalendar sr : pCalendars)
      {
         println("import >> " + sr.getName());
         // The name is the match key. If two entries share a name, the second updates the calendar
         // the first one created.
         ICalendar currCalendar = mgr.getCalendar(sr.getName(), null);
         if (currCalendar != null)
         {
            // Update
            printerrln("Calendar exists " + sr.getName() + ", updating");
            // The output listeners are passed on so the manager's messages reach the same
            // destinations as this importer's.
            mgr.updateCalendar(currCalendar, sr, getStdout(), getStderr());
         }
         else
         {
            // New
            mgr.createCalendar(sr, getStdout(), getStderr());
         }
      }
   }

} // End class CalendarImporter
