/*
 * Debug helpers: toast wrappers that share one Toast, so rapid calls replace its text instead of
 * queueing new toasts, plus verbose logging under one tag and log lines for the current time and
 * thread id.
 */
package com.fenbevel.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolDebug {
	private static final String TAG = "StarxDebug"; 
	
	private static Toast sToast = null;
	
	public static void toast(Context c, String msg){
		showTextToast(c, msg);
	}
	/**
	 * When must is false the call does nothing.
	 */
	public static void toast(Context c, String msg, boolean must){
		if(must){
			showTextToast(c, msg);
		}
	}
	public static void toast(Context c, int resId){
		showTextToast(c, c.getString(resId));
	}
	public static void toast(Context c, int resId, boolean must){
		if(must){
			showTextToast(c, c.getString(resId));
		}
	}
	
	private static void showTextToast(Context c, String msg){
		if (sToast == null) {
			// The application context is used so the cached static Toast does not keep an Activity
			// alive.
			sToast = Toast.makeText(c.getApplicationContext()/*注意此处的上下文参数*/, msg, Toast.LENGTH_SHORT);
		}else{
			sToast.setText(msg);
		}
		sToast.show();
	}
	
	public static void log(String info){
		Log.v(TAG, info);
	}
	public static void log(Context c, int resId){
		Log.v(TAG, c.getString(resId));
	}
	
	public static void printCurrentDataTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		//获取当前时间       
		String str = formatter.format(curDate); 
		log("current time is : "+str);
	}
	public static void printThreadId(){
		log("current thread id is :  " + Thread.currentThread().getId());
	}

}
