/*
 * Copies user groups from the model into transport objects, either plain or with a selection flag,
 * and writes the editable name and description back into an existing model group. The list
 * variants convert each element in order.
 */
package lanvarex.ptrac.gs;

import java.util.List;

import lanvarex.ptrac.exif.IUserGroup;

/**
 * Convert from model classes to transport object
 * 
 */
public class ConvUserGroup
{

	private ConvUserGroup()
	{
	}

	/**
	 * Convert to transport object
	 * 
	 * @return
	 */
	static public GsUserGroup toGsUserGroup(IUserGroup group)
	{
		GsUserGroup gs = new GsUserGroup();
		gs.setDateCreation(group.getDateCreation());
		gs.setDateModified(group.getDateModified());
		gs.setDescription(group.getDescription());
		gs.setName(group.getName());
		gs.setOid(group.getOid());
		return gs;
	}

	/**
	 * Convert to transport object
	 * 
	 * @return
	 */
	static public GsUserGroupSel toGsUserGroupSel(IUserGroup group)
	{
		GsUserGroupSel gs = new GsUserGroupSel();

		gs.setDateCreation(group.getDateCreation());
		gs.setDateModified(group.getDateModified());
		gs.setDescription(group.getDescription());
		gs.setName(group.getName());
		gs.setOid(group.getOid());
		// Selection always starts false; any marking of selected groups must happen after
		// conversion.
		gs.setSelected(false);

		return gs;
	}

	static public GsUserGroupSel[] toGsUserGroupSelVector(List<IUserGroup> list)
	{
		GsUserGroupSel[] groups = new GsUserGroupSel[list.size()];
		for (int i = 0, size = list.size(); i < size; ++i)
			groups[i] = toGsUserGroupSel(list.get(i));
		return groups;
	}

	/**
	 * Convert to transport object
	 * 
	 * @param list
	 * @return
	 */
	static public GsUserGroup[] toGsUserGroupVector(List<IUserGroup> list)
	{
		GsUserGroup[] groups = new GsUserGroup[list.size()];
		for (int i = 0, size = list.size(); i < size; ++i)
			groups[i] = toGsUserGroup(list.get(i));
		return groups;
	}

	/**
	 * Update to model object
	 * 
	 * @param gs
	 * @param group
	 */
	static public void toUserGroup(GsUserGroup gs, IUserGroup group)
	{
		// Only description and name are written back; oid and dates on the model group stay as
		// they were.
		group.setDescription(gs.getDescription());
		group.setName(gs.getName());
	}
}
