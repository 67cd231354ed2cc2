/*
 * Checks a server for a newer app release, asks the user, downloads the APK to external storage
 * and opens the system installer once the package name and signatures match. startCheckUpgrade
 * tests storage and network on the caller's thread. A worker thread then fetches the JSON version
 * file and compares dotted version names. mHandler carries results back to its own thread, where
 * it shows the prompt, starts the download and relays progress. Each outcome is reported to the
 * optional listener as a numeric code plus a string resource id, and some reports come straight
 * from worker threads.
 */
package com.fenbevel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fenbevel.palals_js.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * [功能说明]:检测下载新版本
 */
public class StarxCheckApkUpgrade {

    private static String TAG = "<StarxCheckApkUpgrade>";
    public boolean mInstallApkSilent = false; //静默安装

    //Activity对象
    public Activity mActivity;
    //当前上下文
    public Context mContext;
    //包名
    public String mPackageName;
    //版本更新地址
    public String mServerUrl;
    //版本信息文件名
    public String mApkVerFile;
    //程序安装文件名
    public String mApkName;
    /**
     * Stays -1 until getNewVerCode parses verCode. It is only logged; the upgrade decision uses
     * newVerName.
     */
    private int newVerCode = -1;
    private String newVerName = "";
    private AppUpgradeStatusListener mListener;    //更新状态侦听器

