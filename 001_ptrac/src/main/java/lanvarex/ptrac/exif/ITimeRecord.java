/*
 * Declares one stored time entry tied to a date, project and user, with time, comment and frozen
 * flag.
 */
package lanvarex.ptrac.exif;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;

public interface ITimeRecord extends IPObject {
	String getComment();
	
	Date getDate();
	
	ObjectId getProjectOid();
	
	Time getTime();
	
	ObjectId getUserOid();
	
	boolean hasTime();
	
	boolean isFrozen();
	
	void setComment(String comment);
	
	void setFrozen(boolean frozen);
	
	void setTime(Time value);
}
