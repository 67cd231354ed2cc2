/*
 * Subscribes and unsubscribes a device for four push channels: XinGe, MQTT self push, email and
 * VoIP, all through the native iPN_API. Each public update method stores its callback in a static
 * field and then starts a new thread. That thread picks the subscribe or unsubscribe helper, and
 * each helper calls iPN_Initialize before its own native request. The MQTT and email helpers keep
 * their subscriber ids in the "sp_palals" preferences, while the XinGe and VoIP ids come from the
 * caller. Results reach callbacks on the worker thread, not the caller's thread.
 */
package com.fenbevel.palals;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenbevel.ipn.iPN_API;

public class NotifyMananger {
	
	/**
	 * Used only to open the "sp_palals" preferences and to reach system services and the content
	 * resolver when building the device id.
	 */
	private Context ctx;
	private final int NOTIFICATION=5;
	/**
	 * Log tag used by logi and logv.
	 */
	private final String TAG = "NotifiManager";
	
	/**
	 * Passed as the key argument to every iPN_Initialize call and to every subscribe and
	 * unsubscribe call in this class.
	 */
	private String gAESKey= "0123456789ABCDEF";
	
	/**
	 * 构造函数
	 * @param contex Activity Context
	 */
	public NotifyMananger(Context contex){
		ctx=contex;
	}
	
	
	
	
	/*=========================================================================================
	 * 信鸽用户
	 *=========================================================================================*/
	private static onXinGeCallBack callback;
	
	 
	/**
	 * The field is static, so the callback set last by any instance is the one invoked, even by a
	 * worker thread started earlier.
	 */
	private void setXinGeCallBack(onXinGeCallBack on){
		callback=on;
	}
	
	
	
