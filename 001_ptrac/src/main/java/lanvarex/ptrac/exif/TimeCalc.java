/*
 * Keeps a list of time intervals, each tagged with a workplace, and sums their durations in total
 * or per workplace. addRecord appends to one private list, and every other method reads or
 * rewrites that same list. The sums skip any record that fails TimeCalcRec.isValid.
 * joinOverlapping sorts the list by start and merges neighbouring overlapping records until none
 * overlap. removeInvalidRecords drops records that lack a positive span.
 */
package lanvarex.ptrac.exif;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeCalc implements ITimeCalc
{
   // *********************************************************************************
   // *                                Public methods                                 *
   // *********************************************************************************
   
   @Override
   public TimeCalcRec addRecord()
   {
      // The record starts with no workplace, start or end, and it stays invalid until setStart and
      // setEnd give it an end after its start.
      TimeCalcRec result = new TimeCalcRec();
      _records.add(result);
      
      return result;
   }

   @Override
   public TimeCalcRec addRecord(EWorkplace pWorkplace, Time pStartTime, Time pEndTime)
   {
      TimeCalcRec rec = new TimeCalcRec(pWorkplace, pStartTime, pEndTime);
      _records.add(rec);
      
      return rec;
   }

   @Override
   public List<ITimeCalcRec> getRecords()
   {
      // The wrapper is a read-only view of the live list, so callers cannot add or remove records
      // but will see later changes.
      return Collections.unmodifiableList(_records);
   }

   @Override
   public Time getTime()
   {
      // Each valid record's duration is added and the result reassigned. Invalid records are
      // skipped because their getTime returns null.
      Time result = new Time();
      for (TimeCalcRec rec : _records)
      {
         if (rec.isValid())
         {
            result = result.add(rec.getTime());
         }
      }
      
      return result;
   }

   @Override
   public Time getTimeOffice()
   {
      Time result = new Time();
      for (TimeCalcRec rec : _records)
      {
         // The workplace is compared by identity. A record with a null workplace, such as one from
         // the no-argument addRecord, counts in getTime but in neither the office nor the remote
         // sum.
         if (rec.isValid() && rec.getWorkplace() == EWorkplace.OFFICE)
         {
            result = result.add(rec.getTime());
         }
      }
      
      return result;
   }

   @Override
   public Time getTimeRemote()
   {
      Time result = new Time();
      for (TimeCalcRec rec : _records)
      {
         if (rec.isValid() && rec.getWorkplace() == EWorkplace.REMOTE)
         {
            result = result.add(rec.getTime());
         }
      }
      
      return result;
   }

   @Override
   public boolean hasValue()
   {
      boolean result = false;
      
      // True as soon as any record has a start or an end, even if it is invalid. A record holding
      // only 09:00 as its start is enough.
      if (_records.isEmpty() == false)
      {
         for (TimeCalcRec rec : _records)
         {
            if (rec.getStart() != null || rec.getEnd() != null)
            {
               result = true;
               break;
            }
         }
      }
      
      return result;
   }

   @Override
   public void joinOverlapping()
   {
      // The sort needs every record to have a non-null start, because TimeCalcRec.compareTo calls
      // compareTo on the start.
      sortRecords();
      
      boolean ready = false;
      // The scan restarts after each merge because the indices shift. Example: 8-10, 9-12, 11-13
      // becomes 8-12 and 11-13, then 8-13, and a third pass finds no overlap and ends the loop.
      while (ready == false)
      {
         ready = true;
         
         for (int i = 0; i < _records.size() - 1; i++)
         {
            TimeCalcRec rec1 = _records.get(i);
            TimeCalcRec rec2 = _records.get(i + 1);
            if (rec1.isOverlapping(rec2))
            {
               ready = false;
               
               // The merged record takes rec1's workplace, so merging an office record with a
               // remote one keeps rec1's workplace.
               TimeCalcRec newRec = createRecord(rec1, rec2);
               // Inserting at i pushes rec1 to i+1 and rec2 to i+2, so removing index i+1 twice
               // drops both originals.
               _records.add(i, newRec);
               
               _records.remove(i + 1);
               _records.remove(i + 1);

               break;
            }
         }
      }
   }
   
   @Override
   public void removeInvalidRecords()
   {
      List<TimeCalcRec> invalidRecs = new ArrayList<>();
      // Invalid records are collected first and removed afterwards, so the list is not changed
      // while forEach walks it. TimeCalcRec does not override equals, so removeAll drops exactly
      // these instances.
      _records.forEach(r->{if (r.isValid() == false) invalidRecs.add(r);});
      
      _records.removeAll(invalidRecs);
   }
   
   @Override
   public int size()
   {
      return _records.size();
   }

   // *********************************************************************************
   // *                               Private methods                                 *
   // *********************************************************************************
   
   private TimeCalcRec createRecord(TimeCalcRec... pRecs)
   {
      // Builds one record spanning the earliest to the latest non-null start or end of all the
      // arguments. It returns null when there are no arguments or no times. Example: 9:00-10:00
      // and 9:30-11:00 give the times 9:00, 10:00, 9:30 and 11:00, so the result is 9:00-11:00.
      TimeCalcRec result = null;
      
      if (pRecs.length == 0) return result;
      
      List<Time> times = new ArrayList<>();
      for (TimeCalcRec timeCalcRec : pRecs)
      {
         if (timeCalcRec.getStart() != null)
         {
            times.add(timeCalcRec.getStart());
         }
         
         if (timeCalcRec.getEnd() != null)
         {
            times.add(timeCalcRec.getEnd());
         }
      }
      
      if (!times.isEmpty())
      {
         Time min = times.get(0);
         Time max = times.get(0);
         int size = times.size();
         for (int i = 1; i < size; i++)
         {
            Time t = times.get(i);
            if (t.compareTo(min) < 0) min = t;
            if (t.compareTo(max) > 0) max = t;
         }
         
         // The workplace comes from the first argument only.
         result = new TimeCalcRec(pRecs[0].getWorkplace(), min, max);
      }
      
      return result;
   }

   private void sortRecords()
   {
      // The order is by start time alone, so records with equal starts keep no defined order by
      // end.
      Collections.sort(_records);
   }

   // *********************************************************************************
   // *                               Instance variables                              *
   // *********************************************************************************

   private final List<TimeCalcRec> _records = new ArrayList<>();

} // End class TimeCalc
