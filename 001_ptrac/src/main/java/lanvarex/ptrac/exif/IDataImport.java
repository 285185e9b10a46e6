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
     * @param checkOnly          Only check the backup, do not store its data.
     */
    void importFromBackup(byte[] backup, boolean checkOnly) throws XImport;
}
