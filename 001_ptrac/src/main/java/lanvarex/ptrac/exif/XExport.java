/*
 * Checked exception with an optional message and an optional cause that is kept for the caller.
 */
package lanvarex.ptrac.exif;

public class XExport extends Exception
{
   public XExport()
   {
      super();
   }
   
   public XExport(String pMessage)
   {
      super(pMessage);
   }
   
   public XExport(String pMessage, Throwable pCause)
   {
      super(pMessage, pCause);
   }
}
