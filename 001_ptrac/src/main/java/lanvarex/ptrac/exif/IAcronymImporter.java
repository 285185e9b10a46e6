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
     * @param checkOnly         Only check the acronyms, do not store them
     */
    void importAcronyms(List<SrAcronym> acronyms, boolean checkOnly) throws XImport;

    /**
     * Import acronyms from CSV.
     *
     * @param reader            Reader for CSV
     * @param checkOnly         Only check the acronyms, do not store them
     */
    void importCSV(Reader reader, boolean checkOnly) throws IOException, XImport;
}
