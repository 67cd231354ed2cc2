/*
 * Fetches a gateway firmware version file (verName and md5) from a server and passes it to a
 * listener as JSON with version, md5 and url. startCheckUpgrade tests the network. A worker thread
 * then downloads and parses the version file and calls the listener from that worker with code 1.
 * The handler also holds two further steps. One is a confirm dialog that returns name, md5 and URL
 * as a comma-joined string. The other is a download step that saves the firmware under StarxPalals
 * and reports percentage progress. Statuses carry plain text rather than resource ids, plus an
 * extraData string.
 */
package com.fenbevel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * [功能说明]:检测下载新版本
 */
public class StarxCheckGatewayUpgrade {
    private static String TAG = "<StarxCheckGatewayUpgrade>";

    //Activity对象
    public Activity mActivity;
    //当前上下文
    public Context mContext;
    //版本更新地址
    public String mServerUrl;
    //版本信息文件名
    public String mVerFile;
    //程序安装文件名
    public String mFirmwareFile;
    public String mCurVerName;
    /**
     * Null until getNewVerCode parses "verName" from the server file.
     */
    public String mNewVerName = null;
    /**
     * The checksum is read from the "md5" key and forwarded unchanged to the listener.
     */
    public String mMD5 = null;
    //弹出对话框通知用户更新程序
    protected static final int BEGIN_DOWNLOADFILE_PROMPTE = 0;
    //开始下载新的apk文件
    protected static final int DOWNLOAD_NEW_GATEWAY_FIRMWARE = 1;
    //更新下载进度
    protected static final int DOWNLOAD_FILE_PROGRESS = 2;
    private PalalsUpgradeStatusListener mListener;    //更新状态侦听器
    /**
     * Bound to the looper of the constructing thread. Progress percentages are forwarded as
     * decimal strings, for example "42".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //弹出对话框
                case BEGIN_DOWNLOADFILE_PROMPTE:
                    showUpgradeGatewayPrompt(msg);
                    break;
                //下载网守固件
                case DOWNLOAD_NEW_GATEWAY_FIRMWARE:
                    downloadNewGatewayFirmware();
                    break;
                //下载进度
                case DOWNLOAD_FILE_PROGRESS:
                    updateStatus(1, String.valueOf(msg.arg1));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 构造方法
     *
     * @param ctx          上下文
     * @param serverUrl    版本更新地址
     * @param firmwareFile 网守固件文件名
     */
    public StarxCheckGatewayUpgrade(Context ctx, String serverUrl, String verFile, String firmwareFile) {
        mContext = ctx;
        mServerUrl = serverUrl;
        mVerFile = verFile;
        mFirmwareFile = firmwareFile;
    }

    /**
     * 添加侦听程序
     */
    public void setListener(PalalsUpgradeStatusListener l) {
        mListener = l;
    }

    /**
     * 开始检测是否需要新的升级
     */
    public void startCheckUpgrade() {
        log("startCheckUpgrade");
        // -2 is reported synchronously; otherwise the result arrives later from a worker thread.
        if (!ToolNetworkUtil.isNetworkAvailable(mContext)) {    //网络错误
            updateStatus(-2, "网络错误");
        } else {
            downloadGatewayVerFile();
        }
    }

    /**
     * 取得最新的VersionCode信息
     */
    private boolean getNewVerCode() {
        // Needs both "verName" and "md5" as strings. Any failure reports -6 from the calling
        // worker and returns false.
        boolean bret = false;
        try {
            String verjson = ToolNetworkUtil.getContent(mServerUrl + mVerFile);
            JSONObject obj = new JSONObject(verjson);
            mNewVerName = obj.getString("verName");
            mMD5 = obj.getString("md5");
            bret = true;
        } catch (Exception e) {
            //url错误
            updateStatus(-6, "链接错误");
        }
        return bret;
    }

