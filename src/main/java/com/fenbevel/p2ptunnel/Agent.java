package com.fenbevel.p2ptunnel;

/**
 * Agent是P2P Tunnel模块的JNI核心实现，提供JNI接口供GUI端调用
 * 注意：移植到其它地方时，namespace、classname、method一个都不能改动
 */
public class Agent {
	static {
		try {
			// 加载 libP2PTunnelAgent_0.2.1.so 库文件
			System.loadLibrary("P2PTunnelAgent_0.2.1");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 调用JNI接口，实现穿透Agent的启动
	 * @param jid	设备的DID号
	 * @param encryptKey	AESKey
	 * @param authorizationCode	初始化字符串
	 * @param device	映射端口的个数
	 * @param mapport	GUI启动时产生的穿透Agent映射端口
	 * @param destiphost	服务端IP地址
	 * @param destport	服务端映射端口
	 * @param destirpseverip	Status Server的IP地址
	 * @param destirpseverport	Status Server的端口号
	 * @param password	设备的密码
	 * @return
	 */
	public native static int startAgent(
			String jid,
			String encryptKey,
			String authorizationCode,
			int device,
			short mapport,
			String destiphost,
			short destport,
			String destirpseverip,
			short destirpseverport,
			String password
	);
	
	/**
	 * 停止Agent
	 */
	public native static void stopAgent();
	
	public native static int get();
	
	/**
	 * 获取Agent的运行状态
	 * @return 0表示Agent不存在，1表示Agent正在运行
	 */
	public native static int getAgentState();
	
	/**
	 * 获取P2P链接的当前状态
	 */
	public native static int getP2PState();
}
