package lanvarex.ptrac.exif;

import lanvarex.lib.misc.ObjectId;

/**
 * Interface for day time calculation.
 */
public interface IDayTimeCalc
{
    /**
     * Gets reference to day data.
     *
     * @return Reference to day data
     */
    ObjectId getDayDataOid();

    /**
     * Gets the amount of time worked.
     *
     * @return Amount of time worked
     */
    Time getTime();

    /**
     * Gets the actual time calculation value.
     *
     * @return Actual time calculation value
     */
    ITimeCalc getTimeCalc();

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
     * Checks whether there is a time calculation present.
     * @return True if contains a time calculation
     */
    boolean hasValue();
}
