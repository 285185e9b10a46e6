/*
 * Builds a backup archive in memory and returns it as bytes. The info record is always written
 * first. After it comes one JSON entry for each kind of data that DataExportParam selects:
 * projects, user groups, users, calendars and acronyms, in that order. Each kind is read from its
 * manager via FModelMgr, converted to serializable Sr objects and added under a file name from
 * ExportImportBase. DataImport matches entries by those same file names when it reads a backup.
 */
package lanvarex.ptrac.expimp;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.ptrac.exif.DataExportParam;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IAcronym;
import lanvarex.ptrac.exif.ICalendar;
import lanvarex.ptrac.exif.IDataExport;
import lanvarex.ptrac.exif.IModelMgr;
import lanvarex.ptrac.exif.IProject;
import lanvarex.ptrac.exif.IUser;
import lanvarex.ptrac.exif.IUserGroup;
import lanvarex.ptrac.exif.SrAcronym;
import lanvarex.ptrac.exif.SrCalendar;
import lanvarex.ptrac.exif.SrProject;
import lanvarex.ptrac.exif.SrUser;
import lanvarex.ptrac.exif.SrUserGroup;
import lanvarex.ptrac.exif.XExport;

public class DataExport extends ExportImportBase implements IDataExport
{
   // *********************************************************************************
   // *                               Constructors                                    *
   // *********************************************************************************
   
   public DataExport(String pCreatedByUser, IOutputListener pStdout, IOutputListener pStderr)
   {
      super(pCreatedByUser, pStdout, pStderr);
   }

   // *********************************************************************************
   // *                                Public methods                                 *
   // *********************************************************************************

   @Override
   public byte[] exportToBackup(DataExportParam pParam) throws XExport
   {
      // The bytes are taken inside the try block. The return value is therefore computed before
      // try-with-resources closes the SrBackupFile, which also happens when an exception is
      // thrown.
      try (SrBackupFile file = new SrBackupFile())
      {
         // Create info record
         file.addJson(getBackupInfo(), getFileNameInfo());
         
         // Projects
         if (pParam.isExportProjects())
         {
            // Each section follows the same pattern: read all rows, add them as one JSON entry,
            // then report the count.
            println("Export projects");
            List<SrProject> projs = getProjects();
            file.addJson(projs, getFileNameProjects());
            println("Exported " + projs.size() + " projects");
         }
         
         // Groups
         if (pParam.isExportGroups())
         {
            println("Export user groups");
            List<SrUserGroup> groups = getUserGroups();
            file.addJson(groups, getFileNameUserGroups());
            println("Exported " + groups.size() + " groups");
         }
         
         // Users
         if (pParam.isExportUsers())
         {
            println("Export users");
            List<SrUser> users = getUsers();
            file.addJson(users, getFileNameUsers());
            println("Exported " + users.size() + " users");
         }

         // Calendars
         if (pParam.isExportCalendars())
         {
            println("Export calendars");
            List<SrCalendar> calendars = getCalendars();
            file.addJson(calendars, getFileNameCalendars());
            println("Exported " + calendars.size() + " calendars");
         }
         
         // Acronyms
         if (pParam.isExportAcronyms())
         {
            println("Export acronyms");
            List<SrAcronym> acronyms = getAcronyms();
            file.addJson(acronyms, getFileNameAcronyms());
            println("Exported " + acronyms.size() + " acronyms");
         }

         // A section whose flag is false is simply absent from the archive, and importing leaves
         // that kind untouched.
         return file.getBinaryData();
      }
      catch (IOException | SQLException ex)
      {
         // Only IOException and SQLException are reported and wrapped. Runtime exceptions from the
         // managers or converters pass through unchanged.
         printerrln("Export failed: " + ex.getMessage());
         throw new XExport("Unknown error when exporting data.", ex);
      }
   }

   // *********************************************************************************
   // *                               Private methods                                 *
   // *********************************************************************************

   private List<SrAcronym> getAcronyms() throws SQLException
   {
      // Passes null to the manager and converts every returned acronym in list order.
      List<IAcronym> acronyms = FModelMgr.getModelMgr().getAcronymMgr().getAcronyms(null);
      // Each helper presizes its result list to the source size, since every element converts one
      // to one.
      List<SrAcronym> sracronyms = new ArrayList<>(acronyms.size());
      
      for (IAcronym acr : acronyms)
      {
         sracronyms.add(SrAcronym.toSrAcronym(acr));
      }

      return sracronyms;
   }

   private List<SrCalendar> getCalendars() throws SQLException
   {
      IModelMgr modMgr = FModelMgr.getModelMgr();
      // toSrCalendar receives the model manager as well, so each conversion can do its own lookups
      // through it.
      List<ICalendar> calendars = modMgr.getTimeDataMgr().getCalendars();
      List<SrCalendar> srCalendars = new ArrayList<>(calendars.size());

      for (ICalendar cal : calendars)
      {
         SrCalendar rec = SrCalendar.toSrCalendar(modMgr, cal);
         srCalendars.add(rec);
      }

      return srCalendars;
   }

   private List<SrProject> getProjects() throws SQLException
   {
      IModelMgr modMgr = FModelMgr.getModelMgr();
      // Projects are converted with the model manager too, one SrProject per IProject.
      List<IProject> projs = modMgr.getProjectMgr().getProjects();
      List<SrProject> sprojects = new ArrayList<>(projs.size());

      for (IProject proj : projs)
      {
         SrProject rec = SrProject.toSrProject(modMgr, proj);
         sprojects.add(rec);
      }

      return sprojects;
   }

   private List<SrUserGroup> getUserGroups() throws SQLException
   {
      // Groups convert from the IUserGroup alone, with no manager passed.
      List<IUserGroup> groups = FModelMgr.getModelMgr().getUserMgr().getGroups();
      List<SrUserGroup> sgroups = new ArrayList<>(groups.size());

      for (IUserGroup gr : groups)
      {
         SrUserGroup rec = SrUserGroup.toSrUserGroup(gr);
         sgroups.add(rec);
      }

      return sgroups;
   }

   private List<SrUser> getUsers() throws SQLException
   {
      IModelMgr modMgr = FModelMgr.getModelMgr();
      // Users are converted with the model manager, one SrUser per IUser, in the order getUsers
      // returns them.
      List<IUser> users = modMgr.getUserMgr().getUsers();
      List<SrUser> susers = new ArrayList<>(users.size());

      for (IUser user : users)
      {
         SrUser rec = SrUser.toSrUser(modMgr, user);
         susers.add(rec);
      }

      return susers;
   }

} // End class DataExport
