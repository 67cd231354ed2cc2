/*
 * Receives the camera library's callbacks and forwards each one to a listener held in a static
 * field. onCreate registers the service instance with NativeCaller as the callback target, and the
 * static setters can swap listeners in or out at any time. Status notices and user parameters go
 * to the IpcamClientInterface listener, search results go to AddCameraInterface, and video buffers
 * go to PlayInterface. Each callback is dropped while its listener is null. The listeners are
 * static, so they outlive any one service instance and are shared by all of them.
 */
package ken.yipc.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import object.p2pipcam.nativecaller.NativeCaller;

/**
 * 摄像头库回调的接收服务：把库的每个事件转给已设置的监听器
 */
public class BridgeService extends Service {
	private static final String TAG = "BridgeService";

	/**
	 * Set by setIpcamClientInterface; it receives both CallBack_PPPPMsgNotify and
	 * CallBack_UserParams, so one listener takes both kinds of event.
	 */
	private static IpcamClientInterface ipcamClientInterface;
	private static AddCameraInterface addCameraInterface;
	private static PlayInterface playInterface;

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log("onCreate()");
		// 作为摄像头库回调的接收者
		NativeCaller.SetCallbackContext(this);
	}

	public static void setIpcamClientInterface(IpcamClientInterface ipcInterface) {
		ipcamClientInterface = ipcInterface;
	}

	public static void setAddCameraInterface(AddCameraInterface addInterface) {
		addCameraInterface = addInterface;
	}

	public static void setPlayInterface(PlayInterface pi) {
		playInterface = pi;
	}

	/*---------------- 摄像头库的回调 ----------------*/

	public void CallBack_PPPPMsgNotify(String did, int type, int param) {
		log("PPPPMsgNotify. did = " + did + ", type = " + type + ", param = " + param);
		if (ipcamClientInterface != null) {
			ipcamClientInterface.BSMsgNotifyData(did, type, param);
		}
	}

	public void CallBack_SearchResult(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
		log("SearchResult. did = " + strDeviceID);
		if (addCameraInterface != null) {
			addCameraInterface.callBackSearchResultData(cameraType, strMac, strName, strDeviceID, strIpAddr, port);
		}
	}

	public void CallBack_UserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3, int model) {
		log("UserParams. did = " + did);
		if (ipcamClientInterface != null) {
			ipcamClientInterface.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3, model);
		}
	}

	/**
	 * Unlike the other callbacks, this one writes no log line; it forwards the buffer and its
	 * length unchanged.
	 */
	public void CallBack_VideoData(String did, byte[] videobuf, int len) {
		if (playInterface != null) {
			playInterface.callBackVideoData(did, videobuf, len);
		}
	}

	/**
	 * All of the service's log lines go out at info level under the BridgeService tag.
	 */
	private static void log(String msg) {
		Log.i(TAG, msg);
	}

	/*---------------- 监听接口 ----------------*/

	public interface IpcamClientInterface {
		/**
		 * Receives the did, type and param exactly as CallBack_PPPPMsgNotify got them.
		 */
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3, int model);
	}

	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port);
	}

	public interface PlayInterface {
		void callBackVideoData(String did, byte[] videobuf, int len);
	}
}
