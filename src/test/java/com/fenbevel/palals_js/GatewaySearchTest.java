package com.fenbevel.palals_js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fenbevel.palals.FenbeVelConst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The LAN gateway search (issue 8), against the gateway stand-in (stubs/gateway) that
 * stubs/gateway/netns.sh runs in a network namespace of its own: the phone is the host's end
 * 10.77.0.1, the search broadcast goes to the subnet's 10.77.0.255. Needs root.
 */
public class GatewaySearchTest extends AppTestBase {
	private static final String DID = "PALALS-012345-TEST";
	private static final String PASSWORD = "gw-secret-7";
	private static final String PHONE_ADDRESS = "10.77.0.1";
	private static final String TEST_NET_BROADCAST = "10.77.0.255";
	/** The app waits 5 s for gateways to connect before it answers. */
	private static final long SEARCH_TIMEOUT_MS = 15000;
	private static final String GATEWAYS = "[{\"DID\":\"" + DID + "\",\"Password\":\"" + PASSWORD + "\"}]";

	@BeforeClass
	public static void gatewayUp() throws Exception {
		netns("up", DID, PASSWORD);
	}

	@AfterClass
	public static void gatewayDown() throws Exception {
		netns("down");
	}

	private static void netns(String... args) throws Exception {
		String[] cmd = new String[args.length + 2];
		cmd[0] = "sh";
		cmd[1] = new File("stubs/gateway/netns.sh").getAbsolutePath();
		System.arraycopy(args, 0, cmd, 2, args.length);
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.environment().put("JAVA", System.getProperty("java.home") + "/bin/java");
		Process p = pb.start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		assertEquals("netns.sh " + String.join(" ", args) + ": " + out, 0, p.waitFor());
	}

	/** Starts the app on the test network, its search broadcast going to broadcast. */
	private void startAppOnTestNet(String broadcast) throws Exception {
		FenbeVelConst.SEARCH_BROADCAST_ADDRESS = broadcast;
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(PHONE_ADDRESS));
		shadowOf(wifi).setConnectionInfo(info);
		startApp();
	}

	/** The argument of the page call in url, as a Java value (a String for a quoted argument). */
	private static Object argument(String url) throws Exception {
		String arg = url.substring(url.indexOf('(') + 1, url.lastIndexOf(");"));
		return new JSONTokener(arg).nextValue();
	}

	@Test
	public void searchPalalsAndSearchListTheGateway() throws Exception {
		startAppOnTestNet(TEST_NET_BROADCAST);

		nativeApi.searchPalals();
		String url = awaitPage("SensorMananger.searchGatewayComplete", SEARCH_TIMEOUT_MS);
		// the whole answer, as when no gateway answers
		JSONObject result = new JSONObject((String) argument(url));
		assertEquals(GATEWAYS, result.getJSONArray("palals").toString());
		assertEquals("searchPalals", result.getString("method"));

		nativeApi.search();
		url = awaitPage("WebApp.notifyOnP2PSuccess", SEARCH_TIMEOUT_MS);
		assertEquals(GATEWAYS, ((JSONObject) argument(url)).getJSONArray("palals").toString());
	}

	@Test
	public void noGatewayGivesAnEmptyList() throws Exception {
		// loopback: no gateway listens there
		startAppOnTestNet("127.0.0.1");

		nativeApi.searchPalals();
		String result = (String) argument(awaitPage("SensorMananger.searchGatewayComplete", SEARCH_TIMEOUT_MS));
		assertTrue(result, result.contains("\"palals\":[]"));
		assertTrue(result, result.contains("\"method\":\"searchPalals\""));
	}
}
