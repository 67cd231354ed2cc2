/*
 * Tests QR scanning from the page. addSensor starts CaptureActivity, the test feeds its preview
 * callback one NV21 frame holding a QR code, and the decoded text reaches the page through
 * scanQuickResponseCodeComplete. The expected results show plain text passed through as is,
 * percent-encoded text decoded before quoting, and text that fails to decode given as an empty
 * string.
 */
package com.fenbevel.palals_js;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.fenbevel.qrcode.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QrScanTest extends AppTestBase {
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;

	/** A camera preview frame (NV21) that shows a QR code of text. */
	private static byte[] previewFrameOf(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
		// NV21 holds a full-size luma plane followed by a half-size interleaved chroma plane, so
		// 640x480 needs 307200 * 3 / 2 = 460800 bytes.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		// 128 is neutral chroma, so only the luma written below sets what the frame shows.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// Dark modules become luma 0 and light ones 255, which fills only the first WIDTH
				// * HEIGHT bytes.
				frame[y * WIDTH + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	private String scan(String text) throws Exception {
		nativeApi.addSensor();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// The activity's camera field is private, so reflection reaches it to drive the shadow's
		// preview callback.
		Field camera = CaptureActivity.class.getDeclaredField("camera");
		camera.setAccessible(true);
		shadowOf((Camera) camera.get(capture)).invokePreviewCallback(previewFrameOf(text));
		// A decoded frame is expected to finish the capture activity at once.
		assertEquals(true, capture.isFinishing());
		return awaitPage("SensorMananger.scanQuickResponseCodeComplete");
	}

	@Test
	public void scannedCodesReachThePage() throws Exception {
		startApp();
		assertEquals("javascript:SensorMananger.scanQuickResponseCodeComplete(\"PTP-000001-EXAMP\");",
				scan("PTP-000001-EXAMP"));
		assertEquals("javascript:SensorMananger.scanQuickResponseCodeComplete(\"{\\\"name\\\":\\\"door\\\",\\\"id\\\":5}\");",
				scan("%7B%22name%22%3A%22door%22%2C%22id%22%3A5%7D"));
		assertEquals("javascript:SensorMananger.scanQuickResponseCodeComplete(\"\");", scan("%zz"));
	}
}
