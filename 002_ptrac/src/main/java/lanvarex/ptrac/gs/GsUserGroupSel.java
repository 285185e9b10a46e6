package lanvarex.ptrac.gs;

/**
 * User group with a selection flag
 */
public class GsUserGroupSel extends GsUserGroup
{

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * False until set; the group fields come from GsUserGroup.
	 */
	private boolean selected;
}
