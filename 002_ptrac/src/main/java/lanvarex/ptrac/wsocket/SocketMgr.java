/*
 * Gives other components access to registered sessions by custom id, wrapped as text-output
 * sockets. A null or unknown id yields null.
 */
package lanvarex.ptrac.wsocket;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SocketMgr {
	
	public TextOutputWSocket lookupTextOutputSocket(String socketId) {
		if (socketId != null) {
			Session session = _socketHnd.lookupSession(socketId);
			if (session != null) {
				return new TextOutputWSocket(session);
			}
		}
		return null;
	}
	
	@Autowired
	private SocketHandler _socketHnd;
}
