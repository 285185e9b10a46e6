/*
 * One mutable time interval with an optional workplace, start and end. Validity means both ends
 * are set and end minus start is positive. Validity gates the duration, containment and overlap
 * checks, and TimeCalc relies on those checks to sum and merge records. Ordering uses the start
 * time only.
 */
package lanvarex.ptrac.exif;

public class TimeCalcRec implements Comparable<TimeCalcRec>, ITimeCalcRec
{
   // *********************************************************************************
   // *                               Constructors                                    *
   // *********************************************************************************
   
   public TimeCalcRec()
   {
      
   }

   /**
    * Any argument may be null. Such a record simply reports itself invalid.
    */
   public TimeCalcRec(EWorkplace pWorkplace, Time pStartTime, Time pEndTime)
   {
      _workplace = pWorkplace;
      _start = pStartTime;
      _end = pEndTime;
   }

   // *********************************************************************************
   // *                                Public methods                                 *
   // *********************************************************************************
   
   @Override
   public int compareTo(TimeCalcRec pRec)
   {
      // Only the starts are compared, so two records with the same start compare as 0 whatever
      // their ends. A null start on either side throws NullPointerException.
      return _start.compareTo(pRec.getStart());
   }

   @Override
   public Time getEnd()
   {
      return _end;
   }
   
   @Override
   public Time getStart()
   {
      return _start;
   }

   @Override
   public Time getTime()
   {
      // The result stays null for an invalid record, so callers either check isValid first or
      // handle null.
      Time result = null;
      
      if (isValid())
      {
         result = _end.subtract(_start);
      }
      
      return result;
   }

   @Override
   public EWorkplace getWorkplace()
   {
      return _workplace;
   }
   
   @Override
   public boolean isEmpty()
   {
      // If either end is null or zero, the result equals isStartZero. Example: start 0 with end 5
      // counts as empty, and start 5 with a null end does not. Otherwise the record is empty when
      // end minus start is zero or less.
      boolean result = (_start == null && _end == null);
      
      if (result == false)
      {
         if (isStartZero() || isEndZero())
         {
            result = isStartZero();
         }
         else
         {
            result = (_end.subtract(_start).getValue() <= 0);
         }
      }
      
      return result;
   }
   
   @Override
   public boolean isEndZero()
   {
      return (_end == null || _end.getValue() == 0);
   }
   
   @Override
   public boolean isInside(Time pTime)
   {
      boolean result = false;
      
      if (isValid())
      {
         // Both bounds are inclusive, so a time equal to the start or the end counts as inside.
         result = getStart().compareTo(pTime) <= 0 && getEnd().compareTo(pTime) >= 0;
      }
      
      return result;
   }

   @Override
   public boolean isOverlapping(ITimeCalcRec pRec)
   {
      boolean result = false;
      
      if (isValid() && pRec.isValid())
      {
         // The first two checks catch the other record's start or end falling inside this one, and
         // the third catches the other record enclosing this one. With inclusive bounds, touching
         // intervals such as 8-10 and 10-12 count as overlapping.
         if ((isInside(pRec.getStart())) || (isInside(pRec.getEnd())) || (pRec.isInside(getStart())))
         {
            result = true;
         } 
      }
         
      return result;
   }
   
   @Override
   public boolean isStartZero()
   {
      return _start == null || _start.getValue() == 0;
   }
   
   @Override
   public boolean isValid()
   {
      boolean result = (_end != null && _start != null);
      
      if (result)
      {
         // The end must be strictly after the start. Equal times give zero and make the record
         // invalid.
         result = _end.subtract(_start).getValue() > 0;
      }
      
      return result;
   }

   @Override
   public void setEnd(Time pEndTime)
   {
      _end = pEndTime;
   }

   @Override
   public void setStart(Time pStartTime)
   {
      _start = pStartTime;
   }

   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      // StringBuilder.append writes "null" for an unset start or end.
      result.append(_start);
      result.append(" - ");
      result.append(_end);
      
      return result.toString();
   }

   // *********************************************************************************
   // *                               Instance variables                              *
   // *********************************************************************************
   
   private EWorkplace _workplace;
   private Time _start;
   private Time _end;
   
} // End class TimeCalcRec
