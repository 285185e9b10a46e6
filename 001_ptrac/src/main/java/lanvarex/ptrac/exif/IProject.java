package lanvarex.ptrac.exif;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

/**
 * Interface for project.
 */
public interface IProject extends IPObject
{
    /**
     * Gets the date created in the system.
     *
     * @return Date created in the system
     */
    Timestamp getDateCreated();

    /**
     * Gets the date deleted in the system.
     *
     * @return Date deleted in the system
     */
    Timestamp getDateDeleted();

    /**
     * Gets the date modified in the system.
     *
     * @return Date modified in the system
     */
    Timestamp getDateModified();

    /**
     * Get project description.
     *
     * @return Project Description
     */
    String getDescription();

    /**
     * Get project name.
     *
     * @return Project Name
     */
    String getName();

    /**
     * Gets a note about the project.
     *
     * @return Note for project
     */
    String getNote();

    /**
     * Gets the number of direct children of the project.
     *
     * @return Number of direct children of the project
     */
    int getNumChildren();

    /**
     * Gets the number of times the project has been used.
     *
     * @return Number of times the system has been used
     */
    int getNumUsage();

    /**
     * Gets the parent id of the project.
     *
     * @return Parent id of the project
     */
    ObjectId getParentOid();

    /**
     * Checks whether the project is active.
     *
     * @return True if the project is active
     */
    boolean isActive();

    /**
     * Checks whether the project has been deleted.
     *
     * @return True if the project has been deleted
     */
    boolean isDeleted();

    /**
     * Checks whether the project is a period.
     *
     * @return True if the project is a period
     */
    boolean isPto();

    /**
     * Sets whether the project is active.
     *
     * @param active Is the project active
     */
    void setActive(boolean active);

    /**
     * Set project description.
     *
     * @param description Project Description
     */
    void setDescription(String description);

    /**
     * Set project name.
     *
     * @param name Project Name
     */
    void setName(String name);

    /**
     * Sets a note to the project.
     *
     * @param note Note for project
     */
    void setNote(String note);

    /**
     * Sets the number of direct children of the project.
     *
     * @param nc Number of direct children
     */
    void setNumChildren(int nc);

    /**
     * Sets the number of times the project has been used.
     *
     * @param nu Number of times the project has been used.
     */
    void setNumUsage(int nu);

    /**
     * Sets the parent id of the project.
     *
     * @param parentOid Parent id of the project
     */
    void setParentOid(ObjectId parentOid);

    /**
     * Marks the project as a period.
     *
     * @param isPto Is the project a period
     */
    void setPto(boolean isPto);
}
