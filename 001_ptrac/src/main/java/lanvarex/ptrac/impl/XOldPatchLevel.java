/*
 * Checked exception with no state of its own, created with or without a message.
 */
package lanvarex.ptrac.impl;

public class XOldPatchLevel extends Exception
   {   
    public XOldPatchLevel()
       {
       }

    public XOldPatchLevel(String message)
       {
        super(message);
       }
   }