    /**
     * 显示升级程序对话框
     */
    private void showUpgradeGatewayPrompt(Message msg) {
        log("showUpgradeGatewayPrompt()");
        // setCancelable(false) means only the two buttons can close this dialog.
        new AlertDialog.Builder(mActivity)
                .setTitle("detects a new version")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage((String) msg.obj)
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            // Confirm does not download. It reports code 1 with extraData
                            // "name,md5,url"; for example, verName 2.0.1 gives "2.0.1," followed
                            // by the md5 and serverUrl + firmware file name.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //继续下载
                                dialog.dismiss();
                                //点击确认后回调上层Activity发送命令
                                updateStatus(DOWNLOAD_NEW_GATEWAY_FIRMWARE, "Send upgrade firmware infomation", mNewVerName + "," + mMD5 + "," + mServerUrl + mFirmwareFile);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            // -5 means the user declined the update.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //不继续下载
                                updateStatus(-5, "abandon update the new version ");
                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();
    }

    /**
     * 下载新的网关固件
     */
    private void downloadNewGatewayFirmware() {
        // Any earlier file at the save path is deleted before the background transfer starts.
        log("downloadNewApkFile()");
        final String srcUrl = mServerUrl + mFirmwareFile;
        final String savePath = ToolFileHandler.getSDRootPath() + "/StarxPalals/" + mFirmwareFile;
        //如果文件已经存在，那就删除旧文件
        ToolFileHandler.deleteFile(savePath);
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(srcUrl);
                try {
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        File file = new File(savePath);
                        //写入文件
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        long count = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            //更新下载进度
                            Message msg = new Message();
                            msg.what = DOWNLOAD_FILE_PROGRESS;
                            // count is a long, so count * 100 cannot overflow. For example, 3072
                            // of 6144 bytes gives 50.
                            msg.arg1 = (int) (count * 100 / length);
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
                    // Failure reports -3 directly from this worker thread, unlike completion,
                    // which goes through the handler.
                    e.printStackTrace();
                    //下载出错
                    updateStatus(-3, "下载失败");
                }
            }
        }.start();
    }

    /**
     * 文件下载完成后，通知下载完成
     */
    private void downloadFinish() {
        log("downloadFinish()");
        updateStatus(2, "下载完成");
    }

    /**
     * Status-only variant; the listener receives an empty extraData.
     */
    private void updateStatus(int resultCode, String msgId) {
        if (null != mListener) {
            mListener.updateStatus(resultCode, msgId, "");
        }
    }

    /**
     * [功能说明]:回调升级新状态
     *
     * @param resultCode 结果码
     * @param msgId      描述字符串
     */
    private void updateStatus(int resultCode, String msgId, String extraData) {
        if (null != mListener) {
            mListener.updateStatus(resultCode, msgId, extraData);
        }
    }


    /**
     * extraData is empty except for code 1, where it is JSON after a check or a comma-joined
     * string after the dialog.
     */
    public interface PalalsUpgradeStatusListener {
        /**
         * 更新状态
         *
         * @param resultCode 结果码
         * @param msgId      字符串id或描述信息
         */
        void updateStatus(int resultCode, String msgId, String extraData);
    }

    private static void log(String str) {
        ToolDebug.log(str);
    }


    /*** 下载服务器版本信息文件 */
    private void downloadGatewayVerFile() {
        log("downloadVersionFile()");
        // The version file is fetched off the caller's thread because it needs network I/O.
        Thread check_app_update_thread = new Thread(new Runnable() {
            public void run() {
                if (getNewVerCode()) {
                    // A failing put is only printed, so the listener may still receive a partial
                    // JSON object.
                    JSONObject jsroot = new JSONObject();
                    try {
                        jsroot.put("version", mNewVerName);
                        jsroot.put("md5", mMD5);
                        jsroot.put("url", mServerUrl + mFirmwareFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Code 1 doubles as the success code here. Listeners must tell its JSON
                    // extraData apart from the dialog's comma-joined form.
                    updateStatus(DOWNLOAD_NEW_GATEWAY_FIRMWARE, "success", jsroot.toString());
                }
            }
        });
        check_app_update_thread.start();
    }

}
