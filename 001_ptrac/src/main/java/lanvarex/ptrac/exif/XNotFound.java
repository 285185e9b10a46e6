/*
 * Checked exception with an optional message and an optional cause that is kept for the caller.
 */
package lanvarex.ptrac.exif;

public class XNotFound extends Exception
{
   public XNotFound()
   {
      super();
   }
   
   public XNotFound(String pMsg)
   {
      super(pMsg);
   }
   
   public XNotFound(String pMsg, Throwable pCause)
   {
      super(pMsg, pCause);
   }
}
