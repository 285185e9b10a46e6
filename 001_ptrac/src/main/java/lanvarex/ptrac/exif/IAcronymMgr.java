package lanvarex.ptrac.exif;

import java.sql.SQLException;
import java.util.List;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.ObjectId;

/**
 * Interface for the acronym manager.
 */
public interface IAcronymMgr
{
    /**
     * Approve acronym.
     *
     * @param oid             Acronym id
     * @return True if the acronym was approved
     */
    boolean approveAcronym(ObjectId oid) throws SQLException;

    /**
     * Count number of acronyms.
     *
     * @return Number of acronyms
     */
    long countAcronyms() throws SQLException;

    /**
     * Delete acronym.
     *
     * @param oid             Acronym id
     */
    void deleteAcronym(ObjectId oid) throws SQLException;

    /**
     * Delete all acronyms.
     */
    void deleteAcronyms() throws SQLException;

    /**
     * Edit an existing acronym.
     *
     * @param oid               Object id
     * @param acronym           Acronym
     * @param fullName          Full name
     * @param used              Usage
     * @param comments          Comments
     * @param creatorOid        Creator id
     * @throws SQLException
     */
    void editAcronym(ObjectId oid, String acronym, String fullName, String used, String comments, ObjectId creatorOid)
            throws SQLException;

    /**
     * Get acronym.
     *
     * @param oid             Acronym id
     * @return Acronym with id
     */
    IAcronym getAcronym(ObjectId oid) throws SQLException;

    /**
     * Create a new AcronymImporter for importing acronyms.
     *
     * @param outListener       Standard output listener
     * @param errorListener     Error output listener
     * @return New AcronymImporter
     */
    IAcronymImporter getAcronymImporter(IOutputListener outListener, IOutputListener errorListener);

    /**
     * Get list of acronyms.
     *
     * @param creatorOid      Creator id of the acronyms to search (0 for all)
     * @return List of acronyms
     */
    List<IAcronym> getAcronyms(ObjectId creatorOid) throws SQLException;

    /**
     * Get list of first letters in registered acronyms.
     *
     * @param oid Creator id of the acronyms to search (0 for all)
     * @return List of first letters in registered acronyms
     */
    List<String> getAcronymsFirstLetter(ObjectId oid) throws SQLException;

    /**
     * Get list of acronyms with prefix.
     *
     * @param oid           Creator id of the acronyms to search (0 for all)
     * @param prefix        Prefix of acronyms to search
     * @return List of acronyms
     */
    List<IAcronym> getAcronymsWithPrefix(ObjectId oid, String prefix) throws SQLException;

    /**
     * Get list of not approved acronyms.
     *
     * @return List of not approved acronyms
     */
    List<IAcronym> getUnapprovedAcronyms() throws SQLException;

    /**
     * Checks whether any acronyms are stored in the database.
     *
     * @return True if there are acronyms in the database
     */
    boolean hasAcronyms() throws SQLException;

    /**
     * New acronym.
     * @param acronym              Acronym
     * @param fullName             Full name of acronym
     * @param used                 Usage
     * @param comments             Comments
     * @param creatorOid           User id of creator
     */
    void insertAcronym(String acronym, String fullName, String used, String comments, ObjectId creatorOid)
            throws SQLException;

    /**
     * Search the acronyms and comments for searchString.
     *
     * @param oid               Creator id of the acronyms to search (0 for everybody)
     * @param searchString      Search string
     * @return List of acronyms
     */
    List<IAcronym> searchAcronym(ObjectId oid, String searchString) throws SQLException;
}
