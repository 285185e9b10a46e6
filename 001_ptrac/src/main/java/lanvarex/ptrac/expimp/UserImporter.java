package lanvarex.ptrac.expimp;

import java.util.List;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IUserMgr;
import lanvarex.ptrac.exif.SrUser;
import lanvarex.ptrac.exif.SrUserGroup;
import lanvarex.ptrac.exif.XImport;

/**
 * Importer of users.
 * Only user groups and users are imported.
 */
public class UserImporter extends OutputBase
{
   /**
    * Constructor.
    * 
    * @param stdout Output stream for messages.
    * @param stderr Output stream for errors.
    */
   public UserImporter(IOutputListener stdout, IOutputListener stderr)
   {
      super(stdout, stderr);
   }
   
   /**
    * Import or list a list of user groups
    * @param groups The list of user groups.
    * @param listOnly <code>true</code> to list user groups only, instead of importing.
    * @throws XImport 
    */
   public void importUserGroups(List<SrUserGroup> groups, boolean listOnly) throws XImport
   {
      // XImport failures are printed on stderr and rethrown unchanged. Any other exception is
      // wrapped in an XImport without being printed.
      try
      {
         if (!listOnly)
         {
            println("Start import of " + groups.size() + " groups.");
            // In listing mode the user manager is never touched. Groups are created only on this
            // branch.
            importGroups(groups);
         }
         else
         {
            println(groups.size() + " group definitions found");
            groups.forEach(g -> println("   >> " + g.getName() + " " + g.getDescription()));
         }
      }
      catch (XImport e)
      {
         printerrln("User group import failed. " + e.getMessage());
         throw e;
      }
      catch (Exception e)
      {
         throw new XImport("User import failed.", e);
      }
   }

   /**
    * Import or list a list of users
    * @param users The list of users.
    * @param listOnly <code>true</code> to list users only, instead of importing.
    * @throws XImport 
    */
   public void importUsers(List<SrUser> users, boolean listOnly) throws XImport
   {
      try
      {
         if (!listOnly)
         {
            println("Start import of " + users.size() + " users.");
            // This resolves to the private one-argument overload, which creates the users, and not
            // to this method recursively.
            importUsers(users);
         }
         else
         {
            println(users.size() + " user definitions found");
            users.forEach(u -> println("   >> " + u.getUserId() + ", " + u.getFirstName() + " " + u.getLastName()));
         }
      }
      catch (XImport e)
      {
         printerrln("User import failed. " + e.getMessage());
         throw e;
      }
      catch (Exception e)
      {
         throw new XImport("User import failed.", e);
      }
   }

   /*
    * Import user groups if queried by user.
    */
   private void importGroups(List<SrUserGroup> groups) throws XImport, Exception
   {
      println("Import groups");
      IUserMgr userMgr = FModelMgr.getModelMgr().getUserMgr();
      for (SrUserGroup group : groups)
      {
         println("import >> " + group.getName());
         // Groups are matched by name. An existing group is reported and left unchanged, so
         // running the import twice creates nothing new.
         if (userMgr.getGroup(group.getName()) != null)
         {
            printerrln("Skip already defined group " + group.getName());
            continue;
         }
         // The importer's own output streams are passed on, so the manager's messages reach the
         // same channels.
         userMgr.createUserGroup(group, getStdout(), getStderr());
      }
   }

   /*
    * Import users if queried by user.
    */
   private void importUsers(List<SrUser> users) throws XImport, Exception
   {
      println("Import users");
      IUserMgr userMgr = FModelMgr.getModelMgr().getUserMgr();
      for (SrUser user : users)
      {
         println("import >> " + user.getUserId());
         // Users are matched by user id. Existing users are skipped and never updated.
         if (userMgr.getUser(user.getUserId()) != null)
         {
            printerrln("Skip already defined user " + user.getUserId());
            continue;
         }
         userMgr.createUser(user, getStdout(), getStderr());
      }
   }

}
