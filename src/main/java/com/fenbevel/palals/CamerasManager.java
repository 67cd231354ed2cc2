/*
 * Keeps the shared camera list SystemValue.arrayList in step with a JSON camera description and
 * with events from the native P2P layer. init stores a JSON array string, and a worker thread then
 * runs NativeCaller.Init, waits, and calls StartCameraPPPP. For each valid did, StartCameraPPPP
 * either rewrites the matching bean or appends a new one, and in both cases stops and restarts its
 * PPPP connection through StartPPP, which picks a server string from the did's first three
 * letters. The constructor registers this instance with BridgeService, whose status events reach
 * BSMsgNotifyData and are handed to a Handler that updates bean status and reports changes to the
 * static CameraStatusInterface. search collects device results in jsonCameras and, three seconds
 * later, reports their comma-joined dids to the static CameraSearchInterface.
 */
package com.fenbevel.palals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import ken.yipc.client.BridgeService;

import object.p2pipcam.bean.CameraParamsBean;
import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.system.SystemValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像机管理类：初始化所有摄像机，添加摄像机。
 *
 */
public class CamerasManager implements BridgeService.IpcamClientInterface, BridgeService.AddCameraInterface {
	/**
	 * Created in the constructor with the no-argument Handler, so it runs on the constructing
	 * thread's Looper. It reads messages built by BSMsgNotifyData: what is the event type, and the
	 * data Bundle carries the did and the parameter.
	 */
	private Handler PPPPMsgHandler;
	private Context ctx;
	/**
	 * Static, so every instance reports to the same listener, the one last passed to
	 * setCameraStatusInterface; when it is null, status changes are still stored but nobody is
	 * told.
	 */
	private static CameraStatusInterface cameraInterface;// 摄像头pppp状态回调
	private JSONArray ja = new JSONArray();
	/**
	 * Bundle keys written by BSMsgNotifyData and read by the handler; both sides must use the same
	 * keys.
	 */
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";
	private static CameraSearchInterface cameraSearchInterface;// 摄像头搜索结果回调
	private final int SNAPSHOT = 200;
	/**
	 * JSON array text saved by init and parsed again on every StartCameraPPPP run, which is why
	 * reloadCamera can restart all cameras without new input. It is null until init is called.
	 */
	private String cameras;
	private String did;

	/***
	 * 搜索摄像头带来的dids参数
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			// Runs on the Looper of the thread that called search. The native search is stopped
			// before the collected results are read.
			NativeCaller.StopSearch();
			StringBuilder sb = new StringBuilder();
			// Joins each collected did with commas and no trailing comma; two results with dids A1
			// and B2 give "A1,B2".
			for (int i = 0; i < jsonCameras.length(); i++) {
				JSONObject camera = new JSONObject();
				try {
					camera = (JSONObject) jsonCameras.get(i);
					String did = camera.getString("did");
					if (i != jsonCameras.length() - 1) {
						did = did + ",";
					}
					sb.append(did);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 回调进行添加设备
			if (cameraSearchInterface != null) {
				cameraSearchInterface.callBackCameraSearchResult(sb.toString());
			}
			// Starts an empty buffer so the next search does not report old results.
			jsonCameras = new JSONArray();
		}
	};

	/**
	 * 启动搜索线程
	 */
	public void search() {
		// The native search runs on its own thread. The new Handler binds to the caller's Looper,
		// so search must be called from a Looper thread such as the main thread, and the result
		// arrives there after 3000 ms.
		new Thread(new SearchThread()).start();
		Handler handler = new Handler();
		handler.postDelayed(updateThread, 3000);
	}

	// 通知更新摄像头状态的接口。由调用该类的人实现。在manager的pppp消息处理那边回调处理业务。
	public interface CameraStatusInterface {
		void callBackCameraStatus(String did, int status);
	}

	// 设置监听器
	public static void setCameraStatusInterface(CameraStatusInterface pi) {
		cameraInterface = pi;
	}

