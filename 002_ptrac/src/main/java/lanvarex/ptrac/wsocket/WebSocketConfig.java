/*
 * Spring configuration that turns on WebSocket support and scheduled tasks and maps the injected
 * SocketHandler to the path /socket.
 */
package lanvarex.ptrac.wsocket;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/** Registers SocketHandler for the service name handed out by GET /misc/ws?service=socket. */
@Configuration
@EnableWebSocket
@EnableScheduling
public class WebSocketConfig implements WebSocketConfigurer {

	/**
	 * The endpoint path is built from this value, so changing it moves the handler to a new path.
	 */
	public static final String SERVICE = "socket";

	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
		registry.addHandler(_socketHandler, "/" + SERVICE);
	}

	@Autowired
	private SocketHandler _socketHandler;
}
