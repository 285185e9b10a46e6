/*
 * Checked exception that carries only an optional message and no cause.
 */
package lanvarex.ptrac.exif;

public class XIllegalPeriodFormat extends Exception
{
   public XIllegalPeriodFormat()
   {
      super();
   }
   
   public XIllegalPeriodFormat(String pMessage)
   {
      super(pMessage);
   }
}
