/*
 * Holds a user group's name, description and creation and modification timestamps as a PObject
 * model object. Only the name and description can be changed here; the timestamps come only from
 * the full constructor. toString adds the description after a dash when one is present.
 */
package lanvarex.ptrac.impl;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.IUserGroup;

public class UserGroup extends PObject implements IUserGroup {
    /**
     * Creates an empty group whose fields stay null until set; UserMgr.createUserGroup fills it
     * from an SrUserGroup before saving.
     */
    UserGroup(ModelMgr modelMgr) {
        super(modelMgr);
    }

    UserGroup(ModelMgr modelMgr, ObjectId oid, String group_name,
            String group_description, Timestamp date_creation,
            Timestamp date_modified) {
        super(modelMgr, oid);

        _name = group_name;
        _description = group_description;
        _date_creation = date_creation;
        _date_modified = date_modified;
    }

    @Override
    public Timestamp getDateCreation() {
        return _date_creation;
    }

    @Override
    public Timestamp getDateModified() {
        return _date_modified;
    }

    @Override
    public String getDescription() {
        return _description;
    }

    @Override
    public String getName() {
        return _name;
    }
    
    @Override
    public void setDescription(String description) {
        _description = description;
    }

    @Override
    public void setName(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Group name: ");
        sb.append(getName());
        String description = getDescription();
        // For example, name "dev" with description "Developers" gives "Group name: dev -
        // Developers", while a null or empty description gives "Group name: dev".
        if (description != null && !description.isEmpty()) {
            sb.append(" - ");
            sb.append(description);
        }
        return sb.toString();
    }
    
    // Instance
    private Timestamp _date_creation;
    private Timestamp _date_modified;
    private String _description;
    private String _name;
}
