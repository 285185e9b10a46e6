package lanvarex.ptrac.wsocket;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SocketMgr {
	
	public TextOutputWSocket lookupTextOutputSocket(String sessionId) {
		if (sessionId != null) {
			Session session = _socketHnd.lookupSession(sessionId);
			if (session != null) {
				return new TextOutputWSocket(session);
			}
		}
		return null;
	}
	
	@Autowired
	private SocketHandler _socketHnd;
}
