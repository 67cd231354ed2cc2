/*
 * Declares the Java side of a native push-notification library, loaded when the class is first
 * used, plus a small self-test. Callers initialize the module with a server address and key,
 * obtain a token, then pass that token and key to subscribe or unsubscribe on several delivery
 * channels, publish or post events, or block waiting for a direct push. Every subscribe call
 * except direct push takes a one-element id array, while each unsubscribe takes the id as a plain
 * int.
 */
package com.fenbevel.ipn;

public class iPN_API {
	
	//constant define
	public static final int iPN_PROTO_TOKEN_SIZE = 160;
	public static final int iPN_PROTO_EVENT_NAME_SIZE = 32;
	public static final int iPN_PROTO_POST_ADDITIONALINFO_SIZE = 128;
	
	/**
	 * Result codes: zero is success and each failure has its own negative value, so a native
	 * return can be compared against these names.
	 */
	public static final int iPN_Error_Success = 0;
	
	public static final int iPN_Error_Invalid_AuthCode = -1;
	public static final int iPN_Error_Invalid_Token = -2;
	public static final int iPN_Error_Max_Event = -3;
	public static final int iPN_Error_Event_Exist = -4;
	public static final int iPN_Error_Event_NotExist = -5;
	public static final int iPN_Error_SubscriberID_NotExist = -6;
	public static final int iPN_Error_Internal_Error = -7;
	public static final int iPN_Error_Table_NotExist = -8;
	public static final int iPN_Error_Already_Published = -9;
	public static final int iPN_Error_Already_Subscribed = -10;
	public static final int iPN_Error_Already_Posted= -11;
	public static final int iPN_Error_TimeOut = -12;
	public static final int iPN_Error_Connect_Error = -13;
	public static final int iPN_Error_QueryTokenPassword_Or_NotOpen= -14;
	
	static {
		try {
			// If the library is missing, the error is only printed, so the class still loads and
			// the first native call then fails with UnsatisfiedLinkError.
			System.loadLibrary("iPN_API");
		} catch (UnsatisfiedLinkError ule) {
			System.out.println("loadLibrary(iPN_API)," + ule.getMessage());
		}
	}
	
    // initialize iPN_API module
	public static native int iPN_Initialize(String serverAddress, String DesKey);   
	// DeInitialize iPN_API module         =  0 success, <0 error 
	public static native int iPN_DeInitialize();                                      
	
	// Query Token
	public static native int iPN_QueryToken(String strAccountName, String strDesKey, String strCustomData, byte[] outToken,  String strResturnInfo);

	// iPN_Debug
	public static native void iPN_Debug(int level, String logFileName);

	// =0 success, <0 error
	public static native int iPN_Subscribe_MQTTMessage(String strToken, String strDesKey, String strSubscribeData, int [] message_id);               // Subscribe Message(MQTT)
	/**
	 * The id is passed by value here, while the matching subscribe takes an int array whose
	 * element 0 the caller reads afterwards, as the self-test does.
	 */
	public static native int iPN_UnSubscribe_MQTTMessage(String strToken, String strSubscribeData, int  message_id);
	
	/**
	 * Unlike the other subscribe calls, direct push is keyed by an event name and has no id array,
	 * yet its unsubscribe still takes an int id.
	 */
	public static native int iPN_Subscribe_DirectPush(String strToken, String strDesKey, String strEventName, String strSubscribeData);                               // Subscribe DirectPush
	public static native int iPN_UnSubscribe_DirectPush(String strToken, String strEventName, int  message_id);
	
	//=0 success, <0 error
	public static native int iPN_Subscribe_SMS(String strToken, String strDesKey, String strSubscribeData, int [] message_id);               // Subscribe SMS 
	public static native int iPN_UnSubscribe_SMS(String strToken, String strSubscribeData, int  message_id);
	
	//=0 success, <0 error
	public static native int iPN_Subscribe_Email(String strToken, String strDesKey, String strSubscribeData, int [] message_id);             // Subscribe Email
	public static native int iPN_UnSubscribe_Email(String strToken, String strSubscribeData, int message_id);
	
	//=0 success, <0 error
	public static native int iPN_Subscribe_XinGe(String strToken, String strDesKey, String strSubscribeData, int [] message_id);             // Subscribe XinGe
	public static native int iPN_UnSubscribe_XinGe(String strToken, String strSubscribeData, int message_id);
	
	//=0 success, <0 error
	public static native int iPN_Subscribe_Voip(String strToken, String strDesKey, String strSubscribeData, int [] message_id);             // Subscribe VOIP
	public static native int iPN_UnSubscribe_Voip(String strToken, String strSubscribeData, int message_id);
	
	//=0 success, <0 error
	public static native int iPN_Subscribe_Uniqush(String strToken, String strDesKey, String strSubscribeData, int [] message_id);             // Subscribe Uniqush
	public static native int iPN_UnSubscribe_Uniqush(String strToken, String strSubscribeData, int message_id);
	
	//=0 success, <0 error
	public static native int iPN_Subscribe_Common(String strToken, String strDesKey, String strEventName, String strSubscribeData, int [] message_id);  // Subscribe Common Event
	/**
	 * Common events are identified by event name plus id, and the same name is passed again to
	 * unsubscribe.
	 */
	public static native int iPN_UnSubscribe_Common(String strToken, String strEventName, int message_id);
	
	// publish event
	//=0 success, <0 error
	public static native int iPN_Publish(String strToken, String strDesKey, 
			                             String strEventName, String strPublishData, String strPublisher,
			                             int nPublishType,  String strExtInfo);
	
	/**
	 * Unpublish is keyed by publisher and option data rather than by event name.
	 */
	public static native int iPN_UnPublish(String strToken, String strDesKey,
                                           String strPublisher, String strOptData); 
	//=0 success, <0 error
	public static native int 
			iPN_Post(String strToken, String strDesKey, 
					 long eventID,  // event ID  
					 String strPost 
					 );
	
	public static native int 
	      iPN_DirectPush_Wait(       
	    		             String strToken, String strDesKey, 
	    		             String strPublisher, int nTimerout
	    		             );
	

    /**
     * Exercises the call order: enable native logging, initialize against a local server, then
     * subscribe an email address with a fixed token and print what the native side left in the id
     * array.
     */
    public static void test_iPN_API_JNI() {
      
       	String DesKey = "0123456789ABCDEF";
       	iPN_Debug(-1, "./debug.log");
       	
       	iPN_Initialize("127.0.0.1", DesKey);

       	// Seeded with 1188, which the printout still shows if the native call leaves the slot
       	// untouched.
       	int [] subscriberid = new int[1];
       	subscriberid[0] = 1188;
       	iPN_Subscribe_Email("NDFGLCDNHGPNDBFGdPcBIJIMbcgFfLDJnEKNFiFNlJbHfCmOhCncnMcDkJnNlLgKhKECfNKDjOhGbEeNnLGMPNCAEHKPHIHpIAcNbPkDfBOFeHcEaFKl", DesKey, "subscriber@mail.example", subscriberid);
       	System.out.println("*8888888888888888888888  -> " + subscriberid[0]);
    }

	/**
	 * Prints the directories loadLibrary searches before running the self-test.
	 */
	public static void main(String[] args) {
		System.out.println(System.getProperty("java.library.path"));
		System.out.println("hello");
		
		test_iPN_API_JNI();
	}

}
