/*
 * Exercises push subscriptions made through the Native object: XinGe, the palals MQTT push, email
 * and VoIP. It also runs two direct checks, one on NotifyMananger and one on iPN_API's main run as
 * a separate Java process. Answers arrive on other threads, so awaitRc watches ShadowLog for "rc="
 * lines under the NotifiManager tag and counts the lines already consumed in rcSeen, making each
 * call wait for a fresh answer. Stored ids are then read from the sp_palals preferences: a
 * subscribe is expected to store a positive id, and an unsubscribe to reset it to 0.
 */
package com.fenbevel.palals_js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.fenbevel.palals.NotifyMananger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Push subscriptions through the "Native" object. NotifyMananger answers on threads of its own and
 * logs "rc=" + the answer under its tag once done, so each step waits for that line.
 */
public class PushTest extends AppTestBase {
	/**
	 * Counts the rc lines already returned, so the n-th awaitRc call returns the n-th line; each
	 * test's new instance starts it at 0.
	 */
	private int rcSeen;

	@Before
	public void setAndroidId() {
		// as a device has; the MQTT path takes it as the subscriber's data
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "0123456789abcdef");
	}

	/** Waits for NotifyMananger's next "rc=" log line and returns that rc. */
	private int awaitRc() throws InterruptedException {
		// Waits up to 10 s, pumping the main looper on each pass in case the answer is handled
		// there.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			pump();
			int n = 0;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotifiManager")) {
				// n counts only rc lines, in log order, and the first one past those already seen
				// is taken. For example, with rcSeen 1 and the lines rc=0 and rc=-1, the second is
				// returned and rcSeen becomes 2.
				if (item.msg.startsWith("rc=") && n++ == rcSeen) {
					rcSeen++;
					// substring(3) drops "rc="; if the rest is not an integer,
					// NumberFormatException is thrown.
					return Integer.parseInt(item.msg.substring(3));
				}
			}
			Thread.sleep(20);
		}
		fail("no answer from NotifyMananger");
		return 0;
	}

	private int pref(String key) {
		SharedPreferences sp = activity.getSharedPreferences("sp_palals", 0);
		// -100 marks a missing key, so it can be told apart from the 0 that an unsubscribe stores.
		return sp.getInt(key, -100);
	}

	@Test
	public void xinGeSubscribesUnsubscribesAndRefusesAnUnknownId() throws Exception {
		startApp();
		// "yes" with id "0" subscribes; the page is expected to get the new positive id, quoted.
		nativeApi.updateXinGe("yes", "0", "xg-token-1", "subscribe-token-1");
		String url = awaitPage("SettingController.updateXinGeId");
		assertTrue(url, url.matches("javascript:SettingController\\.updateXinGeId\\('[1-9]\\d*'\\);"));
		// Strips every non-digit from the url; the call's name has no digits, so only the id is
		// left.
		String xingeId = url.replaceAll("\\D", "");

		nativeApi.updateXinGe("no", xingeId, "xg-token-1", "subscribe-token-1");
		assertEquals("javascript:SettingController.updateXinGeId('0');", awaitPage("SettingController.updateXinGeId"));

		// An id that was never issued is expected to be refused with -6.
		nativeApi.updateXinGe("no", "987654321", "xg-token-1", "subscribe-token-1");
		assertEquals("javascript:SettingController.updateXinGeId('-6');", awaitPage("SettingController.updateXinGeId"));
	}

	@Test
	public void palalsPushKeepsItsIdAndRefusesASecondUnsubscribe() throws Exception {
		startApp();
		nativeApi.updatePalalsPush(true);
		// An rc of 0 is success here, and the new id is then expected under MQTTID.
		assertEquals(0, awaitRc());
		int mqttId = pref("MQTTID");
		assertTrue("MQTTID " + mqttId, mqttId > 0);

		nativeApi.updatePalalsPush(false);
		assertEquals(0, awaitRc());
		assertEquals(0, pref("MQTTID"));

		// refused before the library, which would answer -6
		nativeApi.updatePalalsPush(false);
		assertEquals(-1, awaitRc());
		assertEquals(0, pref("MQTTID"));
	}

	@Test
	public void emailKeepsItsId() throws Exception {
		startApp();
		nativeApi.updateEmail(true);
		assertEquals(0, awaitRc());
		int emailId = pref("EMAILID");
		assertTrue("EMAILID " + emailId, emailId > 0);

		nativeApi.updateEmail(false);
		assertEquals(0, awaitRc());
		assertEquals(0, pref("EMAILID"));
	}

	@Test
	public void voipSubscribesThenUnsubscribesWithItsId() throws Exception {
		startApp();
		// MainActivity keeps the VoIP id and a subscribe flag in private fields, read here by
		// reflection. The same updateVoip call is expected to subscribe first and unsubscribe the
		// second time.
		Field id = MainActivity.class.getDeclaredField("id");
		Field isSubscribe = MainActivity.class.getDeclaredField("isSubscribe");
		id.setAccessible(true);
		isSubscribe.setAccessible(true);

		nativeApi.updateVoip();
		assertEquals(0, awaitRc());
		String voipId = (String) id.get(activity);
		assertTrue(voipId, voipId.matches("[1-9]\\d*"));
		assertFalse(isSubscribe.getBoolean(activity));

		// an unsubscribe of an id the library doesn't hold would answer -6
		nativeApi.updateVoip();
		assertEquals(0, awaitRc());
		assertEquals("0", id.get(activity));
	}

	@Test
	public void palalsPushOnADeviceWithNoIdFails() throws Exception {
		// Clearing ANDROID_ID overrides setAndroidId. NotifyMananger is then used directly with
		// its own callback and is expected to report -14.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, null);
		// Both callbacks feed one queue, so the test waits on whichever of them answers.
		final BlockingQueue<Integer> answers = new LinkedBlockingQueue<Integer>();
		new NotifyMananger(RuntimeEnvironment.getApplication()).updatePalalsPush(true, "token",
				new NotifyMananger.onPalalsPushCallBack() {
					@Override
					public void onSuccess(int rc) {
						answers.add(rc);
					}

					@Override
					public void onFailed(int rc) {
						answers.add(rc);
					}
				});
		// poll returns null if no answer comes within 10 s, and the equality check then fails.
		assertEquals(Integer.valueOf(-14), answers.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void ipnApiMainPrintsTheSubscriberId() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs iPN_API.main in a fresh JVM with target/native as the library path and
		// target/classes as the class path, both resolved from the working directory.
		Process p = new ProcessBuilder(java, "-Djava.library.path=target/native", "-cp", "target/classes",
				"com.fenbevel.ipn.iPN_API").redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = p.getInputStream()) {
			// Reads all output before waiting; otherwise a full pipe could block the child.
			in.transferTo(out);
		}
		// waitFor with a timeout returns false if the process is still running after 30 s.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		String text = out.toString("UTF-8");
		// The output serves as the failure message, so a crash shows what the process printed.
		assertEquals(text, 0, p.exitValue());
		// main subscribes under 1188 and prints the id it got back
		assertTrue(text, text.trim().endsWith("-> 1188"));
	}
}
