/*
 * Reads a QR code from the camera preview. onResume opens the camera, shows the preview on the
 * SurfaceView and registers this activity for preview frames, and onPause releases the camera
 * again. Each frame's luminance is passed to a zxing QRCodeReader. The first frame that decodes
 * unregisters the frame callback, reports RESULT_OK and the text to the static listener, and
 * finishes the activity. Frames without a code throw ReaderException and are ignored.
 */
package com.fenbevel.qrcode;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;

import com.fenbevel.palals_js.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码扫描界面：打开摄像头预览，识别每一帧，读到第一个二维码后回调并关闭
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {
	/**
	 * The listener is static, so every instance shares it and the last one set gets the result.
	 */
	private static QrCodeResultInterface qrCodeInterface;
	private final QRCodeReader reader = new QRCodeReader();
	private SurfaceView previewView;
	private Camera camera;

	public interface QrCodeResultInterface {
		void OnQrCodeResult(int rscode, String result);
	}

	public static void setQrCodeInterface(QrCodeResultInterface qi) {
		qrCodeInterface = qi;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		previewView = findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(previewView.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The callback is registered before the preview starts, so the first frames already reach
		// onPreviewFrame.
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release, so no frame is delivered for a camera that
			// is already released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 预览帧(NV21)：前width*height字节为亮度
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// In NV21 the first width*height bytes are luminance, so the source covers the whole frame
		// from (0, 0). For example, a 640x480 preview uses the first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Log.i("CaptureActivity", "qrcode = " + result.getText());
			// The callback is removed at once, so frames that arrive while the activity finishes
			// cannot report a second result.
			cam.setPreviewCallback(null);
			if (qrCodeInterface != null) {
				qrCodeInterface.OnQrCodeResult(RESULT_OK, result.getText());
			}
			finish();
		} catch (ReaderException e) {
			// 这一帧没有二维码，等下一帧
		} finally {
			// One reader is reused for every frame, so its state is reset after each attempt.
			reader.reset();
		}
	}
}
