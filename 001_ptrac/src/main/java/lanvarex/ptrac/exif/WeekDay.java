package lanvarex.ptrac.exif;

/**
 * Day of the week, starting on Monday.
 */
public enum WeekDay
{
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;

    /**
     * Get the index of the day within the week.
     *
     * @return 0 (Monday) to 6 (Sunday)
     */
    public int getIndex()
    {
        // Depends on declaration order: moving a constant changes the index of every day after it.
        return ordinal();
    }
}
