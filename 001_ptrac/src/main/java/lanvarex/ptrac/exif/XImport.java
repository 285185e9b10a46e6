/*
 * Checked exception with an optional message and an optional cause that is kept for the caller.
 */
package lanvarex.ptrac.exif;

public class XImport extends Exception
{
   public XImport()
   {
      super();
   }
   
   public XImport(String pMessage)
   {
      super(pMessage);
   }
   
   public XImport(String pMessage, Throwable pCause)
   {
      super(pMessage, pCause);
   }
}
