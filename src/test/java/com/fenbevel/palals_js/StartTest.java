/*
 * Each test starts the app under Robolectric with startApp, calls the object that the page uses to
 * reach native code, and checks what comes back. Most results are the javascript: URLs the page is
 * handed; the alarm test instead checks the vibration pattern and the player. Settings made before
 * startApp, such as locale qualifiers or stream volume, shape the app that is started.
 */
package com.fenbevel.palals_js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

	@Test
	public void startLoadsThePageRegistersNativeAndKeepsTheDeviceToken() throws Exception {
		startApp();
		assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
		assertNotNull(nativeApi);
		SharedPreferences sp = activity.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
		String token = sp.getString("DeviceToken", "");
		// The token must be "rocam:android:" followed by word characters; the token is also the
		// assertion message, so a failure shows the value that was stored.
		assertTrue(token, token.matches("rocam:android:\\w+"));

		nativeApi.getDeviceToken();
		// The token kept in preferences is the one sent to the page, quoted as a JavaScript string
		// argument.
		assertEquals("javascript:SettingController.getDeviceToken('" + token + "');",
				awaitPage("SettingController.getDeviceToken"));
	}

	@Test
	public void softVersionIsTheManifestVersion() throws Exception {
		startApp();
		nativeApi.getsoftversion();
		assertEquals("javascript:AboutController.getSoftVersionInfo('V1.0.0');",
				awaitPage("AboutController.getSoftVersionInfo"));
	}

	@Test
	public void languageFollowsTheLocale() throws Exception {
		startApp();
		nativeApi.getLoactionLanguage();
		assertEquals("javascript:Localization.getWebViewLang('en-us');", awaitPage("Localization.getWebViewLang"));

		// The qualifiers only reach a newly started app, so startApp runs again below; the locale
		// is sent lowercased with a hyphen, so zh-rCN becomes 'zh-cn' as en-US became 'en-us'.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		startApp();
		nativeApi.getLoactionLanguage();
		assertEquals("javascript:Localization.getWebViewLang('zh-cn');", awaitPage("Localization.getWebViewLang"));
	}

	@Test
	public void alarmVibratesAndRings() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// as on a device, the notification volume is up
		((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		startApp();
		nativeApi.alarm();
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		// Two rounds of 100 ms off and 400 ms on.
		assertArrayEquals(new long[] {100, 400, 100, 400}, shadowOf(vibrator).getPattern());
		// The player is a private field of MainActivity, so reflection reads it to see that the
		// sound started.
		Field player = MainActivity.class.getDeclaredField("player");
		player.setAccessible(true);
		assertTrue(((MediaPlayer) player.get(activity)).isPlaying());
	}
}
