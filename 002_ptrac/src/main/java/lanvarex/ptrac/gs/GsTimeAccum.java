/*
 * Pairs a GsTime with the ObjectIds of one project and one user, as a plain bean whose setters
 * store the given references and whose getters return them unchanged.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

/**
 * Accumulated time for given user and project.
 *
 */
public class GsTimeAccum {

    private ObjectId projectOid;
    private ObjectId userOid;
    /**
     * Null until setTime is called.
     */
    private GsTime time;

    public ObjectId getProjectOid() {
        return projectOid;
    }

    public GsTime getTime() {
        return time;
    }

    public ObjectId getUserOid() {
        return userOid;
    }

    public void setProjectOid(ObjectId projectOid) {
        this.projectOid = projectOid;
    }

    public void setTime(GsTime time) {
        this.time = time;
    }

    public void setUserOid(ObjectId userOid) {
        this.userOid = userOid;
    }
    
}
