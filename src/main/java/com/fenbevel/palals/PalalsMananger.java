/*
 * Finds gateways on the local Wi-Fi network and checks for gateway firmware upgrades. search picks
 * a random TCP port, starts a listener on it, then broadcasts a UDP message carrying this device's
 * Wi-Fi IP and that port to port 12000. Each gateway that connects back gets its own reader
 * thread, which appends its reply to a list shared under that list's monitor. When no connection
 * arrives within the accept timeout, the listener clears the running flag and hands the
 * deduplicated replies, as JSON, to the static callback. onCheckPalals separately runs one upgrade
 * check at a time and forwards its outcome.
 */
package com.fenbevel.palals;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.fenbevel.util.StarxCheckGatewayUpgrade;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PalalsMananger {
	private Context ctx;
	private String TAG = "FenbeVelUtils";
	public PalalsMananger(Context ctx){
		this.ctx = ctx;
	}
	/**
	 * True from the start of a search until the listener times out; reader threads only store
	 * replies while it is set, so replies that finish reading after the timeout are dropped.
	 */
	private boolean mSearchThreadRunning = false;
	private TCPServerRunnable mSearchThread = null;
	private int SEARCH_TCP_LISTEN_PORT = 13000;
	private int SEARCH_TCP_ACCEPT_TIMEOUT = 5000;
	private int SEARCH_TCP_READ_TIMEOUT = 3000;
	/**
	 * Static, so the most recent callback set by any instance receives every search result.
	 */
	private static SearchResultInterface searchResult;
	
	private ArrayList<String> mSearchResult = null;
	
	
	private int SEARCH_BROADCAST_GATEWAY_PORT = 12000;
	
	class TCPReadDataRunnable implements Runnable {
		private Socket socket;

		public TCPReadDataRunnable(Socket s) {
			this.socket = s;
		}

		public void run() {
			try {
				logi("reading data from gateway...");
				InputStream inputStream = socket.getInputStream();
				byte data[] = new byte[128];
				// Returns -1 when nothing arrives within 3000 ms or the read fails, so such a
				// connection adds nothing; at most 128 bytes of a reply are kept.
				int size = readWithTimeout(inputStream, data,
						SEARCH_TCP_READ_TIMEOUT);

				if (-1 != size) {
					String result = new String(data, 0, size);
					synchronized (mSearchResult) {
						if (mSearchThreadRunning) {
							mSearchResult.add(result);
						}
					}
				}
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	// Accepts gateway replies on a random port until the accept timeout, then reports the collected results.
	class TCPServerRunnable implements Runnable {

		public void run() {
			try (ServerSocket serverSocket = new ServerSocket(
						SEARCH_TCP_LISTEN_PORT)) {
				serverSocket.setSoTimeout(SEARCH_TCP_ACCEPT_TIMEOUT);
				// The loop ends only through an exception, normally the accept timeout; the
				// timeout restarts with each accept, so a search lasts until 5000 ms pass with no
				// new connection.
				while (true) {
					Socket socket = serverSocket.accept();
					logi("get one gateway tcp connect");
					new Thread(new TCPReadDataRunnable(socket)).start();
				}

			} catch (Exception e) {
				logw("exit TCP Listen thread");
				synchronized (mSearchResult) {
					mSearchThreadRunning = false;
				}
				handleSearchPalalsResult(mSearchResult);
			}
		}
	}
	
	public void search(SearchResultInterface si){
		logi("searchPalals()");
		// Refreshed on every call, so a result reports the callid of the latest search call, even
		// one that only re-broadcast.
		callid = System.currentTimeMillis();
    	setSearchPalalsInterface( si);
		// A search already in progress keeps its port and result list; this only sends another
		// broadcast, and its replies join the same list.
		if (mSearchThreadRunning) {
			new Thread(new Runnable() {
				public void run() {
					sendSearchGatewayBroadcast();
				}
			}).start();

		} else {
			mSearchThreadRunning = true;
			if (null == mSearchResult) {
				mSearchResult = new ArrayList<String>();
			} else {
				mSearchResult.clear();
			}

			// 先选好端口，广播线程要读它
			Random rand = new Random();
			// Gives a port from 20000 to 59999 inclusive.
			SEARCH_TCP_LISTEN_PORT = rand.nextInt(40000) + 20000;
			mSearchThread = new TCPServerRunnable();
			new Thread(mSearchThread).start();

			new Thread(new Runnable() {
				public void run() {
					sendSearchGatewayBroadcast();
				}
			}).start();
		}
	}

	private void sendSearchGatewayBroadcast() {
		logi("sendSearchGatewayBroadcast()");
		String myIP = getWiFiIP();
		// Tells gateways where to connect back: our IP and TCP listen port
		String sendData = "search_palals:" + myIP + ":" + SEARCH_TCP_LISTEN_PORT;

		DatagramSocket searchSocket = null;

		allowMulticast(ctx);
		
		try {
			// Binds the local socket to the same port it sends to; any failure here or in sending
			// is only logged, and the socket is still closed and the lock released below.
			searchSocket = new DatagramSocket(SEARCH_BROADCAST_GATEWAY_PORT);
			byte[] sendBuf = new byte[sendData.length()];
			DatagramPacket sendPacket = new DatagramPacket(sendBuf,
					sendBuf.length);
			byte[] bSendByte = sendData.getBytes();
			sendPacket.setData(bSendByte);
			sendPacket.setLength(bSendByte.length);
			sendPacket.setPort(SEARCH_BROADCAST_GATEWAY_PORT);
			InetAddress broadcastAddress = InetAddress
					.getByName(FenbeVelConst.SEARCH_BROADCAST_ADDRESS);
			sendPacket.setAddress(broadcastAddress);
			searchSocket.send(sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
			logw("Exception! " + e.getMessage());
		}
		
		if(null != searchSocket){
			searchSocket.close();
			searchSocket = null;
		}
		releaseMulticast();
	}
	
	private WifiManager.MulticastLock multicastLock;
	private void releaseMulticast() {
		if (null != multicastLock)
			multicastLock.release();
		
	}
	
	private String getWiFiIP() {
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(true);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiinfo.getIpAddress();
		return intToIp(ipAddress);

	}
	
	/**
	 * Takes the lowest byte as the first octet, e.g. 0x0101A8C0 gives 192.168.1.1.
	 */
	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	
	// 多个搜索广播线程共用一个计数锁，每次acquire都有对应的release
	private synchronized void allowMulticast(Context c) {
		WifiManager wifi = (WifiManager) c
				.getSystemService(Context.WIFI_SERVICE);

		if (null == multicastLock)
			multicastLock = wifi.createMulticastLock("multicast.test");
		multicastLock.acquire();
	}
	private void handleSearchPalalsResult(ArrayList<String> mResult) {
		logi("handleSearchPalalsResult");
    	JSONObject jsonroot = new JSONObject();
    	JSONArray jsonarray = new JSONArray();
    	
    	try {
			jsonroot.put("message", "Success");
			jsonroot.put("code", 1);
			jsonroot.put("method", "searchPalals");
			jsonroot.put("callid", String.valueOf(callid));
							
		} catch (Exception e) {
			e.printStackTrace();
		}
 
    	int size = 0;
    	
		ArrayList<String> result;
		// Copies under the lock so reader threads still finishing cannot change the list while it
		// is processed.
		synchronized (mResult) {
			result = new ArrayList<String>(mResult);
		}
		
		
		size = result.size();
		// An empty search still reports success, with an empty "palals" array.
		if(size == 0){
			try {
				jsonroot.put("palals", jsonarray);			
			} catch (Exception e) {
				e.printStackTrace();
			}
			logw("NO Result");
	    	if(null != searchResult){
	    		searchResult.callBackSearchResult(jsonroot.toString());
		}
		return;
		}
		// The set removes identical replies, and the array order follows the set, not arrival
		// order.
		Set<String> strSet = new HashSet<String>(result);
		Iterator<String> ite = strSet.iterator();
		int i = 0;
		
		while(ite.hasNext()){
			// Each reply is read as comma-separated fields: field 0 is the DID and field 2 the
			// password; a reply with fewer than three fields throws after DID is set, leaving an
			// object with only DID.
			String[] split = ite.next().split(",");
			JSONObject jo = new JSONObject();
			try {
				jo.put("DID", split[0]);
				jo.put("Password", split[2]);
			} catch (Exception e) {
			}					
			jsonarray.put(jo);
			i++;
		}
    	try {
    		jsonroot.put("palals", jsonarray);   		
		} catch (Exception e) {
			e.printStackTrace();
		}
    	if(null != searchResult){
    		searchResult.callBackSearchResult(jsonroot.toString());
    	}
	}
	
	private long callid;
    private int readWithTimeout(final InputStream inputStream, final byte[] b,
			int msec) {
    	logi("readWithTimeout");
		int readByte = -1;
		ExecutorService executor = Executors.newFixedThreadPool(2);
		Callable<Integer> readTask = new Callable<Integer>() {
			public Integer call() throws Exception {
				return inputStream.read(b, 0, b.length);
			}
		};

		// Runs the blocking read on a pool thread so the caller can give up after msec; the caller
		// closes the socket afterwards.
		Future<Integer> future = executor.submit(readTask);
		try {
			readByte = future.get(msec, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			logw("exception!!");
		}
		
		future.cancel(true);
		executor.shutdown();

		return readByte;
	}
    
    
    public static void setSearchPalalsInterface(SearchResultInterface searchIn){
    	searchResult = searchIn;
    }
    
    
    public interface SearchResultInterface{
    	void callBackSearchResult(String result);
    }
    
    /**
     * Returns -2 when param is not valid JSON, -3 when it has no "gateway_password" or that value
     * is not a string, and 0 otherwise.
     */
    private int checkModifyPasswordParams(String param){
    	JSONObject jroot;
    	int result = -2;
    	try {
			jroot = new JSONObject(param);
			result = -3;
	    	try {
				String pwd = (String)jroot.get("gateway_password");
				result = 0;
			} catch (Exception e1) {
				
			}
		} catch (JSONException e2) {

		}
		
    	return result;
    }
    
    private PalalsCheckCallBack mListener;
    private StarxCheckGatewayUpgrade mPalalsUpgrade;
    private StarxCheckGatewayUpgrade.PalalsUpgradeStatusListener mPalalsListener;
    private final int PALALS = 4; 
    private boolean mPalalsUpgradeChecking = false;
    public interface PalalsCheckCallBack {
		public void checkStatus(int code, String info);
	}
    
    public void onCheckPalals(PalalsCheckCallBack cb) {
		setCallBack(cb);
		// While a check is running, a new call only replaces the callback, which then gets the
		// running check's result.
		if (!mPalalsUpgradeChecking) {
			mPalalsUpgradeChecking = true;

			mPalalsUpgrade = new StarxCheckGatewayUpgrade(ctx,
					FenbeVelConst.PALALS_UPGRADE_SERVER_URL,
					FenbeVelConst.PALALS_UPGRADE_VERJSON,
					FenbeVelConst.PALALS_UPGRADE_FIRMWARE);
			mPalalsListener = new StarxCheckGatewayUpgrade.PalalsUpgradeStatusListener() {
				@Override
				public void updateStatus(int code, String strId, String info) {

					switch (code) {

					// Checker code -6 is reported as -1; -2 and 1 pass through unchanged. Any
					// other code leaves the checking flag set and is not forwarded.
					case -6:
						mPalalsUpgradeChecking = false;
						if (mListener != null) {
							mListener.checkStatus(-1, info);
						}
						break;
					case -2:
						mPalalsUpgradeChecking = false;
						if (mListener != null) {
							mListener.checkStatus(-2, info);
						}
						break;
					case 1:
						mPalalsUpgradeChecking = false;
						if (mListener != null) {
							mListener.checkStatus(1, info);
						}
						break;

					}
				}
			};

			mPalalsUpgrade.setListener(mPalalsListener);
			mPalalsUpgrade.startCheckUpgrade();
		}
	}
	public void setCallBack(PalalsCheckCallBack l) {
		mListener = l;
	}
    private void logi(String msg){
    	Log.i(TAG, msg);
    }
    
    private void logw(String msg){
    	Log.w(TAG, msg);
    }
    
}
