package lanvarex.ptrac.exif;

/**
 * Interface for importing data.
 */
public interface IDataImport
{
    /**
     * Import data from backup.
     *
     * @param backup             Backup to import.
     * @param deleteExistingData Delete existing data before importing.
     */
    void importFromBackup(byte[] backup, boolean deleteExistingData) throws XImport;
}
