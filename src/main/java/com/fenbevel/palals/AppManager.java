/*
 * Runs an app-upgrade check and turns its status reports into UI feedback on the thread that built
 * this object. The checker's listener packs each status code and string id into a Handler message,
 * and the Handler routes app and gateway-package statuses to their handlers, which show toasts,
 * drive a download progress dialog and clear the busy flags when a check ends. When a package
 * download reports completion, its file on external storage is checked and its size and MD5 are
 * computed.
 */
package com.fenbevel.palals;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fenbevel.palals_js.R;
import com.fenbevel.util.MyProgressDialog;
import com.fenbevel.util.StarxCheckApkUpgrade;
import com.fenbevel.util.StarxCheckGatewayUpgrade;
import com.fenbevel.util.ToolFileHandler;

/**
 * 向外暴露应用的升级接口
 */
public class AppManager {

	static public final int MSG_APP_UPGRADE_STATUS = 1;
	static public final int MSG_PALALS_UPGRADE_STATUS = 2;

	private StarxCheckApkUpgrade mApkUpgrade;
	private StarxCheckApkUpgrade.AppUpgradeStatusListener mAppUpgradeListener;
	private StarxCheckGatewayUpgrade mPalalsUpgrade;
	private Context ctx;
	private Activity act;
	
	public String mPackageName;
	public String mApkName;
	
	public String mServerUrl;
	public String mApkVerFile;

	public AppManager(Context context, Activity activity) {
		ctx = context;
		act = activity;
	}

	// 检查apk升级
	private boolean mAPKUpgradeChecking = false;

	/**
	 * The flag keeps a repeated call from starting a parallel check and is cleared only when
	 * handleAppUpgradeStatus sees a terminal code; the checking toast still shows on every call.
	 */
	public void checkAppUpgrade() {
		if (mAPKUpgradeChecking == false) {
			mAPKUpgradeChecking = true;
			mApkUpgrade = new StarxCheckApkUpgrade(act, ctx,
							FenbeVelConst.APK_PACKAGE_NAME,
							FenbeVelConst.UPGRADE_SERVER_URL, FenbeVelConst.APK_UPGRADE_VERJSON, FenbeVelConst.APK_UPGRADE_FILE // 直接指向文件目录
						);
			mAppUpgradeListener = new StarxCheckApkUpgrade.AppUpgradeStatusListener() {
				@Override
				public void updateStatus(int code, int strId) {
					// Posting through mHandler moves the status from whatever thread the checker
					// calls back on to the Handler's thread, where the toasts and dialog calls
					// run.
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_APP_UPGRADE_STATUS;
					msg.arg1 = code;
					msg.arg2 = strId;
					msg.sendToTarget();
				}
			};
			mApkUpgrade.setListener(mAppUpgradeListener);
			mApkUpgrade.startCheckUpgrade();
		}
		toast(ctx.getString(R.string.upgrade_checking));
	}

	// /下载palals----------------------------------------------------------
	private boolean mPalalsUpgradeChecking = false;

	// 进度条窗口
	private MyProgressDialog mDownloadingDialog = null;

	/**
	 * Created without a Looper argument, it binds to the looper of the thread constructing
	 * AppManager, which therefore must have one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_APP_UPGRADE_STATUS:
				handleAppUpgradeStatus(msg);
				break;

			case MSG_PALALS_UPGRADE_STATUS:
				handlePalalsUpgradeStatus(msg);
				break;
			}
		}
	};

	private void handlePalalsUpgradeStatus(Message msg) {
		int code = msg.arg1;
		int strId = msg.arg2;
		log("handlePalalsUpgradeStatus(). code = " + code);
		// Codes -7, -6 and -3 to -1 show the text behind strId and end the check; -5 ends it
		// silently; 1 only logs progress; 2 announces completion and moves on to the package file.
		switch (code) {
		case -7:
		case -6:
			toast(ctx.getString(strId));
			mPalalsUpgradeChecking = false;
			break;
		case -5:
			mPalalsUpgradeChecking = false;
			break;
		case -3:
		case -2:
		case -1:
			toast(ctx.getString(strId));
			mPalalsUpgradeChecking = false;
			break;
		case 1:
			log("palas download progress: " + strId);
			break;
		case 2:
			toast(ctx.getString(strId));
			sendUpgradeCmd2GatewayReq();
			break;
		}
	}

	/* 下载完成后读取升级包的大小和md5 */
	private void sendUpgradeCmd2GatewayReq() {
		log("sendUpgradeCmd2GatewayReq(). new version = " + mPalalsUpgrade.mNewVerName);
		// Looks for palals.zip in a fixed folder at the SD root and returns quietly if it is
		// absent.
		String palalsPkgSavePath = ToolFileHandler.getSDRootPath() + "/StarxPalals/" + "palals.zip";
		if (!ToolFileHandler.fileIsExists(palalsPkgSavePath)) {
			return;
		} else {
			ToolFileHandler.getFileSizes(palalsPkgSavePath);
			ToolFileHandler.md5sum(palalsPkgSavePath);
		}
	}

	/**
	 * 处理apk的升级状态
	 * 
	 * @param msg
	 */
	private void handleAppUpgradeStatus(Message msg) {
		int code = msg.arg1;
		int strId = msg.arg2;
		log("handleAppUpgradeStatus(). code = " + code);
		// Negative codes end the check, -7 also reporting that the app is current; 0 opens the
		// dialog, 1 writes strId as a percentage (strId 40 shows the progress text then '40%'),
		// and 2 closes the dialog and ends the check.
		switch (code) {
		case -7:
			mAPKUpgradeChecking = false;
			toast(ctx.getString(R.string.latestVersion));
			break;
		case -6:
		case -5:
		case -3:
		case -2:
		case -1:
			mAPKUpgradeChecking = false;
			break;
		case 0:
			startMyProgressDialog((String) msg.obj);
			System.out.println("startdownloading");
			break;
		case 1:
			log("Apk download progress: " + strId);
			changMyProgressDialogMsg(ctx.getString(R.string.download_progres) + strId + "%");
			System.out.println("startdownloading" + strId + "%");
			break;
		case 2:
			stopMyProgressDialog();
			System.out.println("");
			mAPKUpgradeChecking = false;
			break;
		}
	}

	private void toast(String content) {
		Toast.makeText(ctx, content, Toast.LENGTH_SHORT).show();
	}

	private void log(String msg) {
		Log.i("TAG", msg);
	}

	/**
	 * 启动Apk下载窗口
	 */
	private void startMyProgressDialog(String msg) {
		// An existing dialog is reused, so the message passed here is applied only when the dialog
		// is first created.
		if (mDownloadingDialog == null) {
			mDownloadingDialog = MyProgressDialog.createDialog(act);
			mDownloadingDialog.setMessage(msg);
		}
		mDownloadingDialog.show();
	}

	/**
	 * 停止Apk下载窗口
	 */
	private void stopMyProgressDialog() {
		if (mDownloadingDialog != null) {
			mDownloadingDialog.dismiss();
			mDownloadingDialog = null;
		}
	}

	/**
	 * 改变Apk下载窗口下载进度.
	 */
	private void changMyProgressDialogMsg(String msg) {
		// Expects startMyProgressDialog to have created the dialog, so code 0 has to arrive before
		// any code 1.
		mDownloadingDialog.setMessage(msg);
	}
}
