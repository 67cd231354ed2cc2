// Stand-in for the Palals gateway (a LAN device that can't be had here): it answers the
// app's UDP search broadcast "search_palals:<ip>:<port>" on port 12000 by connecting back
// to <ip>:<port> over TCP and sending "<did>,<its own address>,<password>".
// Usage: java -cp target/classes gateway.GatewayStandIn <did> <password> [udp port]
// Run it in a network namespace of its own (see netns.sh): the app binds UDP port 12000 too.
package gateway;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GatewayStandIn {
	private static final String PREFIX = "search_palals:";

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: GatewayStandIn <did> <password> [udp port]");
			System.exit(2);
		}
		final String did = args[0];
		final String password = args[1];
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 12000;

		DatagramSocket udp = new DatagramSocket(port);
		System.out.println("gateway stand-in " + did + " listening on udp " + port);
		byte[] buf = new byte[512];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			udp.receive(p);
			final String msg = new String(p.getData(), 0, p.getLength(),
					StandardCharsets.UTF_8).trim();
			System.out.println("got '" + msg + "' from " + p.getAddress().getHostAddress());
			if (!msg.startsWith(PREFIX)) {
				continue;
			}
			new Thread(new Runnable() {
				public void run() {
					answer(msg.substring(PREFIX.length()), did, password);
				}
			}).start();
		}
	}

	// target is "<ip>:<port>"
	private static void answer(String target, String did, String password) {
		int colon = target.lastIndexOf(':');
		if (colon <= 0) {
			System.out.println("bad search request: " + target);
			return;
		}
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(target.substring(0, colon),
					Integer.parseInt(target.substring(colon + 1))), 3000);
			String reply = did + "," + s.getLocalAddress().getHostAddress() + "," + password;
			OutputStream out = s.getOutputStream();
			out.write(reply.getBytes(StandardCharsets.UTF_8));
			out.flush();
			System.out.println("answered " + target + " with " + reply);
		} catch (Exception e) {
			System.out.println("could not answer " + target + ": " + e);
		}
	}
}
