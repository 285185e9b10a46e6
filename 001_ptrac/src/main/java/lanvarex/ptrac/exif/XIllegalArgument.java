/*
 * Checked exception that carries only an optional message and no cause.
 */
package lanvarex.ptrac.exif;

public class XIllegalArgument extends Exception
{
   public XIllegalArgument()
   {
      super();
   }
   
   public XIllegalArgument(String pMsg)
   {
      super(pMsg);
   }
}
