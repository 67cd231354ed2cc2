/*
 * Checks live view end to end. A camera initialized through Native is played with cameraPlaying,
 * which should start FullPlayActivity with the camera's did, user, password and stream type 3 as
 * extras. That activity is then built from the same intent. The test waits until a 64x48 frame
 * appears in its video view and the camera's name is shown. A did that was never initialized must
 * start no activity.
 */
package com.fenbevel.palals_js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevel.palals.FullPlayActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LiveViewTest extends AppTestBase {

	@Test
	public void cameraPlayingShowsTheCamerasPicture() throws Exception {
		CamerasTest.useTestCameras();
		startApp();
		nativeApi.initCamera(new JSONArray()
				.put(CamerasTest.camera("porch", CamerasTest.CAM1, "admin", "a-" + CamerasTest.CAM1)).toString());
		// Waits for the first status so the camera is in the list before it is played.
		awaitPage("CameraController.notifyCameraStatus(");

		nativeApi.cameraPlaying("{\"did\":\"" + CamerasTest.CAM1 + "\"}");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullPlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(CamerasTest.CAM1, intent.getStringExtra("cameraid"));
		assertEquals("admin", intent.getStringExtra("camera_user"));
		assertEquals("a-" + CamerasTest.CAM1, intent.getStringExtra("camera_pwd"));
		assertEquals(3, intent.getIntExtra("stream_type", 0));

		ActivityController<FullPlayActivity> play = Robolectric.buildActivity(FullPlayActivity.class, intent).setup();
		ImageView video = (ImageView) play.get().findViewById(R.id.iv_video);
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 s, running due main-looper tasks on each pass; if no frame came, the
		// cast below fails.
		while (video.getDrawable() == null && System.currentTimeMillis() < end) {
			pump();
			Thread.sleep(20);
		}
		Bitmap frame = ((BitmapDrawable) video.getDrawable()).getBitmap();
		assertEquals(64, frame.getWidth());
		assertEquals(48, frame.getHeight());
		assertEquals("porch", ((TextView) play.get().findViewById(R.id.tv_camera_name)).getText().toString());
		// Tears the player down before the next check so no running activity is left behind.
		play.pause().stop().destroy();

		nativeApi.cameraPlaying("{\"did\":\"PTP-999999-NONE\"}");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
