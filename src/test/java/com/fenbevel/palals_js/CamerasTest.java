/*
 * Drives camera management through the page's Native object. setUp first writes a camera list to a
 * temp JSON file named by the nativecaller.cameras system property, and only then starts the app.
 * Tests call initCamera, reloadCamera, updateCamera, removeCamera or searchCamera. Results are
 * read back from the notifyCameraStatus and searchCameraComplete calls the page is given, and from
 * the shared SystemValue.arrayList.
 */
package com.fenbevel.palals_js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import object.p2pipcam.bean.CameraParamsBean;
import object.p2pipcam.system.SystemValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;

public class CamerasTest extends AppTestBase {
	static final String CAM1 = "PTP-000101-TESTA";
	static final String CAM2 = "PTP-000102-TESTB";
	static final String CAM3 = "PTP-000103-TESTC";
	static final String CAM4 = "PTP-000104-TESTD";

	/** The cameras behind the camera library: each with a guest, an operator and an admin. */
	static void useTestCameras() throws Exception {
		JSONArray list = new JSONArray();
		// Each camera gets guest, operator and admin users whose passwords are built from the did,
		// so a test can form the right password as "a-" + did and so on.
		for (String did : new String[] {CAM1, CAM2, CAM3, CAM4}) {
			list.put(new JSONObject().put("did", did).put("name", "cam " + did).put("mac", "00:00:00:00:00:01")
					.put("ip", "127.0.0.1").put("user1", "guest").put("pwd1", "g-" + did)
					.put("user2", "operator").put("pwd2", "o-" + did).put("user3", "admin").put("pwd3", "a-" + did));
		}
		File file = File.createTempFile("cameras", ".json");
		// The file is deleted only when the JVM ends, so each call leaves one more temp file until
		// then, and the property points at the newest.
		file.deleteOnExit();
		Files.write(file.toPath(), list.toString().getBytes("UTF-8"));
		System.setProperty("nativecaller.cameras", file.getPath());
	}

	static JSONObject camera(String name, String did, String user, String password) throws Exception {
		return new JSONObject().put("name", name).put("did", did).put("user", user).put("password", password);
	}

	@Before
	public void setUp() throws Exception {
		useTestCameras();
		startApp();
	}

	/** Reads the {"did","status"} object that the page was given. */
	private JSONObject nextStatus() throws Exception {
		String url = awaitPage("CameraController.notifyCameraStatus(");
		// Takes the text between the first '(' and the last ')', a quoted JSON string; JSONTokener
		// unquotes it, and that string is then parsed as the status object.
		String arg = url.substring(url.indexOf('(') + 1, url.lastIndexOf(')'));
		return new JSONObject((String) new JSONTokener(arg).nextValue());
	}

	private Map<String, Integer> nextStatuses(int count) throws Exception {
		// Keyed by did, so if one camera reports twice the later status overwrites the earlier one
		// and fewer than count entries remain.
		Map<String, Integer> statuses = new HashMap<String, Integer>();
		for (int i = 0; i < count; i++) {
			JSONObject status = nextStatus();
			statuses.put(status.getString("did"), status.getInt("status"));
		}
		return statuses;
	}

	/**
	 * Linear search of the shared list; it returns null when no bean has that did, which the tests
	 * use to assert removal.
	 */
	private CameraParamsBean bean(String did) {
		for (CameraParamsBean bean : SystemValue.arrayList) {
			if (bean.getDid().equals(did)) {
				return bean;
			}
		}
		return null;
	}

	@Test
	public void initCameraStartsEachValidCameraWithItsUsersAuthority() throws Exception {
		// Five entries: three with the right password for different users, CAM4 with a wrong
		// password, and a did AB12 that is not in the camera file.
		nativeApi.initCamera(new JSONArray().put(camera("a", CAM1, "admin", "a-" + CAM1))
				.put(camera("b", CAM2, "operator", "o-" + CAM2)).put(camera("c", CAM3, "guest", "g-" + CAM3))
				.put(camera("d", CAM4, "admin", "wrong")).put(camera("e", "AB12", "admin", "x")).toString());

		// Only four statuses are awaited; the AB12 entry is not expected to report one, nor to be
		// kept in the list.
		Map<String, Integer> statuses = nextStatuses(4);
		assertEquals(Integer.valueOf(2), statuses.get(CAM1));
		assertEquals(Integer.valueOf(2), statuses.get(CAM2));
		assertEquals(Integer.valueOf(2), statuses.get(CAM3));
		// A wrong password is expected to give status 3, where the right ones give 2.
		assertEquals(Integer.valueOf(3), statuses.get(CAM4));
		assertEquals(4, SystemValue.arrayList.size());
		assertEquals(null, bean("AB12"));

		// Authority is set asynchronously, so this polls for up to 5 s until the last camera,
		// CAM3, has it, and only then checks all three.
		long end = System.currentTimeMillis() + 5000;
		while (bean(CAM3).getAuthority() != 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Authority follows the user that was given: admin 0, operator 1, guest 2.
		assertEquals(0, bean(CAM1).getAuthority());
		assertEquals(1, bean(CAM2).getAuthority());
		assertEquals(2, bean(CAM3).getAuthority());
	}

	@Test
	public void reloadUpdateAndRemoveCamera() throws Exception {
		nativeApi.initCamera(new JSONArray().put(camera("a", CAM1, "admin", "a-" + CAM1))
				.put(camera("b", CAM2, "admin", "a-" + CAM2)).toString());
		// Drains the two initial statuses; awaitPage removes each url it returns, so the reload's
		// statuses cannot be confused with these.
		nextStatuses(2);

		nativeApi.reloadCamera();
		Map<String, Integer> statuses = nextStatuses(2);
		assertEquals(Integer.valueOf(2), statuses.get(CAM1));
		assertEquals(Integer.valueOf(2), statuses.get(CAM2));

		// olddid names the camera to replace: the new CAM3 entry takes its place, and CAM1 is
		// expected to be gone.
		nativeApi.updateCamera(camera("door", CAM3, "operator", "o-" + CAM3).put("olddid", CAM1).toString());
		JSONObject status = nextStatus();
		assertEquals(CAM3, status.getString("did"));
		assertEquals(2, status.getInt("status"));
		assertEquals("door", bean(CAM3).getName());
		assertEquals("operator", bean(CAM3).getUser());
		assertEquals(null, bean(CAM1));

		// The list is checked straight after the call, with no pump or wait.
		nativeApi.removeCamera(CAM2);
		assertEquals(1, SystemValue.arrayList.size());
		assertEquals(null, bean(CAM2));
	}

	@Test
	public void searchCameraReportsTheCamerasFoundAfterThreeSeconds() throws Exception {
		nativeApi.searchCamera();
		// The real 500 ms sleep and the 3 s advance of the main looper's clock together let the
		// delayed search report come due.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		String url = awaitPage("SensorMananger.searchCameraComplete");
		// The dids are expected as one quoted, comma-joined string in the camera file's order.
		assertTrue(url, url.contains('"' + CAM1 + "," + CAM2 + "," + CAM3 + "," + CAM4 + '"'));
	}
}
