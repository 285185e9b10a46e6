package lanvarex.ptrac.exif;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;

/**
 * Day record interface.
 */
public interface IDayRecord extends IPObject
{
    /**
     * Gets an optional comment for the time record.
     *
     * @return Comment for time record
     */
    String getComment();

    /**
     * Gets the date of the time record.
     *
     * @return Date of the time record
     */
    Date getDate();

    /**
     * Gets day time calculation data.
     *
     * @return Day time calculation data
     */
    IDayTimeCalc getDayTimeCalc();

    /**
     * Gets the amount of time worked.
     *
     * @return Amount of time worked
     */
    Time getTime();

    /**
     * Gets the amount of time worked in the office.
     *
     * @return Amount of time worked in the office
     */
    Time getTimeOffice();

    /**
     * Get the amount of time worked remotely.
     *
     * @return Amount of time worked remotely
     */
    Time getTimeRemote();

    /**
     * Gets the object id of the user.
     *
     * @return Object id of the user
     */
    ObjectId getUserOid();

    /**
     * Checks whether the time is updated for the time record.
     *
     * @return True if the time is updated for the time record
     */
    boolean isFrozen();

    /**
     * Sets the comment for the time record.
     *
     * @param comment Comment for time record
     */
    void setComment(String comment);

    /**
     * Sets day time calculation data.
     *
     * @param dayTimeCalc New day time calculation
     */
    void setDayTimeCalc(IDayTimeCalc dayTimeCalc);

    /**
     * Set whether the time is updated for the time record.
     *
     * @param frozen Is the time updated for the time record
     */
    void setFrozen(boolean frozen);

    /**
     * Sets the amount of work time for the day record.
     *
     * @param time Amount of work time
     */
    void setTime(Time time);
}
