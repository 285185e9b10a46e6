package lanvarex.ptrac.exif;

/**
 * Interface for exporting data.
 */
public interface IDataExport
{
    /**
     * Retrieve selected data to a backup.
     *
     * @param exportParam       Parameters for the backup
     * @return Zipped backup
     */
    byte[] exportToBackup(DataExportParam exportParam) throws XExport;
}
