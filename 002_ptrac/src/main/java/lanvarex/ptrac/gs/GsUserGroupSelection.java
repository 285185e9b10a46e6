/*
 * Ties an array of GsUserGroupSel entries to the ObjectId of one object. The array is stored and
 * returned as the same instance, without any copy.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.ObjectId;

/**
 * User group selections for the given object.
 *
 */
public class GsUserGroupSelection {

    private ObjectId objectOid;
    private GsUserGroupSel[] selection;

    public ObjectId getObjectOid() {
        return objectOid;
    }

    public GsUserGroupSel[] getSelection() {
        return selection;
    }

    public void setObjectOid(ObjectId objectOid) {
        this.objectOid = objectOid;
    }

    public void setSelection(GsUserGroupSel[] selection) {
        this.selection = selection;
    }
    
}
