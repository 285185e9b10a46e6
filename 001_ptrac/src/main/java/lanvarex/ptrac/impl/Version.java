package lanvarex.ptrac.impl;

import lanvarex.lib.misc.AbstractVersion;

public class Version extends AbstractVersion
   {
    public Version()
       {
        super(NAME,DESCRIPTION,COPYRIGHT,VERSION,DATE,HOMEPAGE,VERSION_SUFFIX,EMAIL);
       }
   
    /**
     * The patch level is kept here, apart from the version numbers handed to the superclass.
     */
    public int getPatchLevel()
       {
        return(PATCH_LEVEL);
       }
   
    @Override
    public String getVersionURL()
       {
        return("https://vendor.example/ptrac/current.json");
       }
    
    public static void main(String[] args)
       {
        Version version=new Version();
        
        System.out.println(version.getVersionString()+" ("+version.getDate()+')');
        System.out.println(version.getDescription());
        System.out.println(version.getCopyright());
        System.out.println("Home page: "+version.getHomePage());
        System.out.println("E-mail: "+version.getEMail());
       }
    
    /**
     * Static fields are initialised before any instance is built, so the constructor's super call
     * can read them even though they are declared below it.
     */
    private static final String NAME="ptrac";
    private static final String DESCRIPTION="Project time tracking system";
    private static final String COPYRIGHT="© 2019-2025 Vendor Example";
    
    private static final int     PATCH_LEVEL=13;
    private static final Integer VERSION[]={1,6,0};
    private static final String  VERSION_SUFFIX="";
    private static final String  DATE="20/FEB/2025";
    private static final String  HOMEPAGE="https://vendor.example";
    private static final String  EMAIL="info@vendor.example";
   }
