package com.fenbevel.palals_js;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.RingtoneManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ken.yipc.client.BridgeService;

import object.p2pipcam.system.SystemValue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

/**
 * Starts MainActivity as Android would (and the BridgeService it starts), and reads what the app
 * loads into the page, in order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected XWalkView page;
	/** The object the page calls as "Native". */
	protected MainActivity.NativeJavaScriptInterface nativeApi;
	private final List<String> loads = new ArrayList<String>();

	@Before
	public void clearCameras() {
		SystemValue.arrayList.clear();
	}

	protected void startApp() {
		// the notification sound, as a device has it
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		page = (XWalkView) activity.findViewById(R.id.wv_view);
		nativeApi = (MainActivity.NativeJavaScriptInterface) shadowOf(page).getJavascriptInterface("Native");
		Robolectric.buildService(BridgeService.class).create();
	}

	/** Runs the main looper's due tasks one by one, keeping each url the page is given. */
	protected void pump() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			String url = shadowOf(page).getLastLoadedUrl();
			if (url != null) {
				loads.add(url);
				// cleared, so that the same url loaded again is seen again
				ReflectionHelpers.setField(shadowOf(page), "lastUrl", null);
			}
			if (looper.isIdle()) {
				return;
			}
			looper.runOneTask();
		}
	}

	/** Waits for the page to be given "javascript:" + call, and returns that url. */
	protected String awaitPage(String call, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			pump();
			for (Iterator<String> it = loads.iterator(); it.hasNext();) {
				String url = it.next();
				if (url.startsWith("javascript:" + call)) {
					it.remove();
					return url;
				}
			}
			Thread.sleep(20);
		}
		fail("the page was not given " + call + "; it got " + loads);
		return null;
	}

	protected String awaitPage(String call) throws InterruptedException {
		return awaitPage(call, 10000);
	}
}
