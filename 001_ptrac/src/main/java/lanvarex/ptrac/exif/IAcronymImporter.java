package lanvarex.ptrac.exif;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

/**
 * Interface for importing acronyms.
 */
public interface IAcronymImporter
{
    /**
     * Import acronyms from list of acronyms.
     *
     * @param acronyms          List of acronyms
     * @param removeExisting    Remove all existing acronyms
     */
    void importAcronyms(List<SrAcronym> acronyms, boolean removeExisting) throws XImport;

    /**
     * Import acronyms from CSV.
     *
     * @param reader            Reader for CSV
     * @param removeExisting    Remove all existing
     */
    void importCSV(Reader reader, boolean removeExisting) throws IOException, XImport;
}
