/*
 * Runs the app and gateway upgrade checks against an HTTP server on the loopback address that
 * serves bytes from an in-memory map keyed by path. Before each test, the three upgrade URLs in
 * FenbeVelConst are pointed at that server, and after the test they are restored. Each test fills
 * the map, starts the app or a PalalsMananger, and triggers a check. It then polls with await,
 * which runs the main looper until a toast, dialog, callback result or page call shows up or 10 s
 * pass.
 */
package com.fenbevel.palals_js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.fenbevel.palals.FenbeVelConst;
import com.fenbevel.palals.PalalsMananger;
import com.fenbevel.util.MyProgressDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's and the gateway's upgrade checks, against update servers of the test's own on 127.0.0.1.
 */
public class UpgradeTest extends AppTestBase {
	/**
	 * Path to response body; paths with no entry get a 404. The map is concurrent because the
	 * server's threads read it while the test thread changes it mid-test.
	 */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private HttpServer server;
	private String base;
	private String[] defaults;
	/**
	 * Written by the check callback and polled by the test thread. checkCode is written after
	 * checkInfo, so once checkCode is non-null, checkInfo is already visible.
	 */
	private volatile Integer checkCode;
	private volatile String checkInfo;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			// A length of -1 sends a 404 with no body; a 200 gets the exact body length.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The URLs are static fields, so they are saved here and restored in stop. Otherwise later
		// tests would keep calling this test's stopped server.
		defaults = new String[] {FenbeVelConst.UPGRADE_SERVER_URL, FenbeVelConst.PALALS_UPGRADE_SERVER_URL,
				FenbeVelConst.PALALS_VERSION_URL};
		FenbeVelConst.UPGRADE_SERVER_URL = base + "/download_yipc/";
		FenbeVelConst.PALALS_UPGRADE_SERVER_URL = base + "/gateway/";
		FenbeVelConst.PALALS_VERSION_URL = base + "/download_palals/palals_version.json";
		// as on a device, the storage card is there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		FenbeVelConst.UPGRADE_SERVER_URL = defaults[0];
		FenbeVelConst.PALALS_UPGRADE_SERVER_URL = defaults[1];
		FenbeVelConst.PALALS_VERSION_URL = defaults[2];
		server.stop(0);
	}

	@Test
	public void theSameVersionIsTheLatest() throws Exception {
		// verCode 1 matches the installed app, so the check must end in the latestVersion toast
		// and show no upgrade dialog.
		files.put("/download_yipc/apk_version.json", "{\"verCode\":1,\"verName\":\"1.0.0\"}".getBytes("UTF-8"));
		startApp();
		nativeApi.updateApp();
		final String latest = activity.getString(R.string.latestVersion);
		await("the latestVersion toast", () -> latest.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewerAppIsDownloadedAndKeptOnlyIfSignedAsTheInstalledApp() throws Exception {
		byte[] apk = new byte[5000];
		apk[0] = 'P';
		files.put("/download_yipc/apk_version.json", "{\"verCode\":2,\"verName\":\"1.0.1\"}".getBytes("UTF-8"));
		files.put("/download_yipc/Palals-JS.apk", apk);
		startApp();
		String pkg = activity.getPackageName();
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		// The installed app is signed with 0a01 and the downloaded archive with 0b02, so the first
		// download fails the signature match.
		packages.getInternalMutablePackageInfo(pkg).signatures = new Signature[] {new Signature("0a01")};
		File saved = new File(Environment.getExternalStorageDirectory(), "StarxPalals/Palals-JS.apk");
		PackageInfo downloaded = new PackageInfo();
		downloaded.packageName = pkg;
		downloaded.signatures = new Signature[] {new Signature("0b02")};
		// The archive info is keyed by the saved file's path, so a check of the file written there
		// sees these signatures.
		packages.setPackageArchiveInfo(saved.getPath(), downloaded);

		// signed by another key: downloaded, then deleted and reported as a download error
		AlertDialog prompt = acceptPrompt(null);
		// The prompt reads as update_1, the installed 1.0.0, update_2, the offered 1.0.1, then
		// update_3.
		assertEquals(activity.getString(R.string.update_1) + "1.0.0" + activity.getString(R.string.update_2) + "1.0.1"
				+ activity.getString(R.string.update_3), shadowOf(prompt).getMessage().toString());
		MyProgressDialog progress = awaitDownloaded(null);
		assertEquals(activity.getString(R.string.download_progres) + "100%",
				((TextView) progress.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		// After a mismatch, the file is gone, the "TAG" log ends in "code = -3" and no install
		// activity was started.
		assertFalse(saved.exists());
		assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.endsWith("code = -3")));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// signed as the installed app: kept and handed to the installer
		downloaded.signatures = new Signature[] {new Signature("0a01")};
		// Passing the earlier prompt and progress dialog makes the waits below hold out for new
		// ones, not the finished first round.
		acceptPrompt(prompt);
		awaitDownloaded(progress);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets the saved file's URI and the APK MIME type, and the file holds
		// exactly the 5000 served bytes.
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void theGatewayCheckGivesTheFirmwareOrMinusOne() throws Exception {
		files.put("/gateway/palals_version.json", "{\"verName\":\"2.1.0\",\"md5\":\"9e107d9d372bb6826bd81d3542a419d6\"}"
				.getBytes("UTF-8"));
		PalalsMananger.PalalsCheckCallBack cb = (code, info) -> {
			checkInfo = info;
			checkCode = code;
		};
		new PalalsMananger(RuntimeEnvironment.getApplication()).onCheckPalals(cb);
		await("checkStatus", () -> checkCode != null);
		// Code 1 comes with firmware JSON: verName is reported as "version", md5 is passed
		// through, and url is the gateway URL plus palals.zip.
		assertEquals(1, checkCode.intValue());
		JSONObject firmware = new JSONObject(checkInfo);
		assertEquals("2.1.0", firmware.getString("version"));
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", firmware.getString("md5"));
		assertEquals(base + "/gateway/palals.zip", firmware.getString("url"));

		// no server there
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		FenbeVelConst.PALALS_UPGRADE_SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/gateway/";
		// Cleared so that await waits for the second check's result, not the first one's.
		checkCode = null;
		new PalalsMananger(RuntimeEnvironment.getApplication()).onCheckPalals(cb);
		await("checkStatus", () -> checkCode != null);
		assertEquals(-1, checkCode.intValue());
	}

	@Test
	public void theGatewayVersionReachesThePageAsJsonOrNull() throws Exception {
		String ver = "{\"verName\":\"2.1.0\",\"md5\":\"9e107d9d372bb6826bd81d3542a419d6\"}";
		files.put("/download_palals/palals_version.json", ver.getBytes("UTF-8"));
		startApp();
		nativeApi.getHardVersion();
		// The served JSON is put into the call unquoted, as an object literal.
		assertEquals("javascript:SettingController.getPalalsVersion(" + ver + ");",
				awaitPage("SettingController.getPalalsVersion"));

		// A body that is not JSON makes the page get null.
		files.put("/download_palals/palals_version.json", "<html>not found</html>".getBytes("UTF-8"));
		nativeApi.getHardVersion();
		assertEquals("javascript:SettingController.getPalalsVersion(null);",
				awaitPage("SettingController.getPalalsVersion"));
	}

	/** Asks for the app's upgrade, waits for a prompt other than the last one, and presses its OK. */
	private AlertDialog acceptPrompt(final AlertDialog last) throws InterruptedException {
		nativeApi.updateApp();
		// The prompt must differ from last and be showing; otherwise the previous round's dialog
		// would satisfy the wait at once.
		await("the upgrade prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != last
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return prompt;
	}

	/** Waits for a progress dialog other than the last one to be shown and then closed. */
	private MyProgressDialog awaitDownloaded(final MyProgressDialog last) throws InterruptedException {
		// All three checks are needed: the latest dialog is a progress dialog, it is not the
		// previous round's, and it has been dismissed, which marks the download's end.
		await("the download's end", () -> ShadowDialog.getLatestDialog() instanceof MyProgressDialog
				&& ShadowDialog.getLatestDialog() != last && shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
		return (MyProgressDialog) ShadowDialog.getLatestDialog();
	}

	/** Runs the main looper until done, for 10 s at most. */
	private void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The gateway check test never starts the app, so page is null there and only the main
			// looper is run.
			if (page != null) {
				pump();
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("no " + what);
			}
			// The short sleep gives the server and download threads time to make progress between
			// rounds.
			Thread.sleep(20);
		}
	}
}
