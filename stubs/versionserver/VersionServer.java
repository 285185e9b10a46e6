// Stands in for the vendor's version server: serves the current-version document on this machine.
// Run: java stubs/versionserver/VersionServer.java <port> <major.minor.micro>, then start the service with
// PTRAC_VERSION_URL=http://127.0.0.1:<port>/current.json

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class VersionServer {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: java VersionServer.java <port> <major.minor.micro>");
			System.exit(2);
		}
		String[] v = args[1].split("\\.");
		byte[] doc = String.format("{\"major\":%d,\"minor\":%d,\"micro\":%d}", Integer.parseInt(v[0]),
				Integer.parseInt(v[1]), Integer.parseInt(v[2])).getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/current.json", ex -> {
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(200, doc.length);
			ex.getResponseBody().write(doc);
			ex.close();
		});
		server.start();
		System.out.println("Version " + args[1] + " at http://127.0.0.1:" + args[0] + "/current.json");
	}
}
