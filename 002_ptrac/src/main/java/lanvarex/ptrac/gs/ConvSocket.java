/*
 * Copies a WSocket's id and URL into a new GsSocket; the socket passed in must be non-null.
 */
package lanvarex.ptrac.gs;

import lanvarex.ptrac.wsocket.WSocket;

public class ConvSocket {

	private ConvSocket() {
	}

	public static GsSocket toGsSocket(WSocket s) {
		GsSocket socket = new GsSocket();
		socket.setId(s.getId());
		socket.setUrl(s.getUrl());
		return socket;
	}
	
}
