/*
 * Models a working calendar: per-weekday work hours plus holidays loaded lazily from
 * CalendarStorage, answering for each date whether it is a day off and what its work hours are.
 * getDay and getHolidays go through loadHolidays, which reloads the holiday array when another
 * year is requested; setHolidays stores a list directly and sets _yearLoaded to 0, which stops
 * later reloads. A fixed _range, when present, bounds every load instead of the year.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.ICalendar;
import lanvarex.ptrac.exif.IDay;
import lanvarex.ptrac.exif.Time;
import lanvarex.ptrac.exif.WeekDay;

/**
 * Implementation of ICalendar
 */
public class Calendar extends PObject implements ICalendar
{
   private String _description;
   private Holiday[] _holidays;
   private String _name;
   private final DateRange _range;
   /**
    * getDay indexes this table with the 1-based weekday minus one, so WeekDay.getIndex must also
    * map Monday to 0.
    */
   private final Time[] _workHours; // workHours[0]=>Monday, ... workHours[6]=>Sunday

   /**
    * Constructor creating an empty object.
    */
   Calendar(ModelMgr modelMgr)
   {
      super(modelMgr);
      _workHours = new Time[7];
      // Each day before Saturday in index order gets a Time of 8 * 60 = 480; Saturday and Sunday
      // get zero.
      for (int i = 0; i < WeekDay.SATURDAY.getIndex(); ++i)
         _workHours[i] = new Time(8 * 60);
      _workHours[WeekDay.SATURDAY.getIndex()] = new Time(0);
      _workHours[WeekDay.SUNDAY.getIndex()] = new Time(0);
      // With an empty array instead of null, getHolidays() returns nothing without loading, while
      // getDay still loads because _yearLoaded starts at -1.
      _holidays = new Holiday[0];
      _range = null;
   }

   /**
    * Constructor
    * 
    * @throws SQLException
    */
   Calendar(ModelMgr modelMgr, ObjectId oid, String name, String description, DateRange range,
            Time monday, Time tuesday, Time wednesday, Time thursday, Time friday, Time saturday,
            Time sunday) throws SQLException
   {
      super(modelMgr, oid);
      _name = name;
      _description = description;
      _range = range;
      _workHours = new Time[7];
      _workHours[WeekDay.MONDAY.getIndex()] = monday;
      _workHours[WeekDay.TUESDAY.getIndex()] = tuesday;
      _workHours[WeekDay.WEDNESDAY.getIndex()] = wednesday;
      _workHours[WeekDay.THURSDAY.getIndex()] = thursday;
      _workHours[WeekDay.FRIDAY.getIndex()] = friday;
      _workHours[WeekDay.SATURDAY.getIndex()] = saturday;
      // _holidays stays null here, so the first getHolidays or getDay call loads from storage.
      _workHours[WeekDay.SUNDAY.getIndex()] = sunday;
   }

   @Override
   public Day getDay(Date date) throws SQLException
   {
      // Week days are counted from 1 (Monday), 6 and 7 are the weekend
      int weekDay = date.getWeekDay();
      // A weekday of 6 or 7 marks the day as off, but its work hours still come from the table,
      // e.g. Saturday uses _workHours[5].
      boolean weekend = weekDay >= 6;
      boolean holiday = false;
      Holiday holidayData = getHoliday(date);
      String desc = null;
      if (holidayData != null)
      {
         if (holidayData.hasComment())
            desc = holidayData.getComment();
         holiday = true;
      }
      Time workHours;
      // A holiday gets an empty Time and counts as a day off even on a weekday; its comment
      // becomes the description only if one exists.
      if (holiday)
         workHours = new Time();
      else
         workHours = _workHours[weekDay - 1];
      return new Day(date, holiday || weekend, workHours, desc);
   }

   @Override
   public List<IDay> getDays(DateRange range) throws SQLException
   {
      return getDays(range.getFrom(), range.getTo());
   }

   @Override
   public List<IDay> getDays(Date from, Date till) throws SQLException
   {
      List<IDay> days = new ArrayList<>();
      // Both ends are inclusive: Dec 30 to Jan 2 yields four days, and the Jan 1 lookup may reload
      // holidays for the new year; a from after till yields an empty list.
      for (Date day = from; day.compareTo(till) <= 0; day = day.addDays(1))
      {
         days.add(getDay(day));
      }
      return new ArrayList<>(days);
   }
   
