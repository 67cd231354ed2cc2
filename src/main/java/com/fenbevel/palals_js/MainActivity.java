/*
 * Hosts a Crosswalk XWalkView that loads a local web app from the asset manifest and bridges it to
 * native code. The page calls methods on the object registered as "Native" to do several jobs:
 * start P2P connections, search for gateways and cameras, scan QR codes, change push subscriptions
 * and open camera playback. Results arrive later through callbacks from P2P status events, the QR
 * capture screen and the camera manager. Each result is packed into a Message for one of two
 * Handlers, which build javascript: URLs that call named functions in the page. onCreate registers
 * all callbacks and the JavaScript interface before loading the page, and onDestroy stops the
 * bridge service and frees the native layer.
 */
package com.fenbevel.palals_js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Button;

import com.calvalio.debug.DebugTools;
import com.fenbevel.p2ptunnel.P2PStatusServer;
import com.fenbevel.palals.AppManager;
import com.fenbevel.palals.CamerasManager;
import com.fenbevel.palals.ConnectionManager;
import com.fenbevel.palals.FullPlayActivity;
import com.fenbevel.palals.NotifyMananger;
import com.fenbevel.palals.PalalsMananger;
import com.fenbevel.palals.FenbeVelConst;
import com.fenbevel.qrcode.CaptureActivity;
import com.fenbevel.util.ToolNetworkUtil;
import com.fenbevel.util.ToolPackgeUtil;
import com.fenbevel.util.URLStringEncDec;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;

import ken.yipc.client.BridgeService;

import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.system.SystemValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

