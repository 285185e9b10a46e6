/*
 * Builds GsAcronym transfer objects from IAcronym records for a given user. It copies the fields
 * and works out whether that user may edit each entry. The list form keeps the order and length,
 * putting null wherever an element is null.
 */
package lanvarex.ptrac.gs;

import java.util.List;

import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.IAcronym;
import lanvarex.ptrac.exif.IUser;

public class ConvAcronym 
{	
	private ConvAcronym() {
	}

	public static GsAcronym toGsAcronym(IUser user, IAcronym acronym) {
		GsAcronym gsAcronym = null;
		
		if(acronym != null) {
			gsAcronym = new GsAcronym();
			gsAcronym.setAcronym(acronym.getAcronym());
			gsAcronym.setComments(acronym.getComments());
			gsAcronym.setFullName(acronym.getFullName());
			gsAcronym.setUsed(acronym.getUsed());
			gsAcronym.setOid(acronym.getOid());
			gsAcronym.setCreator(acronym.getCreatorOid());
			
			// Editable by its creator or by an admin
			ObjectId userOid = user.getOid();
			ObjectId creatorOid = acronym.getCreatorOid();
			// Example: an acronym created by A and viewed by B, who has no admin role, gives
			// false; viewed by A, it gives true. With no creator, only the admin role decides.
			boolean canEdit = (creatorOid != null) 
					? (creatorOid.equals(userOid) || user.getPermissions().hasAdminRole())
					: user.getPermissions().hasAdminRole();
			gsAcronym.setCanEdit(canEdit);
		}
		
		return gsAcronym;
	}
	
	public static GsAcronym[] toGsAcronymVector(IUser user, List<IAcronym> acronyms) {
		// A null list throws here, since its size is read at once.
		GsAcronym[] result = new GsAcronym[acronyms.size()];
		
		for(int i = 0, sz = acronyms.size(); i < sz; ++i)
			result[i] = toGsAcronym(user, acronyms.get(i));
		
		return result;
	}
	
}
