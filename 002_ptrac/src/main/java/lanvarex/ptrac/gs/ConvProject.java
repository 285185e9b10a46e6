/*
 * Converts projects between IProject and the GsProject transfer object. The outgoing direction
 * copies every field, including dates, usage counts, child count and oid. The incoming toProject
 * writes back only active, pto, parent, description, name and note, leaving oid, dates and counts
 * on the target unchanged.
 */
package lanvarex.ptrac.gs;

import java.util.List;

import lanvarex.ptrac.exif.IProject;

public class ConvProject 
{
	
	/**
	 * Fills a GsProject the caller already has; toGsProject uses it on a new instance.
	 */
	public static void assignToGsProject(IProject p, GsProject gsp) {
		gsp.setActive(p.isActive());
		gsp.setPto(p.isPto());
		gsp.setDateCreated(p.getDateCreated());
		gsp.setDateDeleted(p.getDateDeleted());
		gsp.setDateModified(p.getDateModified());
		gsp.setDescription(p.getDescription());
		gsp.setName(p.getName());
		gsp.setParentOid(p.getParentOid());
		gsp.setOid(p.getOid());
		gsp.setNote(p.getNote());
		gsp.setNumChildren(p.getNumChildren());
		gsp.setNumUsage(p.getNumUsage());
	}
	
	private ConvProject() {	
	}
	
	public static GsProject toGsProject(IProject p) {
		GsProject gsp = null;
		if(p != null) {
			gsp = new GsProject();
			assignToGsProject(p, gsp);
		}
		return gsp;
	}
	
	/**
	 * The array has the list's length, and null entries stay null in the same positions.
	 */
	public static GsProject[] toGsProjectVector(List<IProject> proj) {
		GsProject[] projects = new GsProject[proj.size()];
		
		for(int i = 0, sz = proj.size(); i < sz; ++i)
			projects[i] = toGsProject(proj.get(i));
		
		return projects;
	}	
	
	public static void toProject(GsProject gsproj, IProject proj) {
		proj.setActive(gsproj.isActive());
		proj.setPto(gsproj.isPto());
		proj.setParentOid(gsproj.getParentOid());
		proj.setDescription(gsproj.getDescription());
		proj.setName(gsproj.getName());
		proj.setNote(gsproj.getNote());
	}
	
}
