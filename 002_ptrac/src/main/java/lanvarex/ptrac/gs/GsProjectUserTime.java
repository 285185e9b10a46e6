package lanvarex.ptrac.gs;

/**
 * Project with the times of its users.
 */
public class GsProjectUserTime extends GsProject {

    private GsUserTime[] userTimes;

    public GsUserTime[] getUserTimes() {
        return userTimes;
    }

    /**
     * Keeps the given array itself, so changes to its elements show through getUserTimes.
     */
    public void setUserTimes(GsUserTime[] userTimes) {
        this.userTimes = userTimes;
    }
    
}
