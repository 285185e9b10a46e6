/*
 * Imports acronym definitions into the acronym manager reached through FModelMgr, taking them
 * either as a list or as CSV text. importCSV parses rows with Apache Commons CSV into SrAcronym
 * objects, drops the header row and passes the list on to importAcronyms. In check-only mode
 * nothing is written, and the code only counts entries that already exist. Otherwise an entry
 * matching a stored acronym and full name is skipped and every other entry is inserted. Counts are
 * printed through the OutputBase listeners, and failures reach the caller as XImport.
 */
package lanvarex.ptrac.expimp;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.ptrac.exif.FModelMgr;
import lanvarex.ptrac.exif.IAcronym;
import lanvarex.ptrac.exif.IAcronymImporter;
import lanvarex.ptrac.exif.IAcronymMgr;
import lanvarex.ptrac.exif.SrAcronym;
import lanvarex.ptrac.exif.XImport;

public class AcronymImporter extends OutputBase implements IAcronymImporter
{
   // *********************************************************************************
   // *                               Constructors                                    *
   // *********************************************************************************
   
   public AcronymImporter(IOutputListener pStdout, IOutputListener pStderr)
   {
      super(pStdout, pStderr);
   }

   // *********************************************************************************
   // *                                Public methods                                 *
   // *********************************************************************************
   
   @Override
   public void importAcronyms(List<SrAcronym> pAcronyms, boolean pCheckOnly) throws XImport
   {
      // An XImport is printed to stderr and rethrown unchanged. Any other exception is wrapped in
      // XImport without being printed.
      try
      {
         if (pCheckOnly == false)
         {
            println("Start import of " + pAcronyms.size() + " acronyms.");
            importAcronyms(pAcronyms);
         }
         else
         {
            println(pAcronyms.size() + " acronyms definitions found");
            
            int duplicateCount = 0;
            for (SrAcronym acr : pAcronyms)
            {
               // The check-only count uses the same isStored test as the real import, so both runs
               // report the same duplicates.
               if (isStored(acr)) duplicateCount++;
            }
            
            println(duplicateCount + " duplicate acronyms found.");
         }
      }
      catch (XImport ex)
      {
         printerrln("Acronym import failed. " + ex.getMessage());
         throw ex;
      }
      catch (Exception ex)
      {
         throw new XImport("Acronym import failed.", ex);
      }
   }

   @Override
   public void importCSV(Reader pIn, boolean pCheckOnly) throws IOException, XImport
   {
      // Explicit header names let fromCSV read columns by name. Commons CSV does not skip the
      // file's first line in this case, so it arrives as an ordinary record.
      CSVFormat format = CSVFormat.EXCEL.withHeader(SrAcronym.getHeaders());
      List<SrAcronym> list = new ArrayList<>();
      for (CSVRecord rec : format.parse(pIn))
      {
         SrAcronym acr = SrAcronym.fromCSV(rec);
         
         // Ignore header row
         if (acr.getAcronym().equals("Title") == false)
         {
            list.add(acr);
         }
      }
      
      importAcronyms(list, pCheckOnly);
   }

   // *********************************************************************************
   // *                               Private methods                                 *
   // *********************************************************************************

   private void importAcronyms(List<SrAcronym> pAcronyms) throws XImport, Exception
   {
      println("Import acronyms");
      
      int duplicateCount = 0;
      int newCount = 0;
      // The manager is fetched once for inserts, while isStored fetches it again for each entry.
      IAcronymMgr mgr = FModelMgr.getModelMgr().getAcronymMgr();
      for (SrAcronym acr : pAcronyms)
      {
         // Test if acronym exists.
         if (isStored(acr))
         {
            ++duplicateCount;
            continue; // Ignore existing acronyms.
         }
      
         // Store new acronym
         mgr.insertAcronym(acr.getAcronym(), acr.getFullName(), acr.getUsed(), acr.getComments(), null);
         // Only entries passed to insertAcronym are counted. An exception from the insert stops
         // the loop, so later entries are not tried and neither summary line is printed.
         ++newCount;
      }
      
      // When nothing throws, the duplicate count plus the new count equals the list size.
      println(duplicateCount + " duplicate acronyms found.");
      
      println(newCount + " acronyms stored.");
   }

   private boolean isStored(SrAcronym pAcronym) throws SQLException
   {
      // The search uses the acronym text with null as its first argument. A stored match also
      // needs an exactly equal full name, so an existing "API" with another full name does not
      // block inserting a second "API".
      List<IAcronym> currAcrs = FModelMgr.getModelMgr().getAcronymMgr().searchAcronym(null, pAcronym.getAcronym());
      
      boolean result = false;
      for (IAcronym acr : currAcrs)
      {
         if (acr.getFullName().equals(pAcronym.getFullName()))
         {
            result = true;
            break;
         }
      }
      
      return result;
   }

} // End class AcronymImporter
