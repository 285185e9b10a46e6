/*
 * Declares a named user group with a description and creation and modification timestamps.
 */
package lanvarex.ptrac.exif;

import lanvarex.lib.misc.Timestamp;

public interface IUserGroup extends IPObject {
	Timestamp getDateCreation();

	Timestamp getDateModified();

	String getDescription();

	String getName();

	void setDescription(String description);

	void setName(String name);
}
