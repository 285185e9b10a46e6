/*
 * Checked exception that carries only an optional message and no cause.
 */
package lanvarex.ptrac.exif;

public class XUnknown extends Exception
{
   public XUnknown()
   {
      super();
   }
   
   public XUnknown(String pMsg)
   {
      super(pMsg);
   }
}
