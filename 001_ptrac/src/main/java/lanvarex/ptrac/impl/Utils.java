/*
 * Static string helpers: trimming of spaces, tabs and line breaks from both ends of a string, and
 * a non-empty check on names. The private constructor prevents instances.
 */
package lanvarex.ptrac.impl;

class Utils
   {
    private Utils()
       {
       }
    
    // strips leading and trailing blanks, tabs and line breaks
    static String getCleanString(String sourceString)    
       {
        // The end is trimmed by reversing, stripping from the start and reversing back, then the
        // start is stripped. For example, " ab\t" reverses to "\tba ", strips to "ba ", reverses
        // to " ab" and ends as "ab". A null input gives null.
        String fromEndString;
        
        if (sourceString != null)
          {
           StringBuilder sb1=new StringBuilder(sourceString);
           
           sb1.reverse();
           
           String s1=getCleanFromStart(sb1.toString());   
           StringBuilder sb2=new StringBuilder(s1);
        
           sb2.reverse();
           
           fromEndString=getCleanFromStart(sb2.toString());
          }
        else fromEndString=null;
        
        return(fromEndString);
       }
    
    /**
     * Rejects only null and ""; a string of spaces passes unless it is first cleaned with
     * getCleanString.
     */
    static boolean isNameValid(String name)
       {
        return((name != null) && (name.length() > 0));
       }
    
    /**
     * Copies from the first character that is not a space, tab, \n or \r onward; empty or
     * all-whitespace input gives "". Other whitespace, such as a form feed, is kept.
     */
    private static String getCleanFromStart(String sourceString)
       {
        StringBuilder sb=new StringBuilder();
        boolean started=false;
        
        for(char c:sourceString.toCharArray())
          {
           boolean append;
           
           if (!started)
             {
              if ((c != ' ') && (c !='\t') && (c != '\n') && (c != '\r'))
                {
                 append=true;
                 started=true;
                }
              else append=false;
             }
           else append=true;
           
           if (append)
              sb.append(c);
          }
        return(sb.toString());
       }
   }
