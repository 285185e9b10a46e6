/*
 * Restores data from a backup given as zip bytes in two phases. The first phase walks every entry,
 * decodes its JSON with Gson and stores the result in the field for that kind, so the order of
 * entries inside the archive does not matter. The second phase, process, checks the info record
 * and then runs each kind through its importer in a fixed order: calendars, user groups, users,
 * projects, time records, acronyms. A kind with no entry keeps a null field and is skipped. The
 * fields live on the instance, so calling importFromBackup again on the same object reuses earlier
 * arrays for kinds the new archive lacks.
 */
package lanvarex.ptrac.expimp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lanvarex.lib.misc.AbstractVersion;
import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.deser.GsonFactory;
import lanvarex.ptrac.exif.IDataImport;
import lanvarex.ptrac.exif.SrAcronym;
import lanvarex.ptrac.exif.SrCalendar;
import lanvarex.ptrac.exif.SrProject;
import lanvarex.ptrac.exif.SrTimeRecord;
import lanvarex.ptrac.exif.SrUser;
import lanvarex.ptrac.exif.SrUserGroup;
import lanvarex.ptrac.exif.XImport;
import lanvarex.ptrac.impl.BackupInfo;

public class DataImport extends ExportImportBase implements IDataImport
{
   // *********************************************************************************
   // *                               Constructors                                    *
   // *********************************************************************************

   public DataImport(String pCreatedByUser, IOutputListener pStdout, IOutputListener pStderr)
   {
      super(pCreatedByUser, pStdout, pStderr);
   }

   // *********************************************************************************
   // *                                Public methods                                 *
   // *********************************************************************************

   @Override
   public void importFromBackup(byte[] pData, boolean pCheckOnly) throws XImport
   {
      try
      {
         // The whole archive is read from memory. For an empty archive the loop never runs, _info
         // stays null on a new instance, and process throws XImport.
         ByteArrayInputStream bais = new ByteArrayInputStream(pData);
         ZipInputStream zis = new ZipInputStream(bais);
         ZipEntry ze = zis.getNextEntry();

         while (ze != null)
         {
            // Get file name
            String fileName = ze.getName();
            
            // Read file
            byte[] buffer = zis.readAllBytes();
            // ZipInputStream signals end of data at the end of the current entry, so readAllBytes
            // returns just this entry's content, which is decoded as UTF-8.
            String dataJson = new String(buffer, "UTF-8");

            // Names must match exactly. An unrecognised entry is only reported and does not stop
            // the import.
            if (fileName.equals(getFileNameInfo()))
            {
               loadInfo(dataJson);
            }
            else if (fileName.equals(getFileNameProjects()))
            {
               loadProjects(dataJson);
            }
            else if (fileName.equals(getFileNameCalendars()))
            {
               loadCalendars(dataJson);
            }
            else if (fileName.equals(getFileNameUserGroups()))
            {
               loadUserGroups(dataJson);
            }
            else if (fileName.equals(getFileNameUsers()))
            {
               loadUsers(dataJson);
            }
            else if (fileName.equals(getFileNameTimeRecords()))
            {
               loadTimeRecords(dataJson);
            }
            else if (fileName.equals(getFileNameAcronyms()))
            {
               loadAcronyms(dataJson);
            }
            else
            {
               printerrln("Unknown entry in backup file.");
            }
            
            // Continue with next file
            zis.closeEntry();
            ze = zis.getNextEntry();
         }
      }
      catch (IOException ex)
      {
         // Only IOException is wrapped. A Gson parse error is a runtime exception and reaches the
         // caller unwrapped. process runs only after every entry has been read.
         throw new XImport("Import failed.", ex);
      }
      
      // Process import
      process(pCheckOnly);
   }

   // *********************************************************************************
   // *                               Private methods                                 *
   // *********************************************************************************

   private void loadAcronyms(String pJson)
   {
      // Gson returns null for a JSON null, and process then treats this kind as absent.
      _acronyms = GsonFactory.getGson().fromJson(pJson, SrAcronym[].class);
   }

   private void loadCalendars(String pJson)
   {
      _calendars = GsonFactory.getGson().fromJson(pJson, SrCalendar[].class);
   }

   private void loadInfo(String pJson)
   {
      _info = GsonFactory.getGson().fromJson(pJson, BackupInfo.class);
   }

   private void loadProjects(String pJson)
   {
      _projects = GsonFactory.getGson().fromJson(pJson, SrProject[].class);
   }

   private void loadTimeRecords(String pJson)
   {
      _timeRecords = GsonFactory.getGson().fromJson(pJson, SrTimeRecord[].class);
   }

   private void loadUsers(String pJson)
   {
      _users = GsonFactory.getGson().fromJson(pJson, SrUser[].class);
   }

