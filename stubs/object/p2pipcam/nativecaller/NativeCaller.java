/*
 * Stand-in for the camera maker's native P2P library and the IP cameras behind it (devices
 * that can't be had here). Its cameras are a JSON list read from the file that the system
 * property "nativecaller.cameras" names (default stubs/cameras.json): each has did, name, mac,
 * ip, user1..user3 and pwd1..pwd3 (user3 is the camera's admin). Like the native library it
 * answers on a thread of its own, through the BridgeService that registered for callbacks.
 * The server strings it is handed are encoded: they are passed by unread.
 */
package object.p2pipcam.nativecaller;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ken.yipc.client.BridgeService;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeCaller {
	private static final int MSG_TYPE_PPPP_STATUS = 0;
	private static final int PPPP_STATUS_ON_LINE = 2;
	private static final int PPPP_STATUS_CONNECT_FAILED = 3;
	private static final int PPPP_STATUS_INVALID_ID = 5;
	private static final long FRAME_INTERVAL_MS = 250;

	private static volatile BridgeService receiver;
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "NativeCaller");
		t.setDaemon(true);
		return t;
	});
	private static final Set<String> online = ConcurrentHashMap.newKeySet();
	private static final Map<String, Thread> streams = new ConcurrentHashMap<String, Thread>();

	public static void SetCallbackContext(BridgeService service) {
		receiver = service;
	}

	public static int PPPPInitial(String server) {
		return 0;
	}

	public static int PPPPNetworkDetect() {
		return 0;
	}

	public static void Init() {
	}

	public static void Free() {
		for (String did : online) {
			StopPPPP(did);
		}
	}

	public static int StartSearch() {
		worker.execute(() -> {
			JSONArray cameras = cameras();
			for (int i = 0; i < cameras.length(); i++) {
				JSONObject cam = cameras.optJSONObject(i);
				if (receiver != null) {
					receiver.CallBack_SearchResult(0, cam.optString("mac"), cam.optString("name"), cam.optString("did"),
							cam.optString("ip"), cam.optInt("port"));
				}
			}
		});
		return 0;
	}

	public static int StopSearch() {
		return 0;
	}

	public static int StartPPPP(String did, String user, String pwd, String server) {
		worker.execute(() -> {
			JSONObject cam = camera(did);
			int status = PPPP_STATUS_INVALID_ID;
			if (cam != null) {
				status = PPPP_STATUS_CONNECT_FAILED;
				for (int i = 1; i <= 3; i++) {
					if (cam.optString("user" + i).equals(user) && cam.optString("pwd" + i).equals(pwd)) {
						status = PPPP_STATUS_ON_LINE;
						online.add(did);
					}
				}
			}
			if (receiver != null) {
				receiver.CallBack_PPPPMsgNotify(did, MSG_TYPE_PPPP_STATUS, status);
			}
		});
		return 0;
	}

	public static int StopPPPP(String did) {
		worker.execute(() -> {
			online.remove(did);
			StopPPPPLivestream(did);
		});
		return 0;
	}

	public static int PPPPGetSystemParams(String did, int type) {
		worker.execute(() -> {
			JSONObject cam = camera(did);
			if (cam != null && online.contains(did) && receiver != null) {
				receiver.CallBack_UserParams(did, cam.optString("user1"), cam.optString("pwd1"), cam.optString("user2"),
						cam.optString("pwd2"), cam.optString("user3"), cam.optString("pwd3"), cam.optInt("model"));
			}
		});
		return 0;
	}

	public static int PPPPCameraControl(String did, int param, int value) {
		return 0;
	}

	/** While the stream runs, an online camera sends its picture a few times a second. */
	public static int StartPPPPLivestream(String did, int streamType) {
		Thread stream = new Thread(() -> {
			try {
				byte[] frame = Files.readAllBytes(Paths.get(System.getProperty("nativecaller.frame", "stubs/camera_frame.jpg")));
				while (!Thread.currentThread().isInterrupted()) {
					if (online.contains(did) && receiver != null) {
						receiver.CallBack_VideoData(did, frame, frame.length);
					}
					Thread.sleep(FRAME_INTERVAL_MS);
				}
			} catch (Exception e) {
				// stopped
			}
		}, "NativeCaller-stream-" + did);
		stream.setDaemon(true);
		Thread old = streams.put(did, stream);
		if (old != null) {
			old.interrupt();
		}
		stream.start();
		return 0;
	}

	public static int StopPPPPLivestream(String did) {
		Thread stream = streams.remove(did);
		if (stream != null) {
			stream.interrupt();
		}
		return 0;
	}

	private static JSONObject camera(String did) {
		JSONArray cameras = cameras();
		for (int i = 0; i < cameras.length(); i++) {
			JSONObject cam = cameras.optJSONObject(i);
			if (cam.optString("did").equals(did)) {
				return cam;
			}
		}
		return null;
	}

	private static JSONArray cameras() {
		try {
			String path = System.getProperty("nativecaller.cameras", "stubs/cameras.json");
			return new JSONArray(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}
}
