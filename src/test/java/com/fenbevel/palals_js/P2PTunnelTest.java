package com.fenbevel.palals_js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenbevel.p2ptunnel.Agent;
import com.fenbevel.p2ptunnel.P2PStatusServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ken.yipc.client.BridgeService;

import object.p2pipcam.bean.CameraParamsBean;
import object.p2pipcam.system.SystemValue;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The P2P tunnel (issue 6), through the page's Native object, with an echo server on
 * 127.0.0.1:9001 as the gateway's service.
 */
public class P2PTunnelTest extends AppTestBase {
	private static final String DID = "PTP-000001-EXAMP";
	/**
	 * Matches the whole success url and captures the tunnel's port digits; for example,
	 * javascript:WebApp.notifyOnP2PSuccess(4321); gives 4321.
	 */
	private static final Pattern SUCCESS = Pattern.compile("javascript:WebApp\\.notifyOnP2PSuccess\\((\\d+)\\);");
	private ServerSocket gateway;

	@After
	public void stopAgentAndGateway() throws IOException {
		// Stops the agent even when a test failed midway, then frees 9001 if this test opened it.
		Agent.stopAgent();
		if (gateway != null) {
			gateway.close();
		}
	}

	/** Starts the gateway's service: an echo server on 127.0.0.1:9001. */
	private void startGateway() throws IOException {
		gateway = new ServerSocket();
		// Address reuse lets 9001 be bound again right after the previous test closed it, while
		// old connections may still linger.
		gateway.setReuseAddress(true);
		gateway.bind(new InetSocketAddress("127.0.0.1", 9001));
		final ServerSocket server = gateway;
		// The accept loop ends when close makes accept throw. Each client gets its own daemon echo
		// thread, so one open client does not hold up the next.
		Thread t = new Thread(() -> {
			try {
				while (true) {
					final Socket s = server.accept();
					Thread echo = new Thread(() -> {
						try (Socket c = s) {
							InputStream in = c.getInputStream();
							OutputStream out = c.getOutputStream();
							byte[] buf = new byte[4096];
							int n;
							// Echoes until the client closes its side; read then returns -1, and
							// it cannot return 0 for a non-empty buffer.
							while ((n = in.read(buf)) > 0) {
								out.write(buf, 0, n);
							}
						} catch (IOException e) {
						}
					});
					echo.setDaemon(true);
					echo.start();
				}
			} catch (IOException e) {
				// closed
			}
		});
		// A daemon thread, so a still-blocked accept does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/** Asks Native to connect to DID; returns the tunnel's port that the page is given. */
	private int connect() throws InterruptedException {
		nativeApi.connectToP2P(DID, "pw");
		String url = awaitPage("WebApp.notifyOnP2PSuccess");
		Matcher m = SUCCESS.matcher(url);
		assertTrue(url, m.matches());
		// The tests expect state 1 while a tunnel is up and 0 after it is stopped.
		assertEquals(1, Agent.getAgentState());
		return Integer.parseInt(m.group(1));
	}

	private static String roundTrip(int port, String text) throws IOException {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(5000);
			s.getOutputStream().write(text.getBytes("UTF-8"));
			// Sized by text.length(), which equals the byte count only for ASCII text such as the
			// tests send.
			byte[] buf = new byte[text.length()];
			int got = 0;
			int n;
			// Reads until the expected count has arrived, the peer closes, or the 5 s timeout
			// throws.
			while (got < buf.length && (n = s.getInputStream().read(buf, got, buf.length - got)) > 0) {
				got += n;
			}
			return new String(buf, 0, got, "UTF-8");
		}
	}

	@Test
	public void connectTunnelsToTheGatewayUntilDisconnected() throws Exception {
		startGateway();
		startApp();
		int port = connect();
		assertEquals("bytes through the tunnel", roundTrip(port, "bytes through the tunnel"));
		nativeApi.disconnect();
		assertEquals(0, Agent.getAgentState());

		// A camera is added so that disConnectPalals can be seen to clear the list as well as stop
		// the agent.
		SystemValue.arrayList.add(new CameraParamsBean());
		SystemValue.arrayList.get(0).setDid("CAM-000001-EXAMP");
		connect();
		nativeApi.disConnectPalals();
		assertEquals(0, Agent.getAgentState());
		assertTrue(SystemValue.arrayList.isEmpty());
	}

	@Test
	public void failureIsReportedWhenNoGatewayAnswersOrTheDidIsWrong() throws Exception {
		startApp();
		// No echo server is running yet, so this attempt is expected to fail; the second attempt
		// is expected to fail on the did AB12 even with the server up.
		nativeApi.connectToP2P(DID, "pw");
		awaitPage("WebApp.notifyOnP2PFailure()");

		startGateway();
		startApp();
		nativeApi.connectToP2P("AB12", "pw");
		awaitPage("WebApp.notifyOnP2PFailure()");
	}

	/** Connects to 127.0.0.1:port once something listens there. */
	private static Socket connectWhenListening(int port) throws Exception {
		// Tries up to 101 times, 50 ms apart, which is about 5 s, then rethrows the last failure.
		for (int i = 0;; i++) {
			try {
				return new Socket("127.0.0.1", port);
			} catch (IOException e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	@Test
	public void statusServerRestartsOnItsPortAndOutlivesABadMessage() throws Exception {
		startApp();
		int port;
		// Asks the OS for a free port and closes it at once, so the status server can bind that
		// port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		P2PStatusServer server = new P2PStatusServer("127.0.0.1", port);
		server.startStatusServer();
		try (Socket first = connectWhenListening(port)) {
			// Messages end in '|' and split their fields with ':'; "2:1111:1|" is expected to
			// report port 1111 as a success.
			first.getOutputStream().write("2:1111:1|".getBytes("UTF-8"));
			assertEquals("javascript:WebApp.notifyOnP2PSuccess(1111);", awaitPage("WebApp.notifyOnP2PSuccess"));
			// restarted while its thread waits on the first client
			server.startStatusServer();
			// The restarted server must accept a new connection on the same port while the first
			// client is still open.
			try (Socket agent = connectWhenListening(port)) {
				// a status without its cause, then the tunnel's socket listening
				agent.getOutputStream().write("1:7|2:4321:1|".getBytes("UTF-8"));
				// "1:7" must not produce a success call, or the first success found would carry 7
				// instead of 4321.
				assertEquals("javascript:WebApp.notifyOnP2PSuccess(4321);", awaitPage("WebApp.notifyOnP2PSuccess"));
			}
		} finally {
			// Stops the server even when an assertion fails, so the port is released.
			server.stopStatusServer();
		}
	}

	@Test
	public void exitDialogYesStopsTheAgentAndFinishes() throws Exception {
		startGateway();
		startApp();
		connect();
		// Back shows a confirm dialog instead of finishing at once.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.exit_rocam_app), shadowOf(dialog).getTitle().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's effects are checked only after the due main-looper tasks have run.
		pump();
		assertEquals(0, Agent.getAgentState());
		assertTrue(activity.isFinishing());

		SystemValue.arrayList.add(new CameraParamsBean());
		SystemValue.arrayList.get(0).setDid("CAM-000001-EXAMP");
		// Destroying the activity is expected to stop BridgeService and clear the camera list, so
		// a camera is added first to see it removed.
		controller.pause().stop().destroy();
		assertEquals(BridgeService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertTrue(SystemValue.arrayList.isEmpty());
	}
}