   @Override
   public String getDescription()
   {
      // Callers get an empty string, never null, for a missing description.
      if (_description == null)
         return "";
      return _description;
   }

   @Override
   public List<IDay> getHolidays(int year) throws SQLException
   {
      loadHolidays(year);
      List<IDay> result = new ArrayList<>();
      for (Holiday holiday : _holidays)
      {
         result.add(new Day(holiday.getDate(), true, new Time(), holiday.getComment()));
      }
      return result;
   }

   @Override
   public List<IDay> getHolidays() throws SQLException
   {
      // Year 0 loads holidays without a year limit, or within _range if one is set.
      if (_holidays == null)
         loadHolidays(0);
      List<IDay> result = new ArrayList<>();
      for (Holiday holiday : _holidays)
      {
         result.add(new Day(holiday.getDate(), true, new Time(), holiday.getComment()));
      }
      return result;
   }

   @Override
   public String getName()
   {
      return _name;
   }

   @Override
   public Time getWorkHours(WeekDay weekDay)
   {
      return _workHours[weekDay.getIndex()];
   }

   /**
    * Get the year whose holidays are currently loaded into
    * the ICalendar instance.
    * 
    * @return The year. -1 if no holidays are loaded.
    */
   public int getYearLoaded()
   {
      return _yearLoaded;
   }

   @Override
   public void setDescription(String description)
   {
      _description = description;
   }

   @Override
   public void setHolidays(List<IDay> holidays)
   {
      int count = holidays.size();
      _holidays = new Holiday[count];
      for (int i = 0; i < count; ++i)
      {
         IDay day = holidays.get(i);
         Holiday info = new Holiday(day.getDate(), day.getComment());
         _holidays[i] = info;
      }
      // 0 marks the holidays as set directly, so loadHolidays never replaces them.
      _yearLoaded = 0;
   }

   @Override
   public void setName(String name)
   {
      _name = name;
   }

   @Override
   public void setWorkHours(WeekDay weekDay, Time workHours)
   {
      // A null value is stored as zero work hours, so this setter never puts null into the table.
      if (workHours == null)
         _workHours[weekDay.getIndex()] = new Time(0);
      else
         _workHours[weekDay.getIndex()] = workHours;
   }

   /*
    * Returns the holiday data for a specific date, or null if this date is not
    * a holiday.
    * 
    * @param date The date to test.
    * @return The holiday info for the given date, or null if the date is not a
    *         holiday.
    * @throws SQLException
    */
   private Holiday getHoliday(Date date) throws SQLException
   {
      loadHolidays(date.getYear());
      for (Holiday holidayInfo : _holidays)
      {
         if (holidayInfo.getDate().equals(date))
            return holidayInfo;
      }
      return null;
   }

   /*
    * Load the holiday data for a specific year.
    * 
    * @param year The year whose holiday data to load.
    * @throws SQLException
    */
   private void loadHolidays(int year) throws SQLException
   {
      boolean loadHolidays = false;
      // A reload happens only when _yearLoaded is not 0 (neither set directly nor loaded for all
      // years) and either nothing is loaded or another year is asked for; the initial -1 makes the
      // first call load.
      if (_yearLoaded != 0 && (_holidays == null || year != _yearLoaded))
         loadHolidays = true;
      if (loadHolidays)
      {
         CalendarStorage storage = getModelMgr().getCalendarStorage();
         List<Holiday> holidays;
         // A fixed range wins over the year, so with a range each change of year repeats the same
         // query; a year of 0 or below loads all holidays of this calendar.
         if (_range != null)
            holidays = storage.getHolidays(getOid(), _range);
         else if (year > 0)
            holidays = storage.getHolidays(getOid(), DateRange.getYearRange(year));
         else
            holidays = storage.getHolidays(getOid());
         _holidays = new Holiday[holidays.size()];
         holidays.toArray(_holidays);
         _yearLoaded = year;
      }
   }

   /*
    * Holds the year, whose holidays are curently loaded there.
    */
   private int _yearLoaded = -1;
}
