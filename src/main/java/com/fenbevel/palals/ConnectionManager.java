/*
 * Starts and stops the native P2P tunnel agent for one device id and password, together with the
 * local status server the agent reports to. connectP2P records the credentials and, unless a start
 * is already under way, checks the agent's state: if it is stopped, random ports are chosen, the
 * status server is started, and after a delay the agent is launched on another thread.
 * disConnectP2P stops the agent and allows a new start; disConnectPalals also stops the camera
 * sessions listed in SystemValue.
 */
package com.fenbevel.palals;

import android.util.Log;

import com.fenbevel.p2ptunnel.Agent;
import com.fenbevel.p2ptunnel.P2PStatusServer;

import java.util.Random;

import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.system.SystemValue;

public class ConnectionManager {
	/**
	 * 0
	 */
	final static int JNI_P2P_STATUS_UNKNOWN = 0;
	/**
	 * 1
	 */
	final static int JNI_P2P_STATUS_CONNECTING = 1;
	/**
	 * 2
	 */
	final static int JNI_P2P_STATUS_NO_NETWORK = 2;
	/**
	 * 3
	 */
	final static int JNI_P2P_STATUS_CONNECT_WRONG_DID = 3;
	/**
	 * 4
	 */
	final static int JNI_P2P_STATUS_CONNECT_WRONG_PWD = 4;
	/**
	 * 5
	 */
	final static int JNI_P2P_STATUS_CONNECT_FAIL = 5;
	/**
	 * 6
	 */
	final static int JNI_P2P_STATUS_SESSION_CLOSED = 6;
	/**
	 * 7
	 */
	final static int JNI_P2P_STATUS_CONNECTED = 7;
	/**
	 * 1
	 */
	final static int CONNECT_STATUS_CONNECTING = 1;
	/**
	 * -1
	 */
	final static int JNI_P2P_STATUS_NOT_INIT = -1;
	/**
	 * -1
	 */
	final static int CONNECT_STATUS_WRONG_DID = -1;
	/**
	 * -2
	 */
	final static int CONNECT_STATUS_WRONG_PASSWORD = -2;
	/**
	 * -3
	 */
	final static int CONNECT_STATUS_CONNECTED = -3;
	/**
	 * -4
	 */
	final static int CONNECT_STATUS_DISCONNECT = -4;


	final static int CONNECT_STATUS_SUCCESS = 0;
	private P2PStatusServer mP2PSS;
	/**
	 * Set on the first start and cleared only by disConnectP2P, so later connectP2P calls just
	 * replace did and password.
	 */
	private boolean IsConnecting = false;
	private final int JNI_AGENT_STATUS_STOP = 0;
	private final int JNI_AGENT_STATUS_RUN = 1;
	private String did;
	private String password;
	private int p2pLocalPort = -1;
	/**
	 * P2P穿透已连接：-3 <br>
	 * P2P穿透连接中：1 <br>
	 * P2P穿透未连接：-4 <br>
	 * Did错误：-1 <br>
	 * 密码错误：-2 <br>
	 * 连接成功： 0 <br>
	 *
	 */
	private int mP2PConnStatus = -1;
	private String ssIP = "127.0.0.1";
	private int ssPort;
	private String mAESKey = "0123456789ABCDEF";
	private String mInitString = "AACCEIAFKDNKHMNDEFCJFLBAGAMIDJMOCNBJBECHFPMIPILBGHACGKOGCCKHMNOBAEJPLADGKEIIAMDMJGJNIPEIMELOAEGFBLDHGOANJKLK";
	/**
	 * public void connectP2P(String did, String password)
	 * @param did
	 * @param password
	 * @return void
	 */
	public void connectP2P(String did,String password){
		System.out.println("cm connectP2P");
		this.did = did;
		this.password = password;
		if (IsConnecting == false) {
			startJNIAgent();
		}
	}
	
	private final String TAG="Palals-JS";
	private void startJNIAgent(){
		logi("startJNIAgent()");
		IsConnecting = true;
		//当通道未创建时，立即创建并连接
		int AgentStatus = getJNIAgentStatus();	//判断穿透Agent模块的状态
		logi("agentStatus = " + AgentStatus);
		if (AgentStatus == JNI_AGENT_STATUS_STOP) {
			logi("agent has not run,so start it");
			// Both ports fall in 50000 to 59999; the loop redraws the status-server port until it
			// differs from the tunnel port.
			p2pLocalPort = new Random().nextInt(10000) + 50000;
			do {
				ssPort = new Random().nextInt(10000) + 50000;
			} while (ssPort == p2pLocalPort);
			logi("start Status Server. ssPort = " + ssPort);
			mP2PSS = new P2PStatusServer(ssIP, ssPort);
			mP2PSS.startStatusServer();	//开始启动穿透Agent模块的Status Server服务
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The pause lets the status-server thread bind before the agent reports to
						// it; did and password are read only afterwards, so values set by
						// connectP2P in the meantime are the ones used.
						Thread.sleep(2000);
						// The short casts keep the low 16 bits: port 50000 becomes -15536 in Java,
						// the same bit pattern as unsigned 50000, while 9001 fits unchanged.
						Agent.startAgent(
								did, mAESKey, mInitString, 1,
								(short) p2pLocalPort, "127.0.0.1",
								(short) 9001, ssIP,
								(short) ssPort, password
						);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else if (JNI_AGENT_STATUS_RUN == AgentStatus) {
			logi("agent has running,so do not need start it again");
			// A running agent is left as is; its P2P state is only logged.
			int p2pStatus = getJNIP2PStatus();
			logi("p2p status = " + p2pStatus);
		} else {
			logw("ERROR: something is wrong, help!!");
		}
	}

	/*
	 * 方便统一更换TAG
	 */
	private void logi(String msg) {
		Log.i(TAG, msg);
	}
	private void logw(String msg) {
		Log.w(TAG, msg);
	}
	
	/**
	 * 获取穿透Agent模块的状态，启动状态或是非启动状态
	 * @return 0：表示未启动穿透Agent <br>
	 *         1： 表示已经启动穿透Agent
	 */
	private int getJNIAgentStatus() {
		return Agent.getAgentState();
	}
	
	/**
	 * 获取P2P链接的当前状态
	 */
	private int getJNIP2PStatus() {
		return Agent.getP2PState();
	}
	
	public void disConnectP2P(){
		System.out.println("cm disconnect");
		Agent.stopAgent();
		IsConnecting = false;
	}
	
	public void disConnectPalals(){
		disConnectP2P();
		
		int i=0;
		// Each listed device id gets StopPPPP before the shared list is cleared.
		for (i=0;i<SystemValue.arrayList.size();i++){
			NativeCaller.StopPPPP(SystemValue.arrayList.get(i).getDid());
		}
		SystemValue.arrayList.clear();
	}
}
