/*
 * Static package-manager queries: the version code and name of an installed package with
 * fallbacks, existence checks for an app or an activity, and a helper that sets an activity's
 * orientation from the display shape.
 */
package com.fenbevel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 获取包信息类
 */
public class ToolPackgeUtil {


    /**
     * 取得apk包的versionCode信息
     *
     * @param context 上下文
     * @param pakname 包名
     * @return 成功返回正确的versionCode, 失败返回-1
     */
    public static int getVerCode(Context context, String pakname) {
        // Returns -1 when the package is not installed.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(pakname, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    /**
     * 取得apk包的versionName信息
     *
     * @param context 上下文
     * @param pakname 包名
     * @return 成功返回正确的versionName, 失败返回空字符串
     */
    public static String getVerName(Context context, String pakname) {
        // Returns "" when the package is not installed. StarxCheckApkUpgrade splits this name on
        // dots, so it expects dotted numeric names.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(pakname, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    /**
     * 判断应用是否安装
     *
     * @param context 上下文
     * @param packageName  APP包名
     * @return 是否存在 true 存在
     */
    public static boolean isPackageExist(Context context, String packageName) {
        // A null or empty name returns false without querying the package manager.
        if (null == packageName || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their
            // data.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断某个界面是否存在
     * @param context 上下文
     * @param pkgName 包名
     * @param activityFullName 界面类地址，包括包名. 如：com.fenbevel.palals.PalalsMainActivity
     * @return 是否存在 true 存在
     */
    public static boolean isActivityExist(Context context, String pkgName, String activityFullName) {
        Intent in = new Intent();
        in.setClassName(pkgName, activityFullName);
        // null means no installed activity matches this explicit component.
        if (context.getPackageManager().resolveActivity(in, 0) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requests the orientation opposite to the current shape: a 1080x1920 display gets landscape,
     * and 1920x1080 or a square display gets portrait.
     */
    public static void setScreenOrientation(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 宽小于高，设置横屏，否则设置为竖屏
        if (dm.widthPixels < dm.heightPixels) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
