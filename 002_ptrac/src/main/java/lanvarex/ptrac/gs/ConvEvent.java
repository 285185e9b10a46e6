/*
 * Converts IEvent records into GsEvent objects for the client, turning the action into text with
 * toString. The vector form filters events by kind.
 */
package lanvarex.ptrac.gs;

import java.util.ArrayList;
import java.util.List;

import lanvarex.ptrac.exif.IEvent;

public class ConvEvent 
{	
	public static GsEvent toGsEvent(IEvent e) {
		GsEvent ev = new GsEvent();
		ev.setAction(e.getAction().toString());
		ev.setMessage(e.getMessage());
		ev.setTimestamp(e.getTimestamp());
		ev.setUser(e.getUser());
		return ev;
	}
	
	public static GsEvent[] toGsEventVector(List<IEvent> events, boolean includeModifications, boolean includeErrors) {
		List<GsEvent> gsEvents = new ArrayList<GsEvent>();
		
		for(int i = 0, sz = events.size(); i < sz; ++i) {
			IEvent event = events.get(i);
			
			// An event is kept if it is an error and errors are wanted, or a modification and
			// modifications are wanted. With both flags false, the result is an empty array.
			if((event.getAction().isError() && includeErrors) || (event.getAction().isModification() && includeModifications)) 
				gsEvents.add(toGsEvent(event));
		}
		
		return gsEvents.toArray(new GsEvent[gsEvents.size()]);
	}
	
}