	// 更新摄像头网络状态. 更新成功就返回true，否则false.
	public synchronized boolean updateCameraStatus(String did, int status) {
		log("updateCameraStatus(). did = " + did + ", status = " + status);
		boolean res = false;
		int size = SystemValue.arrayList.size();

		for (int i = 0; i < size; i++) {
			CameraParamsBean bean = SystemValue.arrayList.get(i);
			String strDid = bean.getDid();
			if (did.equals(strDid)) {
				int _status = bean.getStatus();
				if (_status != status) {
					bean.setStatus(status);
					res = true;
				}
				break;
			}
		}
		return res;
	}

	// 更新摄像头网络类型。未使用。
	public boolean updateCameraType(String did, int mode) {
		return false;
	}

	public CamerasManager(Context contex) {
		PPPPMsgHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bd = msg.getData();
				// getInt gives 0 when the key is absent.
				int msgParam = bd.getInt(STR_MSG_PARAM);
				int msgType = msg.what;
				String did = bd.getString(STR_DID);
				Log.d("test", "did==" + did + "  msgType=" + msgType);
				switch (msgType) {
				case 0:// pppp状态
					// Case 0 carries a connection status; nothing follows unless the stored value
					// changed.
					boolean statusIsChanged = updateCameraStatus(did, msgParam);
					if (statusIsChanged) {
						// Status 2 is treated as online. System params of type 13 are requested at
						// once, then a separate thread sends two camera control commands 500 ms
						// apart so the sleeps do not block the handler's thread. The listener is
						// told immediately, without waiting for those commands.
						if (msgParam == 2) {// 在线
							NativeCaller.PPPPGetSystemParams(did, 13);
							new Thread() {
								@Override
								public void run() {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									NativeCaller.PPPPCameraControl(did, 0, 1);
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									NativeCaller.PPPPCameraControl(did, 13, 500);
								}
							}.start();
							if (cameraInterface != null) {
								cameraInterface.callBackCameraStatus(did, msgParam);
							}
						}
						// These five statuses stop the PPPP connection before the listener hears
						// of them. Any other changed status is stored on the bean without a
						// callback.
						if ((msgParam == 5) || (msgParam == 3) || (msgParam == 6) || (msgParam == 7) || (msgParam == 8)) {
							NativeCaller.StopPPPP(did);
							if (cameraInterface != null) {
								cameraInterface.callBackCameraStatus(did, msgParam);
							}
						}
					}
					break;
				case 1:// pppp模式
					updateCameraType(did, msgParam);
					break;
				// Snapshot messages are only logged.
				case SNAPSHOT:
					log("SNAPSHOT");
					break;
				}
			}
		};
		this.ctx = contex;
		// From here on BridgeService delivers search results, status events and user params to
		// this instance.
		BridgeService.setAddCameraInterface(this);
		BridgeService.setIpcamClientInterface(this);
	}

	/**
	 * Fills ja with two sample camera entries at indexes 0 and 1 and prints the array; an
	 * exception part-way leaves ja partly filled.
	 */
	private void joininJson() {
		JSONObject jo1 = new JSONObject();
		JSONObject jo2 = new JSONObject();
		try {
			jo1.put("user", "admin");
			jo1.put("seat", "seat");
			jo1.put("id", "6");
			jo1.put("tosaveintodb", true);
			jo1.put("parent", "2");
			jo1.put("busname", "p2p");
			jo1.put("addarm", "yes");
			jo1.put("name", "YIPC");
			jo1.put("fullmodelno", "STARX-Camera-0001");
			jo1.put("bind", "p2p=PTP-000001-EXAMP");
			jo1.put("password", "<camera-password>");
			jo1.put("did", "PTP-000001-EXAMP");
			jo2.put("user", "admin");
			jo2.put("seat", "seat");
			jo2.put("id", "5");
			jo2.put("tosaveintodb", true);
			jo2.put("parent", "2");
			jo2.put("busname", "p2p");
			jo2.put("addarm", "yes");
			jo2.put("name", "YIPC");
			jo2.put("fullmodelno", "STARX-Camera-0001");
			jo2.put("bind", "p2p=PTP-000002-EXAMP");
			jo2.put("password", "<camera-password>");
			jo2.put("did", "PTP-000002-EXAMP");
			ja.put(0, jo1);
			ja.put(1, jo2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("ja=" + ja.toString());
	}

	/**
	 * Starts BridgeService, then runs PPPP initialisation and network detection on a background
	 * thread. If detection returns within 1000 ms, that thread sleeps another second, so it lasts
	 * at least about one second. NativeCaller.Init runs on the caller's thread right away and does
	 * not wait for the background thread.
	 */
	public void initPPCNIPCam() {
		log("initPPCNIPCam()");
		Intent intent = new Intent();
		intent.setClass(ctx, BridgeService.class);
		ctx.startService(intent);
		new Thread(new Runnable() {
			public void run() {
				try {
					NativeCaller.PPPPInitial("PFTDLREKSQHYEILVPAPDSYLNLKHXIBLTPNELAUHUASEHAVEESUARSWAOPELPLMLXSXPGSQLOPHLQPASTLRPILKPDLNLS-$$");
					Log.d("test-server", "SystemValue.SystemSerVer");
					long lStartTime = new Date().getTime();
					NativeCaller.PPPPNetworkDetect();
					long lEndTime = new Date().getTime();
					if ((lEndTime - lStartTime) <= 1000)
						Thread.sleep(1000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();

		NativeCaller.Init();

	}

	/**
	 * 准备初始化摄像头
	 * 
	 * @param cameraJson
	 */
	public void init(String cameraJson) {
		System.out.println("cameraJson=" + cameraJson);
		// Kept so reloadCamera can rebuild every connection from the same text.
		cameras = cameraJson;// 把传来的参数保存，用作摄像头的初始化；
		new Thread(new StartPPPPThread()).start();
	}

	/**
	 * 重载摄像头：用init()保存的参数重新启动所有摄像头
	 */
	public void reloadCamera() {
		new Thread(new StartPPPPThread()).start();
	}

	/**
	 * 初始化后启动所有摄像头的PPPP
	 */
	class StartPPPPThread implements Runnable {
		@Override
		public void run() {
			// Init runs first and a 500 ms pause follows before connections start; any exception
			// is dropped silently.
			try {
				NativeCaller.Init();
				Thread.sleep(500);
				StartCameraPPPP();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 启动camera的PPPP
	 * 
	 * Json格式:{"name": "camera1", "did": "hahaha000002",
	 * "user":"admin","password": "123456"}
	 */
	public void StartCameraPPPP() {
		try {
			// Each entry needs string values for name, did, user and password. A missing key
			// throws, and the catch below ends the whole loop, so later entries are not started. A
			// null cameras string also lands in a catch.
			JSONArray ja2 = new JSONArray(cameras);
			for (int i = 0; i < ja2.length(); i++) {
				JSONObject jsonCamera = (JSONObject) ja2.get(i);
				String name = jsonCamera.getString("name");
				String did = jsonCamera.getString("did");
				String user = jsonCamera.getString("user");
				String password = jsonCamera.getString("password");
				// Invalid dids are skipped rather than aborting the loop.
				if (isDIDValid(did) == false) {
					log("无效的DID： " + did);
					continue;
				}
				int index = getCameraIndexFromDid(did);
				if (-1 != index) {
					log("camera exist!");
					// For an existing camera the old and new did are the same, so the bean keeps
					// its did while its name and credentials are replaced and its connection
					// restarts.
					updateOldCamera(did, name, did, user, password);
				} else {
					// 增加新的摄像头DID
					addNewCamera(name, did, user, password);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * 
	 * did是否验证通过
	 * 
	 * @param did
	 * @return true 验证通过
	 */
	private boolean isDIDValid(String did) {
		boolean res = true;
		// A did is rejected when it is null, contains a space or has fewer than 5 characters;
		// "AB12" fails on length. This also guarantees the three characters StartPPP cuts from the
		// did.
		if ((did == null) || (did.contains(" ")) || (did.length() < 5)) {
			res = false;
		}
		return res;
	}

	/**
	 * 根据did，获取这个摄像头在SystemValue.arrayList中的索引
	 * 
	 * @param did
	 * @return 索引，未找到为-1
	 * 
	 */
	public static int getCameraIndexFromDid(String did) {
		// Static linear scan without a lock, returning the first index whose did matches; did must
		// not be null.
		int index = -1;
		log("getCameraIndexFromDid(). did = " + did);

		ArrayList<CameraParamsBean> camList = SystemValue.arrayList;
		int size = camList.size();
		for (int i = 0; i < size; i++) {
			CameraParamsBean cam = camList.get(i);
			System.out.println("cam.getDid()=" + cam.getDid());
			if (did.equals(cam.getDid())) {
				index = i;
				break;
			}
		}
		log("index = " + index);
		return index;
	}

	/**
	 * 增加新摄像头，并开启摄像头的pppp
	 */
	private boolean addNewCamera(String name, String did, String user, String pwd) {
		// A new bean starts with authority 0 and status -1. The handler later replaces the status
		// when BridgeService reports one.
		CameraParamsBean bean = new CameraParamsBean();
		bean.setAuthority(0);
		bean.setName(name);
		bean.setDid(did);
		bean.setUser(user);
		bean.setPwd(pwd);
		bean.setStatus(-1);// 设置默认的网络状态为离线

		log("new camera. name = " + bean.getName() + ", did = " + bean.getDid() + ", user = " + bean.getUser());

		// A null user becomes admin before the bean is stored, and StartPPP below reads the user
		// from the bean, so the connection uses admin too.
		if (bean.getUser() == null) {
			log("user is null. use default: admin");
			bean.setUser("admin");
		}

		// Same lock as updateCameraStatus, so an append does not overlap a status scan on the same
		// object.
		synchronized (CamerasManager.this) {
			SystemValue.arrayList.add(bean);
		}

		/** 初始摄像机状态 */
		NativeCaller.StopPPPP(bean.getDid());
		/** 重新启动P2P */
		StartPPP(bean.getDid(), bean.getUser(), bean.getPwd());
		return true;
	}

	/**
	 * Expects a JSON object with olddid, name, did, user and password. If parsing fails part-way,
	 * fields read so far keep their values, the rest stay null, and updateOldCamera is still
	 * called.
	 */
	public void updateCamera(String camera) {
		String oldDid = null;
		String newName = null;
		String newDid = null;
		String newUser = null;
		String newPwd = null;
		JSONObject jsonCamera;
		try {
			jsonCamera = new JSONObject(camera);
			oldDid = (String) jsonCamera.get("olddid");
			newName = (String) jsonCamera.get("name");
			newDid = (String) jsonCamera.get("did");
			newUser = (String) jsonCamera.get("user");
			newPwd = (String) jsonCamera.get("password");
			System.out.println("oldDid=" + oldDid + ",newName=" + newName + ",newDid=" + newDid + ",newUser=" + newUser);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		updateOldCamera(oldDid, newName, newDid, newUser, newPwd);
	}

	/**
	 * 修改摄像机对象
	 */
	private boolean updateOldCamera(String oldDID, String name, String did, String user, String pwd) {
		// Every bean whose did equals oldDID is rewritten, since the loop does not stop at the
		// first match. Its status resets to -1, params of type 4 are requested, and the connection
		// is stopped and restarted under the new did.
		log("updateOldCamera(). oldDID = " + oldDID + ", new did = " + did);
		boolean res = false;
		ArrayList<CameraParamsBean> list = SystemValue.arrayList;
		int size = list.size();
		for (int i = 0; i < size; i++) {

			CameraParamsBean bean = list.get(i);
			String strDid = bean.getDid();
			if (oldDID.equals(strDid)) {
				bean.setName(name);
				bean.setDid(did);
				bean.setUser(user);
				bean.setPwd(pwd);
				bean.setStatus(-1);// 设置默认的网络状态为离线
				if (bean.getUser() == null) {
					log("user is null.. use default: admin");
					bean.setUser("admin");
				}
				NativeCaller.PPPPGetSystemParams(did, 4);
				NativeCaller.StopPPPP(did);
				StartPPP(did, user, pwd);
				res = true;
			}
		}
		return res;
	}

	/**
	 * 移除摄像机
	 * 
	 * @param did
	 *            摄像头的did
	 */
	public synchronized void removeCamera(String did) {
		// The connection is stopped before the bean leaves the list. The did must be in the list,
		// because the found index is used directly for get and remove.
		System.out.println("暂停要删除的摄像头did=" + did);
		NativeCaller.StopPPPP(did);
		int index = getCameraIndexFromDid(did);
		System.out.println("找到他的序列=" + index);
		ArrayList<CameraParamsBean> camList = SystemValue.arrayList;
		System.out.println("camList.get(index);=" + camList.get(index));
		SystemValue.arrayList.remove(index);
		System.out.println("删除成功");
		System.out.println("length=" + SystemValue.arrayList.size());
	}

	private void createP2PDevIfCamExist() {
		Log.i("TAG", "createP2PDevIfCamExist()");
		ArrayList<CameraParamsBean> list = SystemValue.arrayList;
	}

	/**
	 * 建用Server启动pppp
	 */
	public void StartPPP(String did, String user, String pwd) {

		// Used when the did's prefix matches none of the tags below.
		String server = "SVTDEHAYLOSQTBHYPAARPCPFLKLQSTPNPDTAEIHUPLASEEPIPKAOSUPESXLXPHLUSQLVLSPALNLTLRLKLOLMLP-$$";
		// The first three characters select the server, compared case-insensitively, and the first
		// matching branch wins. For example the did PTP-000001-EXAMP gives the tag PTP and takes
		// the PTP branch. The did needs at least three characters.
		String serTag = did.substring(0, 3);
		if (serTag.equalsIgnoreCase("PHP")) {
			server = "PFTDLREKSQHYEILVPAPDSYLNLKHXIBLTPNELAUHUASEHAVEESUARSWAOPELPLMLXSXPGSQLOPHLQPASTLRPILKPDLNLS-$$";
			Log.d("server", "server-PHP");
		} else if (serTag.equalsIgnoreCase("ESS")) {
			server = "SVLXLRLQLKSTLUPFHUIAPLEELVLPIHIBIEAOIFEMSQPDENELPALOHWHZERLNEOHYLKEPEIHUHXEGEJEEEKEH-$$";
			Log.d("server", "server-ESS");
		} else if (serTag.equalsIgnoreCase("PSD")) {
			Log.d("server", "server-PSD");
			server = "EJTDICSTSQPDPGATPALNEMLMLKHXTASVPNAWSZHUEHPLPKEEARSYLOAOSTLVLULXLQPISQPFPJPAPDLSLRLKLNLPLT-$$";
		} else if ((serTag.equalsIgnoreCase("NIP")) || (serTag.equalsIgnoreCase("MCI")) || (serTag.equalsIgnoreCase("MSE"))
				|| (serTag.equalsIgnoreCase("MDI")) || (serTag.equalsIgnoreCase("MIC")) || (serTag.equalsIgnoreCase("MSI"))
				|| (serTag.equalsIgnoreCase("MTE")) || (serTag.equalsIgnoreCase("MUI")) || (serTag.equalsIgnoreCase("WBT"))) {
			Log.d("server", "server-\u01bd\u0328NEO");
			server = "ATTDASPCSUSQAREOSTPAPESVAYLKSWPNLOPDHYHUEIASLTEETAPKAOPFLMLXLRPGSQSULNLQPAPELOLKLULP-$$";
		} else if ((serTag.equalsIgnoreCase("HDT")) || (serTag.equalsIgnoreCase("DFT")) || (serTag.equalsIgnoreCase("DFZ"))
				|| (serTag.equalsIgnoreCase("AJT"))) {
			Log.d("server", "server-\u01bd\u0328AJT");
			server = "ATTDSXIASQSUSTEKPASVAZLKTAPCPNPHAUHUPEPDSWEEPFTBAOPKLULXLRPGSQLOLNLQPALPPLLKLVLM-$$";
		} else if ((serTag.equalsIgnoreCase("CPT")) || (serTag.equalsIgnoreCase("PIP"))) {
			Log.d("server", "server-\u01bd\u0328CPTCAM");
			server = "LPTDAVIASQLOSTEKPAHYSSLKSYPIPNSXAUHUEIPDSWEEASPCAOPHLVLXLRPGSQSULNLQPAPELMLKLSLO-$$";
		} else if (serTag.equalsIgnoreCase("JDF")) {
			Log.d("server", "server-JDF");
			server = "PFTDIBTASQLNSZPAHXLOELLKHYSSEHPNAVPKHUARPJEESTEISXAOASPCSULXPHLUSQPDLTPALNPELRLKLOLMLP-$$";
		} else if (serTag.equalsIgnoreCase("MEY")) {
			Log.d("server", "server-MEY");
			server = "EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$";
		} else if (serTag.equalsIgnoreCase("MIL")) {
			Log.d("server", "server-MIL");
			server = "SVTDLRSWSQSUIBPEPAHXAYLMLKEHTAARPNELPGHULOPFAVEESTSXPKAOHYEIPDLXPHLQSQASLPSUPAPELOLSLKLNLRLU-$$";
		} else if (serTag.equalsIgnoreCase("PSD")) {
			Log.d("server", "server-PSD");
			server = "EJTDICSTSQPDPGATPALNEMLMLKHXTASVPNAWSZHUEHPLPKEEARSYLOAOSTLVLULXLQPISQPFPJPAPDLSLRLKLNLPLT-$$";
		} else if (serTag.equalsIgnoreCase("RSZ")) {
			Log.d("server", "server-RSZ");
			server = "ASTDHXEHSUSQELPAARTBSYLKSTSVLQPNPDLNPEHUAVEEHXPLPIAOEHPFSXLXARSTLOSQPHPAPDLVLSLKLNLPLR-$$";
		}

		else if ((serTag.equalsIgnoreCase("JWE")) || (serTag.equalsIgnoreCase("WNS")) || (serTag.equalsIgnoreCase("TSD"))
				|| (serTag.equalsIgnoreCase("OPC"))) {
			Log.d("server", "server-WNS");
			server = "SVTDIBEKSQEIAUPFPALVPJLKASPCSYPNELSWHUSUAVHXEEEHARLPAOPESXSTLXPHPGSQLOLQPIPAPDLMLTLKLNLSLR-$$";
		}

		else if ((serTag.equalsIgnoreCase("EST")) || (serTag.equalsIgnoreCase("CTW"))) {
			Log.d("server", "server-EST");
			server = "PFTDSTAXSWSQPDASEPPASUPELULKLNSZLPPNHXPJPGHUEHLOAZEEHYEITBAOARLMASLXSTLTLQSQPDSUPLPAPELOLVLKLNLR-$$";
		}

		else if ((serTag.equalsIgnoreCase("PIX")) || (serTag.equalsIgnoreCase("IPC"))) {
			Log.d("server", "server-PIX");
			server = "EJTDAVAUSQLOHYPDPAEISWPCLKLNPLHXPNSXPGHUASEHPHEEARATSVAOSUPFLULXLRLQSQPELOLVPASTLPPDLKLNLM-$$";
		}

		else if ((serTag.equalsIgnoreCase("DYN")) || (serTag.equalsIgnoreCase("PAR"))) {
			Log.d("server", "server-PAR");
			server = "LPTDHXEKSQHZEHPAARAVLKSTEJAUPNPDSWHUATLNEEHXSXAOEHSVPGLXARLQSQPFSTPAPDPHLKLNLPLR-$$";
		}

		else if (serTag.equalsIgnoreCase("HTS")) {
			Log.d("server", "server-HTS");
			server = "SVTDPDLNPHSQEITAPAHXPFASLKSWPNEHARLRHUSUPKEESTLPPEAOPGLXLQLOSQLVPIPAPDLSPCLKLNLULM-$$";
		}

		else if (serTag.equalsIgnoreCase("TWS")) {
			Log.d("server", "server-TWS");
			server = "LPTDIBSWSQEILMHWPALTSTLKPDELASPNAVPGHUSUEGAQEEAYSXAOLNTASSLXPHLQSQPEPCLMPAPKLOLKLRLU-$$";
		}

		else if (serTag.equalsIgnoreCase("XXC")) {
			Log.d("server", "server-XXC");
			server = "PFTDELEKSQLOAVHYPAEIHXASLKSYPCPNSXAUHUSUSWPIEEPELPEHAOARPGLULXPHLQSQLOSTLRPAPDLVLMLKLNLSLT-$$";
		}

		else if (serTag.equalsIgnoreCase("PTP")) {
			Log.d("server", "server-PTP");
			server = "PFTDLREKSQHYEILVPAPDSYLNLKHXIBLTPNELAUHUASEHAVEESUARSWAOPELPLMLXSXPGSQLOPHLQPASTLRPILKPDLNLS-$$";
		}

		else if (serTag.equalsIgnoreCase("HVC")) {
			Log.d("server", "server-HVCnew");
			server = "PFTDSXSWSQSZEIPAASPCLKLNAYHXPNPHPGHUEHTAPJEESUARAOSTLPPKLXLRLQSQLTPEPALOLMLKPDLULN-$$";
		}

		else if (serTag.equalsIgnoreCase("ZLA")) {
			Log.d("server", "server-WBJ");
			server = "SVTDEHARELSQHYAZPASTAVLKPDEIPFPNLNHXASHUEHSULQEELSSXAOTBPLLXARSTPHSQPELVPAPDLRLKLNLOLP-$$";
		}

		else if ((serTag.equalsIgnoreCase("MHK")) || (serTag.equalsIgnoreCase("EPC"))) {
			Log.d("server", "server-MHK");
			server = "ATTDLREKSQEIIBELPAHXAUASLKSUPESVPNAVSWHUEHPLPFEELVLMAOARLPSTLXSXPGSQPKPHPAPDLULOLKLNLQLR-$$";
		}

		else if (serTag.equalsIgnoreCase("GOS")) {
			Log.d("server", "server-GOS");
			server = "LPTDSXSWSQLOPGLQPAHYPHLRLKSTPITAPNIBIAHUEIEKAUEEASELAVAOSUPDPKLXSXSWSQPEPGLQPALOPHLRLKLNLSLU-$$";
		}

		else if (serTag.equalsIgnoreCase("NTP")) {
			Log.d("server", "server-\u01bd\u0328NTP");
			server = "HZTDHYSTTASQSXSWPAEJEGLKEIAQPJPNASPDPKHUPHPGEEATSSAOSUSVPFLXPELNLUSQLRLQPALPPCLKLOLMLT-$$";
		} else if (serTag.equalsIgnoreCase("IVT")) {
			Log.d("server", "server-IVT");
			server = "PFTDAUPESQEMLOPASXPKLKHYSTAWPNSWEIHUSYASEEPGPDAOLPPHLXLQSUSQPIPEPALRLULKLOLNLS-$$";
		}

		else if (serTag.equalsIgnoreCase("ZEO")) {
			Log.d("server", "server-ZEO");
			server = "ATTDSXLQSQEIIAAZPAASPKLKARSVPCPNPHEKHUSTTBPLEESUAUPFAOPDLSSWLXLRPGSQPELQLVPALOLULKLNLPLM-$$";
		}
		else if (serTag.equalsIgnoreCase("KSC")) {
			Log.d("server", "server-\u01bd\u0328KLX");
			server = "SVTDSXSWSQPELNTBPAHXLSLOLKEHARSTPNPHPGHUPDPLPFEELNHXAOEHPJPCLXLRLQSQARLVLPPASTPDLKLNLTLM-$$";
		}

		else if (serTag.equalsIgnoreCase("BLM")) {
			Log.d("server", "server-\u01bd\u0328BLM");
			server = "PFTDSXEKSQPEEGSTPALOHYLKEILPPNPHAUHUASAQSSEESUSWPJAOPDPLPILXLRPGSQPEPCLMPALOLQLTLKLNLVLS-$$";
		}

		else if ((serTag.equalsIgnoreCase("OBJ")) || (serTag.equalsIgnoreCase("SIP")) || (serTag.equalsIgnoreCase("ESN"))
				|| (serTag.equalsIgnoreCase("ZLD")) || (serTag.equalsIgnoreCase("TCM")) || (serTag.equalsIgnoreCase("IPC"))
				|| (serTag.equalsIgnoreCase("BSI")) || (serTag.equalsIgnoreCase("MEG"))) {
			Log.d("server", "server-\u01bd\u0328BLM");
			server = "EJTDHXEHIASQARSTEIPAPHATLKASPDEKPNLNLTAUHUHXSULVEESVSWAOEHPKLULXARSTPGSQPDLNPEPALRPFLKLOLQLP-$$";
		} else {
			Log.d("server", "server-OBJ");
		}
		Log.d("test", "server:" + serTag);
		// Starts the connection with the chosen server. Its status changes come back through
		// BSMsgNotifyData.
		NativeCaller.StartPPPP(did, user, pwd, server);
	}

	/**
	 * Log函数
	 * 
	 * @param msg
	 */
	private static void log(String msg) {
		// Every message uses the same tag, so all of them can be filtered together.
		Log.i("CameraManager", msg);
	}

	/**
	 * 更新摄像头中的用户权限
	 * 
	 * @param did
	 * @param user1
	 * @param pwd1
	 * @param user2
	 * @param pwd2
	 * @param user3
	 * @param pwd3
	 * @param model
	 */
	public void updateUserAuthority(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3, int model) {
		// Only the first bean with the did is changed. Its stored user and password are compared
		// with the camera's pairs: matching pair 3 gives authority 0, matching pair 2 gives 1, and
		// anything else gives 2. user3 and user2 must not be null.
		for (CameraParamsBean bean : SystemValue.arrayList) {
			String strDId = bean.getDid();
			if (strDId.equals(did)) {
				bean.setThreeMode(model);
				String strUser = bean.getUser();
				String strPwd = bean.getPwd();
				if (user3.equals(strUser) && pwd3.equals(strPwd)) {
					bean.setAuthority(0);
				} else if (user2.equals(strUser) && pwd2.equals(strPwd)) {
					bean.setAuthority(1);
				} else {
					bean.setAuthority(2);
				}
				break;
			}
		}
	}

	/***
	 * 接收SearchThread线程的结果dids。
	 */
	private JSONArray jsonCameras = new JSONArray();

	@Override
	public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
		JSONObject jsonCamera = new JSONObject();
		try {
			jsonCamera.put("did", strDeviceID);
			jsonCamera.put("name", strName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		jsonCameras.put(jsonCamera);
	}

	/**
	 * 搜索摄像头
	 */
	private class SearchThread implements Runnable {
		@Override
		public void run() {
			Log.d("tag", "startSearch");
			// Results come back through callBackSearchResultData while updateThread waits three
			// seconds.
			NativeCaller.StartSearch();
		}
	}

	/**
	 * 设置摄像头搜索结果回调
	 * 
	 * @param pi
	 */

	public static void setCameraSearchInterface(CameraSearchInterface pi) {
		// Static, shared by all instances; when it is null, updateThread still clears the results
		// without reporting them.
		cameraSearchInterface = pi;
	}

	/**
	 * 摄像头搜索结果回调接口
	 * 
	 */
	public interface CameraSearchInterface {
		void callBackCameraSearchResult(String searchResult);
	}

	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		log("BSMsgNotifyData. did = " + did);
		Bundle bd = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt(STR_MSG_PARAM, param);
		bd.putString(STR_DID, did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);
	}

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3, int model) {
		updateUserAuthority(did, user1, pwd1, user2, pwd2, user3, pwd3, model);
	}

}