   private void loadUserGroups(String pJson)
   {
      _userGroups = GsonFactory.getGson().fromJson(pJson, SrUserGroup[].class);
   }

   private void process(boolean pCheckOnly) throws XImport
   {
      // The info record is mandatory. A backup whose version is greater than the current one is
      // refused, while an equal or older version is accepted. Example: file version 3 against
      // current 2 is rejected.
      if (_info == null || _info.getVersion() > getCurrentVersion())
      {
         if (_info == null)
         {
            printerrln("The import file format is not valid.");
            throw new XImport("The import file format is not valid.");
         }
         else
         {
            printerrln("The import file is not compatible, to new for this version of ptrac");
            throw new XImport("The import file is not compatible, to new for this version of ptrac");
         }
      }

      // Built only to print the application version that wrote the backup.
      InfoVersion ver = new InfoVersion(_info);

      String user = _info.getUser();
      // A blank user name shows only the timestamp.
      if (user.isBlank() == false)
      {
         println("Backup file generated date: " + _info.getTimestamp() + " (" + user + ")");
      }
      else
      {
         println("Backup file generated date: " + _info.getTimestamp());
      }

      println("Backup file generated with: " + ver.getVersionString());

      // The order is fixed. An importer that throws XImport stops every later kind, and anything
      // already imported stays as it was written.
      if (_calendars != null)
      {
         processCalendars(pCheckOnly);
      }

      if (_userGroups != null)
      {
         processUserGroups(pCheckOnly);
      }

      if (_users != null)
      {
         processUsers(pCheckOnly);
      }

      if (_projects != null)
      {
         processProjects(pCheckOnly);
      }

      if (_timeRecords != null)
      {
         processTimeRecords(pCheckOnly);
      }

      if (_acronyms != null)
      {
         processAcronyms(pCheckOnly);
      }
   }

   private void processAcronyms(boolean pCheckOnly) throws XImport
   {
      // Each importer gets this object's listeners, so all output reaches the same destinations.
      AcronymImporter imp = new AcronymImporter(getStdout(), getStderr());
      imp.importAcronyms(Arrays.asList(_acronyms), pCheckOnly);
   }

   private void processCalendars(boolean pCheckOnly) throws XImport
   {
      CalendarImporter imp = new CalendarImporter(getStdout(), getStderr());
      imp.importCalendars(Arrays.asList(_calendars), pCheckOnly);
   }

   private void processProjects(boolean pCheckOnly) throws XImport
   {
      ProjectImporter imp = new ProjectImporter(getStdout(), getStderr());
      imp.importProjects(Arrays.asList(_projects), pCheckOnly);
   }

   private void processTimeRecords(boolean pCheckOnly) throws XImport
   {
      // The count is printed before the importer runs, in check-only mode as well.
      println("Time records: " + _timeRecords.length);
      TimeRecordImporter imp = new TimeRecordImporter(getStdout(), getStderr());
      imp.importTimeRecords(Arrays.asList(_timeRecords), pCheckOnly);
   }

   private void processUserGroups(boolean pCheckOnly) throws XImport
   {
      // Groups and users each get their own UserImporter instance.
      UserImporter imp = new UserImporter(getStdout(), getStderr());
      imp.importUserGroups(Arrays.asList(_userGroups), pCheckOnly);
   }

   private void processUsers(boolean pCheckOnly) throws XImport
   {
      UserImporter imp = new UserImporter(getStdout(), getStderr());
      imp.importUsers(Arrays.asList(_users), pCheckOnly);
   }

   // *********************************************************************************
   // *                               Inner classes                                   *
   // *********************************************************************************

   private class InfoVersion extends AbstractVersion
   {
      /**
       * Copies the major, minor and micro numbers, in that order, into an Integer array of size 3
       * and fills the other AbstractVersion strings with empty values.
       */
      InfoVersion(BackupInfo pInfo)
      {
         super("ptrac", "", "",
               Arrays.asList(pInfo.getAppVerMajor() ,pInfo.getAppVerMinor(), pInfo.getAppVerMicro()).toArray(new Integer[3]),
               "", "");
      }
   } // End class InfoVersion

   // *********************************************************************************
   // *                               Private variables                               *
   // *********************************************************************************

   private SrAcronym[] _acronyms;
   /**
    * Each array holds the data of one archive entry and stays null until that entry is read. The
    * arrays are not reset between calls.
    */
   private SrCalendar[] _calendars;
   private SrProject[] _projects;
   private SrTimeRecord[] _timeRecords;
   private SrUser[] _users;
   private SrUserGroup[] _userGroups;
   /**
    * Required by process. A null value means the archive had no info entry.
    */
   private BackupInfo _info;

} // class DataImport
