package lanvarex.ptrac.exif;

import lanvarex.lib.misc.ObjectId;

/**
 * Acronym interface.
 */
public interface IAcronym extends IPObject
{
    /**
     * Gets acronym.
     *
     * @return Acronym
     */
    String getAcronym();

    /**
     * Gets comments.
     *
     * @return Comment
     */
    String getComments();

    /**
     * Gets creator id.
     *
     * @return Creator id
     */
    ObjectId getCreatorOid();

    /**
     * Gets full name of acronym.
     *
     * @return Full name of acronym
     */
    String getFullName();

    /**
     * Gets usage.
     *
     * @return Usage
     */
    String getUsed();
}