/**
 * onCreate registers this instance with P2PStatusServer, CaptureActivity and CamerasManager, so
 * the P2P, QR and camera callbacks below are delivered here.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements
		P2PStatusServer.P2PStatusInterface, CaptureActivity.QrCodeResultInterface,
		CamerasManager.CameraStatusInterface, CamerasManager.CameraSearchInterface {
	private XWalkView mXWalkView;
	private Button opencamer, updateApp, qrcode;
	private Vibrator vibrator;
	private MediaPlayer player;
	/**
	 * Status codes received by callBackP2PStatusChanged; CONNECTED (7) and CONNECT_FAIL (5) are
	 * also reused as the message codes that mHandler switches on.
	 */
	static final int JNI_P2P_STATUS_UNKNOWN = 0;
	static final int JNI_P2P_STATUS_CONNECTING = 1;
	static final int JNI_P2P_STATUS_NO_NETWORK = 2;
	static final int JNI_P2P_STATUS_CONNECT_WRONG_DID = 3;
	static final int JNI_P2P_STATUS_CONNECT_WRONG_PWD = 4;
	static final int JNI_P2P_STATUS_CONNECT_FAIL = 5;
	static final int JNI_P2P_STATUS_SESSION_CLOSED = 6;
	static final int JNI_P2P_STATUS_CONNECTED = 7;
	static final int JNI_P2P_STATUS_NOT_INIT = -1;
	static final int JNI_P2P_STATUS_TIME_OUT = 8;
	/**
	 * Treated as an immediate failure, unlike TIME_OUT (8), which is only counted until it
	 * repeats.
	 */
	static final int JNI_P2P_STATUS_TIME_OUT2 = -201;
	//
	static final int SOCKET_CONNECT_UNKNOWN = 0;
	/**
	 * Socket states received by callBackP2PSocketChanged; of these, only LISTENING triggers any
	 * action.
	 */
	static final int SOCKET_CONNECT_LISTENING = 1;
	static final int SOCKET_CONNECT_ACCEPT_FAILED = 2;
	static final int SOCKET_CONNECT_SUCCESS = 3;
	static final int SOCKET_CONNECT_MAP_FULL = 4;
	static final int SOCKET_CONNECT_SERVER_REJECT = 5;
	static final int SOCKET_CONNECT_CLOSED = 6;
	//
	static final int CONNECT_STATUS_SUCCESS = 0;
	static final int CONNECT_STATUS_CONNECTING = 1;
	static final int CONNECT_STATUS_WRONG_DID = -1;
	static final int CONNECT_STATUS_WRONG_PASSWORD = -2;
	static final int CONNECT_STATUS_CONNECTED = -3;
	static final int CONNECT_STATUS_DISCONNECT = -4;
	//
	private ConnectionManager cm;
	private PalalsMananger pm;
	private NotifyMananger nm;
	private AppManager appm;
	private CamerasManager camm;
    /**
     * Shared state for updateVoip: it starts as id "0" with isSubscribe true, and a successful
     * VoIP update replaces the id with the returned voipId and clears the flag.
     */
    private String id="0";
    private boolean isSubscribe=true;
	private int p2pLocalPort = -1;
	/**
	 * Last status code reported by the P2P layer; stays NOT_INIT (-1) until the first callback.
	 */
	private int mP2PConnStatus = JNI_P2P_STATUS_NOT_INIT;
	private Button subscribeVoip, searchcamera;
	private final String TAG = "Palals-JS";
	/**
	 * Number of TIME_OUT reports since the last reset; failure statuses, a listening socket and
	 * the ninth timeout all set it back to 0.
	 */
	private int count = 0;
	/**
	 * Created during activity construction, so messages sent from callback threads are handled on
	 * the main thread; turns P2P outcomes into page notifications, and connectToP2P also posts
	 * work through it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 carries the local tunnel port as a number, so it is spliced in unquoted, e.g.
			// port 50123 gives WebApp.notifyOnP2PSuccess(50123).
			case JNI_P2P_STATUS_CONNECTED:
				//参数为localPort
				mXWalkView.load("javascript:WebApp.notifyOnP2PSuccess("
						+ msg.arg1 + ");", null);
				break;
			case JNI_P2P_STATUS_CONNECT_FAIL:
				mXWalkView.load("javascript:WebApp.notifyOnP2PFailure();",
						null);
				break;

			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final Context context = MainActivity.this.getApplicationContext();
		// Prepares the notification player up front so alarm() can start it without delay; an
		// exception is only logged so startup carries on.
		try {
			initRing();
		} catch (Exception e1) {

			e1.printStackTrace();
		}
		// On success, the push token is stored with the "rocam:android:" prefix both in
		// FenbeVelConst.DeviceToken and in the "DeviceToken" preferences, which getDeviceToken
		// reads later; commit writes synchronously.
		XGPushManager.registerPush(context,
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						FenbeVelConst.DeviceToken="rocam:android:"+data.toString();
                        SharedPreferences sp = getSharedPreferences("DeviceToken",MODE_PRIVATE);  
                        sp.edit().putString("DeviceToken","rocam:android:"+ data.toString()).commit();  
						System.out.println("DeviceToken=rocam:android:"
								+ data.toString());  
					}

					// 失败回调
					@Override
					public void onFail(Object data, int errCode, String msg) {
						System.out.println("获取Token失败！");

					}
				});
		// Must run before any mXWalkView call below, since it assigns the view.
		initViews();
		// Registered before the page loads, so events triggered by early page calls have a
		// receiver.
		P2PStatusServer.setStatusInterface(this);
		CaptureActivity.setQrCodeInterface(this);
		System.out.println("size()=" + SystemValue.arrayList.size());
		cm = new ConnectionManager();
		pm = new PalalsMananger(MainActivity.this.getApplicationContext());
		nm = new NotifyMananger(MainActivity.this.getApplicationContext());
		appm = new AppManager(MainActivity.this.getApplicationContext(),
				MainActivity.this);
		camm = new CamerasManager(MainActivity.this.getApplicationContext());
		CamerasManager.setCameraStatusInterface(this);
		CamerasManager.setCameraSearchInterface(this);
		// Alpha 0 makes the view fully transparent, letting the activity layout show behind the
		// page.
		mXWalkView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// Remote debugging follows BuildConfig.DEBUG, which is false in this build.
		XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, BuildConfig.DEBUG);
		// The page reaches these methods through the global name "Native"; the interface is added
		// before loadAppFromManifest so the first page load can see it.
		mXWalkView.addJavascriptInterface(
				new NativeJavaScriptInterface(),
				"Native");
		mXWalkView.loadAppFromManifest("file:///android_asset/manifest.json",
				null);
		initService();
		
	}
	/**
	 * Starts BridgeService, then initializes the native P2P library and runs network detection on
	 * a background thread so onCreate is not blocked; the two-second sleep only delays the end of
	 * that thread.
	 */
	private void initService() {
		// 服务启动
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, BridgeService.class);
		startService(intent);

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					NativeCaller
							.PPPPInitial("PFTDLREKSQHYEILVPAPDSYLNLKHXIBLTPNELAUHUASEHAVEESUARSWAOPELPLMLXSXPGSQLOPHLQPASTLRPILKPDLNLS-$$");
					NativeCaller.PPPPNetworkDetect();
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
    /**
     * 检测语言
     */
    private void checkLanguage() {

        // Any locale containing "zh" maps to "zh-cn", and everything else falls back to "en-us",
        // e.g. "zh_TW" gives zh-cn and "fr_FR" gives en-us; the result goes to the page through
        // handler code 9.
        String local = getResources().getConfiguration().locale.toString();
        String language = "en-us";
        System.out.println("local=" + local);
        if (local.contains("zh")) {
            language = "zh-cn";
        } else if (local.contains("en")) {
            language = "en-us";
        }
        Message msg = new Message();
        msg.obj = language;
        msg.what = 9;
        handler.sendMessage(msg);

    }
	private void initViews() {

		mXWalkView = findViewById(R.id.wv_view);

	}

	private void logi(String msg) {
		Log.i(TAG, msg);
	}

	@Override
	public void callBackP2PStatusChanged(int statusCode, int errCode) {
		logi("p2pStatusChanged(). statusCode = " + statusCode + ", errCode = "
				+ errCode);
		mP2PConnStatus = statusCode;
	
		switch (mP2PConnStatus) {
		case JNI_P2P_STATUS_NO_NETWORK:
		case JNI_P2P_STATUS_CONNECT_WRONG_DID:
		case JNI_P2P_STATUS_CONNECT_WRONG_PWD:
		case JNI_P2P_STATUS_CONNECT_FAIL:
		case JNI_P2P_STATUS_TIME_OUT2:
		{
			// Clearing the counter here means a later run of timeouts must reach nine again before
			// it reports failure.
			count=0;
			System.out.println("连接失败");
			mHandler.sendEmptyMessage(JNI_P2P_STATUS_CONNECT_FAIL);
		}                
		break;
		// Only the ninth consecutive TIME_OUT reports failure: after eight timeouts count is 8,
		// the next one makes it 9, resets it to 0 and posts CONNECT_FAIL, while the earlier ones
		// are only logged.
		case JNI_P2P_STATUS_TIME_OUT:{
			count++;
			if(count==9){
				count=0;
				mHandler.sendEmptyMessage(JNI_P2P_STATUS_CONNECT_FAIL);
			}
			System.out.println("超时处理");
		}
			break;
		default:
			break;
		}
		
		
	}
	@Override
	public void callBackP2PSocketChanged(int port, int statusCode) {
		System.out.println("statusCode=" + statusCode);
		switch (statusCode) {
		case SOCKET_CONNECT_LISTENING:
		{
			count=0;
			Message msg = new Message();
			msg.what = JNI_P2P_STATUS_CONNECTED;
			msg.arg1 = port;
			System.out.println("port=" + port);
			mHandler.sendMessage(msg);
		}
			break;

		default:

			break;
		}

	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	/**
	 * Yes disconnects P2P before finishing the activity; No only dismisses the dialog and keeps
	 * the app open.
	 */
	private void showExitDialog() {

		new AlertDialog.Builder(MainActivity.this)
				.setTitle(R.string.exit_rocam_app)
				.setMessage(R.string.sure_to_exit)
				.setPositiveButton(
						R.string.exit_yes,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								cm.disConnectP2P();
								finish();
							}
						})
				.setNegativeButton(
						R.string.exit_no,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						}).show();
	}

	/**
	 * 扫描的二维码返回
	 */
	@Override
	public void OnQrCodeResult(int rscode, String result) {
		// A result code of 0 is ignored; any other code sends the normalized text to the page as
		// handler message 2.
		if (rscode != 0) {
			String qrCode = jointQrCodeResult(result);
			Message msg = new Message();
			msg.obj = qrCode;
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	private String jointQrCodeResult(String result) {
		String json = "";
		JSONObject jsonCode = new JSONObject();
		// Results containing "PTP" or "PHP" are passed through unchanged; the non-short-circuit |
		// evaluates both contains calls.
		if (result.contains("PTP") | result.contains("PHP")) {
			json = result;
		} else {
			// Other results go through URLStringEncDec.decode; a null decode becomes an empty
			// string, and either way the outcome is appended to debug.txt.
			String enQrCode = URLStringEncDec.decode(result);
			if(enQrCode==null){
				json="";
				try {
					DebugTools.saveToSDCard("debug.txt","解密后二维码"+enQrCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				json=enQrCode;
				try {
					DebugTools.saveToSDCard("debug.txt","解密后二维码"+enQrCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		}
		return json;
	}

	/**
	 * 摄像头连接状态
	 */
	@Override
	public void callBackCameraStatus(String did, int status) {
		// Builds {"did":...,"status":...} and sends it as message 1, which calls
		// CameraController.notifyCameraStatus in the page.
		String jsonStatus = jointCameraStatus(did, status);
		Message msg = new Message();
		msg.obj = jsonStatus;
		msg.what = 1;
		handler.sendMessage(msg);

	}

	/**
	 * Delivers results to the page on the main thread, one page function per message code 1 to 9.
	 * Codes 1 to 4 pass their text through JSONObject.quote, which turns it into a double-quoted
	 * escaped literal. Codes 5, 6, 7 and 9 wrap the text in single quotes directly, and code 8
	 * embeds parsed JSON.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String status = (String) msg.obj;
				System.out.println("camera status=" + status);
				mXWalkView.load("javascript:CameraController.notifyCameraStatus("
						+ JSONObject.quote(status) + ");", null);
				break;
			case 2:
				String qrResult = (String) msg.obj;
				System.out.println("qrResult=" + qrResult);
				mXWalkView
						.load("javascript:SensorMananger.scanQuickResponseCodeComplete("
								+ JSONObject.quote(qrResult) + ");", null);
				break;
			case 3:
				String result = (String) msg.obj;
				System.out.println("result=" + result);
				mXWalkView.load(
						"javascript:SensorMananger.searchGatewayComplete("
								+ JSONObject.quote(result) + ");", null);
				break;
			case 4:
				String cameraresult = (String) msg.obj;
				System.out.println("cameraresult=" + cameraresult);
				mXWalkView.load(
						"javascript:SensorMananger.searchCameraComplete("
								+ JSONObject.quote(cameraresult) + ");", null);
				break;
			case 5:
				String versioncode = (String) msg.obj;
				System.out.println("versioncode=" + versioncode);
				mXWalkView.load(
						"javascript:AboutController.getSoftVersionInfo('"
								+ versioncode + "');", null);
				break;
			case 6:
				String deviceToken =(String) msg.obj;
				System.out.println("deviceToken=" +deviceToken);
				mXWalkView.load(
						"javascript:SettingController.getDeviceToken('"
								+ deviceToken + "');", null);
				break;
			case 7:
				String xingeId =(String) msg.obj;
				System.out.println("xingeId=" +xingeId);
				mXWalkView.load(
						"javascript:SettingController.updateXinGeId('"
								+ xingeId + "');", null);
				break;
			case 8:
				String verJson =(String) msg.obj;
				System.out.println("verJson=" +verJson);
				mXWalkView.load(
						"javascript:SettingController.getPalalsVersion("
								+ toJsonLiteral(verJson) + ");", null);
				break;
            case 9:
                String language =(String) msg.obj;
                System.out.println("language=" +language);
                mXWalkView.load(
                        "javascript:Localization.getWebViewLang('"
                                + language + "');", null);
                break;
			}
		}

	};

	/**
	 * Re-serializes the text only when it parses as a JSON object or array, so it can be embedded
	 * as a JavaScript literal. Any other value or a parse failure yields the literal null, e.g.
	 * {"v":"1.2"} is kept but 1.2 gives null.
	 */
	private static String toJsonLiteral(String text) {
		try {
			Object value = new JSONTokener(text).nextValue();
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return value.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "null";
	}

	/**
	 * Returns null if building the JSON throws; otherwise returns the serialized object.
	 */
	private String jointCameraStatus(String did, int status) {
		logi("did=" + did + ",status=" + status);
		String json = null;
		JSONObject jsonStatus = new JSONObject();
		try {
			jsonStatus.put("did", did);
			jsonStatus.put("status", status);
			json = jsonStatus.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mXWalkView != null) {
			mXWalkView.onDestroy();
		}
		if (player != null) {
			player.release();
		}
		player = null;
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, BridgeService.class);
		stopService(intent);
		NativeCaller.Free();
		cm.disConnectPalals();
		finish();
	}

	/**
	 * 摄像头搜索结果
	 */
	@Override
	public void callBackCameraSearchResult(String result) {
		// Sends the raw search result as message 4, which quotes it for
		// SensorMananger.searchCameraComplete.
		Message msg = new Message();
		msg.obj = result;
		msg.what = 4;
		handler.sendMessage(msg);
	}

	/**
	 * Methods the page calls as Native.name(...); most return nothing, and their results come back
	 * asynchronously through handler messages or manager callbacks.
	 */
	final class NativeJavaScriptInterface {
		/**
		 * p2p 连接
		 * @param did
		 * @param password
		 */
		@JavascriptInterface
		public void connectToP2P(final String did, final String password) {
			// Posting to mHandler runs connectP2P on the main thread; the outcome comes back later
			// through callBackP2PStatusChanged and callBackP2PSocketChanged.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					System.out
							.println("------------------------- connectP2P ------");
					cm.connectP2P(did, password);
				}
			});
		}

		/**
		 * 断开连接
		 */
		@JavascriptInterface
		public void disconnect() {
			cm.disConnectP2P();
		}

		/**
		 * 搜索p2p
		 */
		@JavascriptInterface
		public void search() {
			pm.search(new PalalsMananger.SearchResultInterface() {
				@Override
				public void callBackSearchResult(String result) {
					System.out.println("result=" + result);
					// The search result text is spliced in as-is as the argument, the same page
					// function that mHandler calls with a numeric port.
					mXWalkView.load("javascript:WebApp.notifyOnP2PSuccess("
							+ result + ");", null);
				}
			});
		}

		/**
		 * 删除摄像头
		 */
		@JavascriptInterface
		public void removeCamera(String did) {
			camm.removeCamera(did);
		}

		/**
		 * 更新信鸽
		 * @param isSubscribe
		 * @param xingeId
		 * @param xinGeToken
		 * @param subscribeToken
		 */
		@JavascriptInterface
		public void updateXinGe(String isSubscribe, String xingeId,
				String xinGeToken, String subscribeToken) {
			// The tokens are passed as subscribeToken then xinGeToken, which is the reverse of
			// this method's parameter order.
			nm.updateXGPush(isSubscribe, xingeId, subscribeToken, xinGeToken,
					new NotifyMananger.onXinGeCallBack() {
						@Override
						public void onSuccess(int resultcode, int xingeId) {
							System.out.println("resultcode" + resultcode
									+ "xingeId" + xingeId);
							// A success with a nonzero result code sends nothing to the page.
							if(resultcode==0){
								Message msg = new Message();
								msg.obj = String.valueOf(xingeId);
								msg.what = 7;
								handler.sendMessage(msg);
							}
							
						}

						@Override
						public void onFailed(int resultcode, int xingeId) {
							System.out.println("resultcode" + resultcode
									+ "xingeId" + xingeId);
							Message msg = new Message();
							// On failure the result code, not an id, is sent to the same page
							// function, SettingController.updateXinGeId.
							msg.obj = String.valueOf(resultcode);
							msg.what = 7;
							handler.sendMessage(msg);
						}
					});
		}

		/**
		 * 是否订阅palals推送
		 */
		@JavascriptInterface
		public void updatePalalsPush(boolean isSubscribe) {
			String token = "NKNALGLCJIFJDFPLdLgNcmGNhAOknEELoHcJHLnBIADJcIbPbMCOoIMLMDPHcBHDAPdCfGMPPDONDGEPALoLpNEMOADjkFoaHIDI";
			// Uses a fixed token string, and both callbacks are empty, so the page never learns
			// the outcome.
			nm.updatePalalsPush(isSubscribe, token,
					new NotifyMananger.onPalalsPushCallBack() {
						@Override
						public void onSuccess(int resultcode) {

						}

						@Override
						public void onFailed(int resultcode) {

						}
					});
		}

		/**
		 * 是否允许邮件推送
		 */
		@JavascriptInterface
		public void updateEmail(boolean isSubscribe) {
			String token = "NKNALGLCJIFJDFPLdLgNcmGNhAOknEELoHcJHLnBIADJcIbPbMCOoIMLMDPHcBHDAPdCfGMPPDONDGEPALoLpNEMOADjkFoaHIDI";
			// Uses a fixed address and token; as with palals push, neither outcome is reported
			// back.
			nm.updateMailPush(isSubscribe, "user@mail.example", token,
					new NotifyMananger.onEmailCallBack() {
						@Override
						public void onSuccess(int resultcode) {

						}

						@Override
						public void onFailed(int resultcode) {

						}
					});
		}

		/**
		 * 短信推送
		 */
		@JavascriptInterface
		public void updateSms() {

		}

		/**
		 * voip推送
		 */
		@JavascriptInterface
		public void updateVoip() {
			System.out.println("订阅");

			String token = "HBDNHEFAHADLHBBPFNMKhOiFFKfFnCACkCIFBIkHFJPDdHiBdBiMINMJbnfCIKfPANlOHNEDDHKFPMAMoAMJNEgIOFgCAHlNbIMd";
			// Sends the current field values, e.g. the first call sends true with id "0"; if that
			// succeeds with voipId 42, the next call sends false with "42". A failure leaves both
			// fields unchanged.
			nm.updateVoipPush(isSubscribe, id, token, "10000000000", new NotifyMananger.onVoipCallBack() {
                        @Override
                        public void onSuccess(int resultcode, int voipId) {
                            isSubscribe=false;
                            id=String.valueOf(voipId);
                            System.out.println("成功");
                        }

                        @Override
                        public void onFailed(int resultcode, int voipId) {
                            System.out.println("失败");
                        }
                    });
		}

		/**
		 * 搜索palals
		 */
		@JavascriptInterface
		public void searchPalals() {
			// Results go to message 3, which quotes them for SensorMananger.searchGatewayComplete.
			pm.search(new PalalsMananger.SearchResultInterface() {
				@Override
				public void callBackSearchResult(String result) {
					Message msg = new Message();
					msg.obj = result;
					msg.what = 3;
					handler.sendMessage(msg);
				}
			});

		}

		/**
		 * 搜索摄像头
		 */
		@JavascriptInterface
		public void searchCamera() {
			// Results arrive later through callBackCameraSearchResult.
			camm.search();
		}

		/**
		 * 扫描二维码,并跳转到二维码扫描界面
		 */
		@JavascriptInterface
		public void addSensor() {
			System.out.println("点击添加设备");
			// The scan result comes back through OnQrCodeResult, because onCreate registered this
			// activity with CaptureActivity.
			Intent openCameraIntent = new Intent(MainActivity.this,
					CaptureActivity.class);
			startActivity(openCameraIntent);
		}

		/**
		 * 初始化摄像头
		 * @param cameraJson
		 */
		@JavascriptInterface
		public void initCamera(String cameraJson) {
			camm.init(cameraJson);
		}

		/**
		 * 重载摄像头
		 */
		@JavascriptInterface
		public void reloadCamera() {
			System.out.println("重载摄像头");
			camm.reloadCamera();
		}

		/**
		 * 更新设备
		 * @param CameraJson
		 */
		@JavascriptInterface
		public void updateCamera(String CameraJson) {
			System.out.println("CameraJson=" + CameraJson);
			camm.updateCamera(CameraJson);
		}
        /**
         * 摄像头播放
         * @param json
         */
		@JavascriptInterface
		public void cameraPlaying(String json) {
			// If the JSON lacks "did" or fails to parse, did stays null and no entry matches, so
			// nothing starts.
			String did = null;
			try {
				JSONObject jd = new JSONObject(json);
				did = jd.getString("did");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every entry in SystemValue.arrayList whose did matches starts FullPlayActivity with
			// request code 2, passing that entry's stored name, user, password and three-mode
			// value.
			for (int i = 0; i < SystemValue.arrayList.size(); i++) {
				String did2 = SystemValue.arrayList.get(i).getDid();
				if (did2.equals(did)) {
					System.out.println("did2=" + did2);
					String name = SystemValue.arrayList.get(i).getName();
					String user = SystemValue.arrayList.get(i).getUser();
					String pwd = SystemValue.arrayList.get(i).getPwd();
					int threeMode = SystemValue.arrayList.get(i)
							.getThreeMode();
					Intent in = new Intent(MainActivity.this,
							FullPlayActivity.class);
					in.putExtra("camera_type", 1);
					in.putExtra("stream_type", 3);
					in.putExtra("camera_name", name);
					in.putExtra("cameraid", did2);
					in.putExtra("camera_user", user);
					in.putExtra("camera_pwd", pwd);
					in.putExtra("camera_three_mode", threeMode);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
					MainActivity.this.startActivityForResult(in, 2);
				}
			}
		}

		/**
		 *获得软件版本号
		 */
		@JavascriptInterface
		public void getsoftversion() {
			getVersion();
		}

		/**
		 * 更新app
		 */
		@JavascriptInterface
		public void updateApp() {
			appm.checkAppUpgrade();
		}

		/**
		 * 断开palals连接
		 */
		@JavascriptInterface
		public void disConnectPalals() {
			System.out.println("disconenct");
			cm.disConnectPalals();
		}

		/**
		 * 获得保存的信鸽设备Token
		 */
		@JavascriptInterface
		public void getDeviceToken() {
            // Returns an empty string if push registration never succeeded on this install; the
            // value goes to the page as message 6.
            SharedPreferences sp = getSharedPreferences("DeviceToken", MODE_PRIVATE);  
            String token= sp.getString("DeviceToken", ""); 
            Message msg = new Message();
            msg.obj=token;
            msg.what=6;
            handler.sendMessage(msg);
			
		}
        /**
         * 振动并响铃提醒
         */
        @JavascriptInterface
        public void alarm() {
        	
            messageAlarm();
        }

        @JavascriptInterface
        public void getLoactionLanguage() {
            checkLanguage();
        }
        
        /**
         * 获得服务器版本号
         */
        @JavascriptInterface
        public void getHardVersion() {
        	 try {
				// Fetches the version text on the calling thread; if the fetch throws, nothing is
				// sent, and non-object text reaches the page as null through toJsonLiteral.
				String verjson = ToolNetworkUtil.getContent(FenbeVelConst.PALALS_VERSION_URL);
				Message msg = new Message();
	            msg.obj=verjson;
	            msg.what=8;
	            handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		
	}

	private void getVersion() {
		// Prefixes the installed version name with "V", e.g. 1.0.3 becomes V1.0.3, and sends it as
		// message 5.
		String pkgName = "com.fenbevel.palals_js";
		String VerName = ToolPackgeUtil.getVerName(MainActivity.this.getApplicationContext(), pkgName);
		VerName = "V" + VerName;
		Message msg = new Message();
		msg.obj = VerName;
		msg.what = 5;
		handler.sendMessage(msg);
	}
	/**
	 * Uses the default notification sound on the notification stream, plays it once, and prepares
	 * it synchronously so ring() can start it immediately.
	 */
	private void initRing() throws Exception{
	    Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    player = new MediaPlayer();
	    player.setDataSource(MainActivity.this, alert); 
	    player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
	    player.setLooping(false);
	    player.prepare();
	}
	private void ring() throws Exception, IOException{
		AudioManager audioManager = (AudioManager)MainActivity.this.getSystemService(Context.AUDIO_SERVICE);    
		// The sound plays only when notification volume is above zero; vibration in messageAlarm
		// still happens when it is muted.
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {   
			player.start();
		} 
	}
	private void messageAlarm(){
		try {
			vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
	        // Waits 100 ms, vibrates 400 ms, waits 100 ms, then vibrates 400 ms, about one second
	        // in all; -1 means the pattern does not repeat.
	        long[] pattern = {100, 400, 100, 400};
	        vibrator.vibrate(pattern, -1);
			ring();
		} catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