    //弹出对话框通知用户更新程序
    protected static final int BEGIN_DOWNLOADFILE_PROMPTE = 0;
    //开始下载新的apk文件
    protected static final int DOWNLOAD_NEW_APK_FILE = 1;
    //更新下载进度
    protected static final int DOWNLOAD_FILE_PROGRESS = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object.
     * Construct on the UI thread so that the dialog and the download start from there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //弹出对话框
                case BEGIN_DOWNLOADFILE_PROMPTE:
                    showUpgradeApkPrompt(msg);
                    break;
                //下载apk
                case DOWNLOAD_NEW_APK_FILE:
                    // Here arg1 is the download_begin string id, set by the prompt's positive
                    // button.
                    updateStatus(0, msg.arg1);
                    downloadNewApkFile();
                    break;
                //下载进度
                case DOWNLOAD_FILE_PROGRESS:
                    // Here arg1 is a percentage from 0 to 100, not a resource id, so listeners
                    // must interpret msgId according to resultCode.
                    updateStatus(1, msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 添加侦听程序
     */
    public void setListener(AppUpgradeStatusListener l) {
        // The listener is optional; without one, every status report is silently dropped.
        mListener = l;
    }

    /**
     * 构造方法
     *
     * @param ctx         上下文
     * @param pkgname     包名
     * @param serverUrl   版本更新地址
     * @param verFileName 版本信息文件名
     * @param apkName     程序安装文件名
     */
    public StarxCheckApkUpgrade(Activity activity, Context ctx, String pkgname,
                                String serverUrl, String verFileName, String apkName) {
        // Later URLs are built by plain concatenation: serverUrl + verFileName for the version
        // file and serverUrl + apkName for the package. Any separator must therefore already be
        // part of serverUrl.
        mActivity = activity;
        mContext = ctx;
        mPackageName = pkgname;
        mServerUrl = serverUrl;
        mApkVerFile = verFileName;
        mApkName = apkName;
    }

    /**
     * 开始检测是否需要新的升级
     */
    public void startCheckUpgrade() {
        // Result -1 means there is no SD root and -2 means there is no network. Otherwise the
        // check continues asynchronously.
        log("startCheckUpgrade()");
        if (ToolFileHandler.getSDRootPath() == null) {    //sd卡连接错误
            updateStatus(-1, R.string.sd_error);
        } else {
            //建立下载目录
            ToolFileHandler.createDir(ToolFileHandler.getSDRootPath() + "/StarxPalals/");
            // The download directory is created before the network test, so the save path exists
            // whenever a download later starts.
            if (!ToolNetworkUtil.isNetworkAvailable(mContext)) {    //网络错误
                updateStatus(-2, R.string.network_error);
            } else {
                checkApkVersionCode();
            }
        }
    }

    /**
     * 获取版本信息，与当前版本比较，确定是否需要下载新版本
     */
    private void checkApkVersionCode() {
        log("checkApkVersionCode()");
        // The network fetch runs on a worker thread because Android forbids network I/O on the
        // main thread.
        Thread checkApkUpdateThread = new Thread(new Runnable() {
            public void run() {
                if (getNewVerCode()) {
                    boolean isNeedUpgradeApk = false;
                    int curVerCode = ToolPackgeUtil.getVerCode(mContext, mPackageName);
                    String curVerName = ToolPackgeUtil.getVerName(mContext, mPackageName);
                    log("current Version Code = " + curVerCode + ", verName = " + curVerName);
                    log("newVerCode = " + newVerCode + ", newVerName = " + newVerName);
                    // Both names need at least three dot-separated integer fields; for example
                    // "1.2.3" gives 1, 2 and 3, and any fourth field is ignored.
                    String[] curstr = curVerName.split("\\.");
                    int cur1 = Integer.parseInt(curstr[0]);
                    int cur2 = Integer.parseInt(curstr[1]);
                    int cur3 = Integer.parseInt(curstr[2]);
                    String[] newstr = newVerName.split("\\.");
                    int new1 = Integer.parseInt(newstr[0]);
                    int new2 = Integer.parseInt(newstr[1]);
                    int new3 = Integer.parseInt(newstr[2]);
                    log("cur1 = " + cur1 + ", cur2 = " + cur2 + ", cur3 = " + cur3);
                    log("new1 = " + new1 + ", new2 = " + new2 + ", new3 = " + new3);

                    // Fields are compared in order and only a strictly higher version triggers an
                    // upgrade. For example, 1.4.9 against 1.5.0 upgrades because 5 > 4; 1.4.9
                    // against 1.4.9 does not; 2.0.0 against 1.9.9 does not.
                    if (new1 > cur1) {
                        isNeedUpgradeApk = true;
                    } else if (new1 == cur1) {
                        if (new2 > cur2) {
                            isNeedUpgradeApk = true;
                        } else if (new2 == cur2) {
                            if (new3 > cur3) {
                                isNeedUpgradeApk = true;
                            }
                        }
                    }
                    if (isNeedUpgradeApk) {    //弹出通知框
                        Message msg = new Message();
                        msg.what = BEGIN_DOWNLOADFILE_PROMPTE;
                        // The prompt text is three string resources wrapped around the current and
                        // new version names.
                        msg.obj = mContext.getString(R.string.update_1) + curVerName +
                                mContext.getString(R.string.update_2) + newVerName +
                                mContext.getString(R.string.update_3);
                        // The dialog must be shown from the handler's thread, not from this
                        // worker.
                        mHandler.sendMessage(msg);
                    } else {//已经是最新版本
                        // -7 (already latest) is reported directly from the worker thread.
                        updateStatus(-7, R.string.version_is_latest);
                    }
                }
            }
        });
        checkApkUpdateThread.start();
    }

    /**
     * 取得最新的VersionCode信息
     */
    private boolean getNewVerCode() {
        // Expects JSON whose "verCode" string parses as an int and which has "verName". Any
        // failure (network, JSON or number) reports -6 from the calling worker and returns false,
        // which stops the check without a further report.
        boolean bret = false;
        try {
            String verjson = ToolNetworkUtil.getContent(mServerUrl + mApkVerFile);
            JSONObject verJSON = new JSONObject(verjson);
            newVerCode = Integer.parseInt(verJSON.getString("verCode"));
            newVerName = verJSON.getString("verName");
            bret = true;
        } catch (Exception e) {
            //url错误
            updateStatus(-6, R.string.url_error);
        }
        return bret;
    }

    /**
     * 显示升级程序对话框
     */
    private void showUpgradeApkPrompt(Message msg) {
        log("showUpgradePrompt()");
        // AlertDialog needs an Activity, so mActivity is used here rather than mContext.
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.upgrade_new_version))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage((String) msg.obj)
                .setPositiveButton(mActivity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //继续下载
                                dialog.dismiss();
                                // The download is started through the handler, so the status-0
                                // report and the download start go through the same message path.
                                Message newmsg = new Message();
                                newmsg.what = DOWNLOAD_NEW_APK_FILE;
                                newmsg.arg1 = R.string.download_begin;
                                mHandler.sendMessage(newmsg);
                            }
                        })
                .setNegativeButton(mActivity.getString(R.string.cancle),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //不继续下载
                                updateStatus(-5, R.string.discard_upgrade);
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * 下载新版本apk文件
     */
    private void downloadNewApkFile() {
        log("downloadNewApkFile().");
        // The source and destination both reuse mApkName, so the saved file keeps the server's
        // name.
        final String srcUrl = mServerUrl + mApkName;
        final String savePath = ToolFileHandler.getSDRootPath() + "/StarxPalals/" + mApkName;
        //如果文件已经存在，那就删除旧文件
        ToolFileHandler.deleteFile(savePath);
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(srcUrl);
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // Returns a negative value when the server does not send a length, for example
                    // with chunked transfer.
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        File file = new File(savePath);
                        //写入文件
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            //更新下载进度
                            Message msg = new Message();
                            msg.what = DOWNLOAD_FILE_PROGRESS;
                            //长度未知(chunked)时不显示进度
                            msg.arg1 = length > 0 ? (int) (count * 100L / length) : 0;
                            // One progress message is sent per read, at most 1024 bytes each, so
                            // large files queue many messages.
                            mHandler.sendMessage(msg);
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    //通知Handler下载完成
                    mHandler.post(new Runnable() {
                        public void run() {
                            downloadFinish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    //下载出错
                    mHandler.post(new Runnable() {
                        public void run() {
                            downloadError();
                        }
                    });
                } finally {
                    //出错时也要关闭文件和网络流
                    try {
                        // On success the stream was already closed above; closing a
                        // FileOutputStream again has no effect.
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * 文件下载完成后，做安装动作
     */
    private void downloadFinish() {
        log("downloadFinish()");

        // Code 2 is reported before verification, so a listener may receive -3 right after it if
        // the check fails.
        updateStatus(2, R.string.download_finish);

        //完整目标文件路径
        final String saveFilePath = ToolFileHandler.getSDRootPath() + "/StarxPalals/" + mApkName;

        //安装包必须与当前已安装程序的包名和签名一致
        if (!matchesInstalledPackage(saveFilePath)) {
            // A mismatched package is deleted so that it cannot be installed later from storage.
            ToolFileHandler.deleteFile(saveFilePath);
            downloadError();
            return;
        }

        // ACTION_VIEW with the APK MIME type opens the system installer. NEW_TASK is needed
        // because mContext may not be an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(saveFilePath)), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * 检查安装包的包名和签名是否与已安装的程序相同
     */
    private boolean matchesInstalledPackage(String apkPath) {
        // Reads the signatures of the downloaded archive and of the installed package. Any
        // exception, including NameNotFoundException for the installed one, counts as no match.
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mPackageName, PackageManager.GET_SIGNATURES);
            // Rejects the archive if it could not be parsed, has no signatures, the installed
            // package reports none, or the package name differs from mPackageName.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !mPackageName.equals(archive.packageName)) {
                return false;
            }
            // The comparison is by set, so order and duplicates do not matter: {A,B} matches
            // {B,A}, but {A} does not match {A,B}.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 下载过程出错
     */
    private void downloadError() {
        // -3 covers both transfer failures and packages that fail verification.
        updateStatus(-3, R.string.download_wrror);
    }

    private static void log(String str) {
        ToolDebug.log(str);
    }

    /**
     * [功能说明]:回调升级新状态
     *
     * @param resultCode 结果码
     * @param msgId      字符串id
     */
    private void updateStatus(int resultCode, int msgId) {
        // Codes in use: -1 SD error, -2 network, -3 download or verification failure, -5 user
        // declined, -6 version file failure, -7 already latest, 0 download started, 1 progress
        // percentage, 2 download finished.
        if (null != mListener) {
            mListener.updateStatus(resultCode, msgId);
        }
    }

    /**
     * [功能说明]:回调升级新状态
     */
    public interface AppUpgradeStatusListener {
        /**
         * 更新状态
         *
         * @param resultCode 结果码
         * @param msgId      字符串id
         */
        void updateStatus(int resultCode, int msgId);
    }
}
