/*
 * Carries one accumulated time in four forms, an int minute count and three strings, each set on
 * its own. Nothing here derives one from another, so callers must keep them consistent.
 */
package lanvarex.ptrac.gs;

/**
 * Time accumulated
 */
public class GsTime {

    private String hourMinutes;
    /**
     * Defaults to 0 when unset, while the string fields default to null.
     */
    private int    minutes;
    private String time;
    private String decimalHours;

    public String getDecimalHours() {
        return decimalHours;
    }

    public String getHourMinutes() {
        return hourMinutes;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getTime() {
        return time;
    }

    public void setDecimalHours(String decimalHours) {
        this.decimalHours = decimalHours;
    }

    public void setHourMinutes(String hourMinutes) {
        this.hourMinutes = hourMinutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setTime(String time) {
        this.time = time;
    }
    
}
