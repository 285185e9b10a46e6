/*
 * Checked exception that carries only an optional message and no cause.
 */
package lanvarex.ptrac.exif;

public class XIllegalTimeFormat extends Exception
{
   public XIllegalTimeFormat()
   {
      super();
   }
   
   public XIllegalTimeFormat(String pMessage)
   {
      super(pMessage);
   }
}
