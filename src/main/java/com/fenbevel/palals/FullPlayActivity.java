/*
 * Plays one camera's live stream full screen. onCreate reads the camera id, the stream type (3
 * when the intent has none) and the display name from the intent, registers itself with
 * BridgeService as the play listener, and starts the native live stream. Each frame comes in
 * through callBackVideoData, is decoded into a Bitmap and posted to mHandler, which sets it on the
 * ImageView on the main thread. onDestroy stops the stream and then clears the listener.
 */
package com.fenbevel.palals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevel.palals_js.R;

import ken.yipc.client.BridgeService;

import object.p2pipcam.nativecaller.NativeCaller;

/**
 * 摄像头全屏实时播放
 */
public class FullPlayActivity extends Activity implements BridgeService.PlayInterface {
	private static final int MSG_VIDEO_FRAME = 1;
	private ImageView videoView;
	private String did;

	/**
	 * This Handler is created with the activity on the main thread, so callBackVideoData can post
	 * frames here from any thread and the ImageView is only touched on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_VIDEO_FRAME:
				videoView.setImageBitmap((Bitmap) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_play);
		Intent in = getIntent();
		did = in.getStringExtra("cameraid");
		int streamType = in.getIntExtra("stream_type", 3);
		TextView nameView = findViewById(R.id.tv_camera_name);
		nameView.setText(in.getStringExtra("camera_name"));
		videoView = findViewById(R.id.iv_video);
		BridgeService.setPlayInterface(this);
		log("start livestream. did = " + did + ", streamType = " + streamType);
		NativeCaller.StartPPPPLivestream(did, streamType);
	}

	@Override
	protected void onDestroy() {
		NativeCaller.StopPPPPLivestream(did);
		BridgeService.setPlayInterface(null);
		super.onDestroy();
	}

	/**
	 * 视频数据(JPEG)
	 */
	@Override
	public void callBackVideoData(String did, byte[] videobuf, int len) {
		// Frames from other cameras are dropped. this.did is non-null only if the intent carried
		// "cameraid".
		if (!this.did.equals(did)) {
			return;
		}
		// decodeByteArray gives null for bytes it cannot decode, and such frames are skipped.
		Bitmap bmp = BitmapFactory.decodeByteArray(videobuf, 0, len);
		if (bmp != null) {
			mHandler.obtainMessage(MSG_VIDEO_FRAME, bmp).sendToTarget();
		}
	}

	private void log(String msg) {
		Log.i("FullPlayActivity", msg);
	}
}
