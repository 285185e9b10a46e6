/*
 * Checked exception that carries only an optional message and no cause.
 */
package lanvarex.ptrac.exif;

public class XIllegalOperation extends Exception
{ 
   public XIllegalOperation()
   {
      super();
   }
   
   public XIllegalOperation(String pMsg)
   {
      super(pMsg);
   }
}