	/**
	 * 信鸽推送
	 * @param isSubscribe: "yes" subscribe, others unsubscribe
	 * @param xingeId    华兴用户ID
	 * @param subscribetoken 联网用户Token
	 * @param xingeToken  信鸽推送Token
	 */
	public void updateXGPush(final String isSubscribe,final String xingeId,final String subscribetoken,final String xingeToken,onXinGeCallBack on) {
		setXinGeCallBack(on);

		// The native work runs off the calling thread, and t is neither kept nor joined, so
		// updateXGPush returns before any result exists.
		Thread t = new Thread(new Runnable() {

			public void run() {

				try {
					int rc;
					// Only the exact string "yes" subscribes, so "Yes" or "" unsubscribes; a null
					// isSubscribe throws here and ends in onFailed(-14, -1).
					if(isSubscribe.equals("yes")){
						rc=subscribeXinGe(xingeId,subscribetoken,xingeToken);
					}else{
						rc=unsubscribeXinGe(xingeId,subscribetoken);
					}
					// rc is only logged here because subscribeXinGe and unsubscribeXinGe call the
					// callback themselves.
					logi ("rc="+rc);
					
				} catch (NullPointerException | NumberFormatException e) {
					// -14 marks a caught NullPointerException, or the NumberFormatException that
					// Integer.valueOf throws for a non-numeric or null id. Other exceptions are
					// only printed and reach no callback.
					e.printStackTrace();
					if (callback != null)
						callback.onFailed(-14, -1);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		t.start();

	}
	

	/**
	 * 订阅信鸽用户
	 * @param subscribeToken 用户Token
	 * @return  0 success others unsuccess
	 */
	private int subscribeXinGe(String xingeId,String subscribeToken,String xinGeToken) {
		
		// Integer.valueOf turns "123" into 123; a non-numeric string throws NumberFormatException,
		// which is caught in the worker thread.
		int mXinGeId = Integer.valueOf(xingeId);
		System.out.println ( "mXinGeId=" + mXinGeId );
		
		
		int rc = 0;
		// A one-element array lets iPN_Subscribe_XinGe write back a subscriber id; it starts as
		// the caller's id.
		int[] SubscriberID = { mXinGeId };

	

		// Initialization runs before every XinGe request, with an init string that differs from
		// the one used for MQTT, email and VoIP.
		iPN_API.iPN_Initialize("HGHANBPOHBPBPONAcOeKkOfBeNBEjeLBJpcAOLjJkAGEEbhIbHMBcPGEkBGGiNdFEHPOKDLgKCnFoNiHpDJOjCkHkGGMkINOKPlFLgDFFdoJiFnCcCaBBGpMjI", gAESKey);
		rc = iPN_API.iPN_Subscribe_XinGe ( subscribeToken, gAESKey, xinGeToken, SubscriberID );
		if (0 == rc) {
			System.out.println ( "rc=" + rc );
			System.out.println ( "The return SubscriberID=" + SubscriberID[0] );
			if (callback != null)
				callback.onSuccess(rc, SubscriberID[0]);
			
		} else {
			System.out.println ( "rc=" + rc );
			System.out.println ( "iPN_Subscribe_XinGe Failed!\n" );
			System.out.println ( "rc=" + rc);
			// On failure the callback gets the array value, which is still the parsed id unless
			// the native call changed it.
			if (callback != null)
				callback.onFailed(rc, SubscriberID[0]);
		}
		
		return rc;
	}

	
	
	/**
	 * 删除信鸽订阅用户
	 * @param subscribeToken
	 * @return 0 success others failed.
	 */
	private int unsubscribeXinGe(String xingeId,String subscribeToken) {
		int mXinGeId = Integer.valueOf(xingeId);
		System.out.println ( "mXinGeId=" + mXinGeId );
		int rc = 0;
		int[] unSubscriberID = { mXinGeId };

		// The subscribe helpers other than subscribeXinGe, and all the unsubscribe helpers, make
		// this debug call before initializing.
		iPN_API.iPN_Debug ( -1, "./debug.log" );

		iPN_API.iPN_Initialize("HGHANBPOHBPBPONAcOeKkOfBeNBEjeLBJpcAOLjJkAGEEbhIbHMBcPGEkBGGiNdFEHPOKDLgKCnFoNiHpDJOjCkHkGGMkINOKPlFLgDFFdoJiFnCcCaBBGpMjI", gAESKey);


		// Unsubscribe passes the id as a plain int, so nothing is written back.
		rc = iPN_API.iPN_UnSubscribe_XinGe ( subscribeToken, gAESKey, unSubscriberID[0] );


		if (0 == rc) {
			System.out.println ( "iPN_UnSubscribe_XinGe Succeed!\n" );
			System.out.println ( "The return unSubscriberID=" + unSubscriberID[0] );
			// A successful unsubscribe reports 0 as the subscriber id.
			if (callback != null)
				callback.onSuccess(rc, 0);
		} else {
			System.out.println ( "iPN_Subscribe_XinGe Failed!\n" );
			System.out.println ( "rc=" + rc);
			if (callback != null)
				callback.onFailed(rc, unSubscriberID[0]);
		}
	
		return rc;
	}
	
	
	
	/*=========================================================================================
	 * 自身推送用户
	 *=========================================================================================*/
	private static onPalalsPushCallBack palalsPushcallback;
	
	/**
	 * Static like the XinGe callback: the latest registration wins for every thread still running.
	 */
	private void setPalalsPushCallBack(onPalalsPushCallBack on){
		palalsPushcallback=on;
	}
	
	
	/**
	 * sdk self mqtt push
	 * @param isSubscribe
	 * @param subsctibeToken
	 */
	public void updatePalalsPush(final boolean isSubscribe ,final String subsctibeToken,onPalalsPushCallBack on){
		setPalalsPushCallBack(on);

		Thread t = new Thread(new Runnable() {

			public void run() {

				try {
					// An exception here, such as the NullPointerException for a device with no
					// id, reaches the callback like the others below.
					String uniqeid = getUniqueId ( );
					int rc;
					// A non-null subscsribeToken is not checked on the subscribe path; only
					// unsubscribePalalsPush rejects a null token.
					if(isSubscribe)
						rc=subscribePalalsPush(subsctibeToken,uniqeid);
					else
						rc = unsubscribePalalsPush(subsctibeToken);
					
					// The palals helpers only return rc, so this thread delivers the callback: 0
					// gives onSuccess, any other value gives onFailed.
					if(rc==0){
						if(palalsPushcallback!=null)
							palalsPushcallback.onSuccess(rc);
					}else
						if(palalsPushcallback!=null)
							palalsPushcallback.onFailed(rc);
					logi ("rc="+rc);
				} catch (NullPointerException e) {
					e.printStackTrace();
					if (palalsPushcallback != null)
						palalsPushcallback.onFailed(-14);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		t.start();
	}
	
	/**
	 * 订阅主体推送方法
	 * @param subscribeToken
	 * @param uniqueid
	 * @return
	 */
	private int subscribePalalsPush(String subscribeToken,String uniqueid) {
		// "sp_palals" (private) keeps the ids between runs. An MQTTID of 0 means no active
		// subscription.
		SharedPreferences setting = ctx.getSharedPreferences ( "sp_palals", Context.MODE_PRIVATE );
	

		// An MQTTID that was never stored reads as 0 and seeds the array sent to
		// iPN_Subscribe_MQTTMessage.
		int mMQTTId = setting.getInt ( "MQTTID", 0);
		System.out.println ( "MQTTID="+mMQTTId);
				
		int rc = 0;

		iPN_API.iPN_Debug ( -1, "./debug.log" );
		iPN_API.iPN_Initialize("BHHKNDFMPLHMDFFMLBgDeAMGcMBeNOJPaDmChKnJgGHKgPCHiLbCMHmHDJPGbOmOKJkMcFbPkICJbPHNEEiGfPPAMMaCGPanKGgKjLmPMNmGljALeBaGhIeImLCK", gAESKey);

		int[] SubscriberID = new int[1];
		SubscriberID[0] = mMQTTId;
		
		rc = iPN_API.iPN_Subscribe_MQTTMessage ( subscribeToken, gAESKey, uniqueid, SubscriberID );

		if (0 == rc) {
			System.out.println ( "iPN_Subscribe_MQTTMessage Succeed!\n" );
			System.out.println ( "The return SubscriberID=" + SubscriberID[0] );
			// Stores the id the native call returned so that unsubscribePalalsPush can find it
			// later; commit writes synchronously, which is acceptable on this worker thread.
			setting.edit().putInt ( "MQTTID", SubscriberID[0] ).commit ();
		} else {
			System.out.println ( "iPN_Subscribe_MQTTMessage Failed!\n" );
			System.out.println ( "rc=" + rc );
		}
		
		return rc;
		
	}
	
	
	
	/**
	 * 删除订阅主体推送方法
	 * @param subscribeToken
	 * @return
	 */
	private int unsubscribePalalsPush(String subscribeToken) {
		SharedPreferences setting = ctx.getSharedPreferences ( "sp_palals", Context.MODE_PRIVATE );
		
		
		// A null token returns -1 without any native call, so the thread reports onFailed(-1).
		if(subscribeToken==null){
			return -1;
		}
		
		
		
		
		
		int rc ;
		// Here the default is -1, not 0, so an id that was never stored passes the zero check and
		// -1 is sent to the native call.
		int mMQTTId = setting.getInt ( "MQTTID", -1);
		System.out.println ( "MQTTID="+mMQTTId);
		
		
	
		
		// 0 is written after a successful unsubscribe, so a second unsubscribe returns -1 at once.
		if(mMQTTId==0){
			return -1;
		}

		System.out.println ( "mMqttId=" +mMQTTId);
		int[] unSubscriberID = { mMQTTId };

		iPN_API.iPN_Debug ( -1, "./debug.log" );


		iPN_API.iPN_Initialize("BHHKNDFMPLHMDFFMLBgDeAMGcMBeNOJPaDmChKnJgGHKgPCHiLbCMHmHDJPGbOmOKJkMcFbPkICJbPHNEEiGfPPAMMaCGPanKGgKjLmPMNmGljALeBaGhIeImLCK", gAESKey);

		rc = iPN_API.iPN_UnSubscribe_MQTTMessage ( subscribeToken, gAESKey, unSubscriberID[0] );

		if (0 == rc) {
			System.out.println ( "iPN_UnSubscribe_MQTTMessage Succeed!\n" );
			System.out.println ( "The return unSubscriberID=" + unSubscriberID[0] );
			// Resetting to 0 marks that no MQTT subscription is active.
			setting.edit().putInt("MQTTID", 0).commit();
		} else {
			System.out.println ( "iPN_UnSubscribe_MQTTMessage Failed!\n" );
			System.out.println ( "rc=" + rc );
		}

		
		return rc;

	}

	
	/*=========================================================================================
	 * 邮箱推送用户
	 *=========================================================================================*/
	
	private static onEmailCallBack emailcallback;
	
	private void setEmailCallBack(onEmailCallBack on){
		emailcallback=on;
	}
	

	/**
	 * 邮箱推送
	 * @param isSubscribe
	 * @param email
	 * @param subscribetoken
	 * @param on
	 */
	public void updateMailPush(final boolean isSubscribe,final String email,final String subscribetoken,onEmailCallBack on){
		setEmailCallBack(on);
		Thread t = new Thread ( new Runnable ( ) {

			public void run() {

				try {
					int rc;
					if(isSubscribe)
						rc=subscribeEmail(subscribetoken, email);
					else
						rc=unsubscribeEmail(subscribetoken);
					// As in updatePalalsPush, the email helpers only return rc and this thread
					// chooses onSuccess or onFailed.
					if(rc==0){
						if(emailcallback!=null)
							emailcallback.onSuccess(rc);
					}else
						if(emailcallback!=null)
							emailcallback.onFailed(rc);
					logi ("rc="+rc);
				} catch (NullPointerException e) {
					e.printStackTrace();
					if (emailcallback != null)
						emailcallback.onFailed(-14);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		} );

		t.start ();
	}
	

	/**
	 * Works like subscribePalalsPush but uses the EMAILID key and passes the email address to the
	 * native call.
	 */
	private int subscribeEmail(String subscribetoken,String email) {
		SharedPreferences setting = ctx.getSharedPreferences("sp_palals", Context.MODE_PRIVATE);
	
		
		System.out.println ( "emailAddress=" + email );
		
		// 0 when no email subscription has been stored yet.
		int mEmailId = setting.getInt("EMAILID", 0);
		System.out.println ( "mEmailId=" + mEmailId );
		int rc = 0;
		int[] SubscriberID = { mEmailId };
		
		iPN_API.iPN_Debug ( -1, "./debug.log" );
		
		iPN_API.iPN_Initialize("BHHKNDFMPLHMDFFMLBgDeAMGcMBeNOJPaDmChKnJgGHKgPCHiLbCMHmHDJPGbOmOKJkMcFbPkICJbPHNEEiGfPPAMMaCGPanKGgKjLmPMNmGljALeBaGhIeImLCK", gAESKey);

		rc = iPN_API.iPN_Subscribe_Email ( subscribetoken, gAESKey, email, SubscriberID );
		if (0 == rc) {
			System.out.println ( "iPN_Subscribe_Email Succeed!\n" );
			System.out.println ( "The return SubscriberID=" + SubscriberID[0] );
			
			// Keeps the returned id so that unsubscribeEmail can send it later.
			setting.edit().putInt("EMAILID", SubscriberID[0]).commit();
		} else {
			System.out.println ( "iPN_Subscribe_Email Failed!\n" );
			System.out.println ( "rc=" + rc );
		}
		return rc;
	}
	

	private int unsubscribeEmail(String subscribetoken) {
	
		SharedPreferences setting = ctx.getSharedPreferences("sp_palals", Context.MODE_PRIVATE);
		
		int rc ;
		// The default is -1, so a missing key goes on to the native call, while a stored 0 stops
		// below with -1.
		int mEmailId = setting.getInt("EMAILID", -1);
		System.out.println ( "mEmailId=" +mEmailId );
		
		if(mEmailId==0){
			return -1;
		}

		System.out.println ( "mEmailId=" + mEmailId );
		int[] unSubscriberID = { mEmailId };

		iPN_API.iPN_Debug ( -1, "./debug.log" );


		iPN_API.iPN_Initialize("BHHKNDFMPLHMDFFMLBgDeAMGcMBeNOJPaDmChKnJgGHKgPCHiLbCMHmHDJPGbOmOKJkMcFbPkICJbPHNEEiGfPPAMMaCGPanKGgKjLmPMNmGljALeBaGhIeImLCK", gAESKey);


		rc = iPN_API.iPN_UnSubscribe_Email ( subscribetoken, gAESKey, unSubscriberID[0] );

		if (0 == rc) {
			System.out.println ( "iPN_UnSubscribe_Email Succeed!\n" );
			System.out.println ( "The return unSubscriberID=" + unSubscriberID[0] );
			// 0 marks that no email subscription is active, so the next unsubscribe returns -1
			// without a native call.
			setting.edit().putInt("EMAILID", 0).commit();
		} else {
			System.out.println ( "iPN_UnSubscribe_Email Failed!\n" );
			System.out.println ( "rc=" + rc );
		}

		
		return rc;

	}



	/*=========================================================================================
	 * VoiP推送用户
	 *=========================================================================================*/
	private static onVoipCallBack voipcallback;
	
	/**
	 * Static, so the same last-registration-wins rule applies as for the other callbacks.
	 */
	private void setVoipCallBack(onVoipCallBack on){
		voipcallback=on;
	}
	
	/**
	 * Voip  Push
	 * @param isSubscribe
	 * @param voipid
	 * @param token
	 * @param cellphone
	 * @param on
	 */
	public void updateVoipPush(final boolean isSubscribe,final String voipid,final String token,final String cellphone,onVoipCallBack on){
		setVoipCallBack(on);

		Thread t = new Thread ( new Runnable ( ) {

			public void run() {

				try {
					int rc;
					if(isSubscribe)
						rc=subscribeVoip(voipid,token,cellphone);
					else
						rc=unsubscribeVoip(voipid,token);
					// As with XinGe, subscribeVoip and unsubscribeVoip call voipcallback
					// themselves, and rc is only logged.
					logi ("rc="+rc);
				} catch (NullPointerException | NumberFormatException e) {
					e.printStackTrace();
					if (voipcallback != null)
						voipcallback.onFailed(-14, -1);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		} );

		t.start ();
	}
	
	/**
	 * 订阅电话号码
	 * @param voipid 华兴ID
	 * @param subscribeToken 联网用户ID
	 * @param cellphone  联网电话号码
	 * @return 0 success others unsuccess
	 */
	private int subscribeVoip(String voipid, String subscribeToken,String cellphone) {
		
		
		// A non-numeric or null voipid throws here, before any native call, and ends in
		// onFailed(-14, -1).
		int mVoipId = Integer.valueOf ( voipid );
		System.out.println ( "mVoipId=" + mVoipId );
			
		System.out.println ( "ip=" + cellphone );
		
		
		int rc = 0;
		// Seeded with the caller's id; iPN_Subscribe_Voip may replace it, and the callback reports
		// the value it ends with.
		int[] SubscriberID = { mVoipId };

		iPN_API.iPN_Debug ( -1, "./debug.log" );
		iPN_API.iPN_Initialize("BHHKNDFMPLHMDFFMLBgDeAMGcMBeNOJPaDmChKnJgGHKgPCHiLbCMHmHDJPGbOmOKJkMcFbPkICJbPHNEEiGfPPAMMaCGPanKGgKjLmPMNmGljALeBaGhIeImLCK", gAESKey);




		// cellphone is the value being subscribed, and the token and key go in the same argument
		// order as the other subscribe calls.
		rc = iPN_API.iPN_Subscribe_Voip ( subscribeToken, gAESKey, cellphone, SubscriberID );
		if (0 == rc) {
			System.out.println ( "iPN_Subscribe_Voip Succeed!\n" );
			System.out.println ( "The return SubscriberID=" + SubscriberID[0] );
			if (voipcallback != null)
				voipcallback.onSuccess(rc, SubscriberID[0]);
			
		} else {
			System.out.println ( "iPN_Subscribe_Voip Failed!\n" );
			System.out.println ( "rc=" + rc);
			if (voipcallback != null)
				voipcallback.onFailed(rc, SubscriberID[0]);
		}
		return rc;
	}
	
	
	
	/**
	 * 删除电话号码的订阅
	 * @param voipId
	 * @param subscribeToken
	 * @return 0 success others unsuccess
	 */
	private int unsubscribeVoip(String voipId ,String subscribeToken) {


		// The VoIP id always comes from the caller, because no VoIP id is kept in preferences.
		int mVoipId = Integer.valueOf(voipId);
		int rc = 0;

		int[] unSubscriberID = { mVoipId };

		iPN_API.iPN_Debug ( -1, "./debug.log" );


		iPN_API.iPN_Initialize("BHHKNDFMPLHMDFFMLBgDeAMGcMBeNOJPaDmChKnJgGHKgPCHiLbCMHmHDJPGbOmOKJkMcFbPkICJbPHNEEiGfPPAMMaCGPanKGgKjLmPMNmGljALeBaGhIeImLCK", gAESKey);

		rc = iPN_API.iPN_UnSubscribe_Voip ( subscribeToken, gAESKey, unSubscriberID[0] );

		if (0 == rc) {
			System.out.println ( "iPN_UnSubscribe_Voip Succeed!\n" );
			System.out.println ( "The return unSubscriberID=" + unSubscriberID[0] );
			// Success reports 0 as the subscriber id, as unsubscribeXinGe does.
			if (voipcallback != null)
				voipcallback.onSuccess(rc, 0);
		} else {
			System.out.println ( "iPN_UnSubscribe_Voip Failed!\n" );
			System.out.println ( "rc=" + rc );
			if (voipcallback != null)
				voipcallback.onFailed(rc, unSubscriberID[0]);
		}
		return rc;
	}

	
	
	
	
	/*=========================================================================================
	 * 工具类
	 *=========================================================================================*/
	
	private String getUniqueId(){
		// Only adds logging to generateUniqueId; updatePalalsPush sends the result as the device
		// id for the MQTT subscription.
		String id = generateUniqueId ( );


		logi (  "unique id = " + id);

		return id;
	}

	// Falls back from ANDROID_ID to IMEI, WLAN MAC and Bluetooth MAC; truncated to 20 chars
	private String generateUniqueId(){
		// id stays null only if all four sources throw, and then the length check below throws a
		// NullPointerException.
		String id = null;



		try {
			// A later source is tried only when the one before it throws; a source that returns
			// null is not skipped, and the null goes to the length check.
			String szAndroidID = Settings.Secure.getString ( ctx.getContentResolver ( ), Settings.Secure.ANDROID_ID );
			logi (  "szAndroidID = " + szAndroidID);

			id = szAndroidID;
		} catch (Exception e) {
			e.printStackTrace ( );

			try {
				TelephonyManager TelephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
				String szImei = TelephonyMgr.getDeviceId ( );
				logi ("szImei = " + szImei );

				id = szImei;
			} catch (Exception e1) {
				e1.printStackTrace ( );

				try {
					WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
					// Removing the colons turns the 17-character MAC form into 12 hex characters.
					String szWLANMAC = wm.getConnectionInfo ( ).getMacAddress ( ).replace ( ":", "" );
					logi ("szWLANMAC = " + szWLANMAC);

					id = szWLANMAC;
				} catch (Exception e2) {
					e2.printStackTrace ( );

					try {
						String szBTMAC = BluetoothAdapter.getDefaultAdapter ( ).getAddress ( ).replace ( ":", "" );
						logi ("szBTMAC = " + szBTMAC);

						id = szBTMAC;
					} catch (Exception e3) {
						e3.printStackTrace ( );
					}
				}
			}
		}

		// Longer ids are cut, so a 24-character id keeps only its first 20 characters; shorter ids
		// are returned unchanged.
		if (id.length ( ) > 20) {
			id = id.substring ( 0, 20 );
		}

		return id;
	}

	
	
	
	
	
	/**
	 * Info-level logging under TAG, used for return codes and the device id.
	 */
	private void logi(String msg){
		Log.i ( TAG, msg );
	}
	
	
	private void logv(String msg){
		Log.v ( TAG,msg);
	}
	
	
	
	/*-----------------inner  call back interface--------------*/
	
	public interface onXinGeCallBack{
		/**
		 * onFailed(-14, -1) means a NullPointerException, or a NumberFormatException for the id,
		 * was caught in the worker thread. Otherwise rc is the native result.
		 */
		public void onSuccess(int rc,int subscriberId);
		/**
		 * On failure subscriberId is the id sent to or returned by the native call; on success it
		 * is the returned id after subscribe and 0 after unsubscribe.
		 */
		public void onFailed(int rc,int subscriberId);
	}
	
	/**
	 * Follows the same rules as onXinGeCallBack: onFailed(-14, -1) for a caught
	 * NullPointerException or NumberFormatException, otherwise the native rc.
	 */
	public interface onVoipCallBack{
		public void onSuccess(int rc,int subscriberId);
		public void onFailed(int rc,int subscriberId);
	}
	
	/**
	 * rc is 0 on success, or the native code; it is -1 when the stored EMAILID is 0, and -14 after
	 * a caught NullPointerException.
	 */
	public interface onEmailCallBack{
		public void onSuccess(int rc);
		public void onFailed(int rc);
	}
	
	/**
	 * rc is 0 on success, or the native code; it is -1 for a null unsubscribe token or a stored
	 * MQTTID of 0, and -14 after a caught NullPointerException.
	 */
	public interface onPalalsPushCallBack{
		public void onSuccess(int rc);
		public void onFailed(int rc);
	}
	
}
