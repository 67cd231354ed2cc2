/*
 * Runs a TCP listener on a background thread that serves one client at a time, receives status
 * text from the P2P tunnel agent and forwards it to a static callback. Incoming bytes are split on
 * '|' into messages; '0:beat' is answered with '0:beat:ok', and other messages of the form
 * code:a:b are parsed, code 1 going to the status-changed callback and code 2 to the
 * socket-changed callback. Starting again stops any earlier listener first, and stopping closes
 * both sockets so the blocked thread wakes and exits.
 */
package com.fenbevel.p2ptunnel;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * P2P穿透状态接听服务器，负责接听P2P穿透的连接状态和每条socket远程链接数修改情况
 */
public class P2PStatusServer {
	public static String TAG = "P2PStatusServer";

	static final int SOCKET_CONNECT_SUCCESS = 0;
	static final int SOCKET_CONNECT_FAILED = 0;

	public String mIP;
	public int mPort;

	/**
	 * Static, so one callback is shared by every instance; it is invoked on the server thread, not
	 * the UI thread.
	 */
	private static P2PStatusInterface statusInterface;
	private TCPServerRunnable mServerRunnable;

	/**
	 * 构造方法
	 * @param mIP Status Server的IP地址
	 * @param mPort Status Server的端口号
	 */
	public P2PStatusServer(String mIP, int mPort) {
		this.mIP = mIP;
		this.mPort = mPort;
	}

	/**
	 * 启动Status Server服务器
	 */
	public void startStatusServer() {
		log("startStatusServer");
		// Any earlier listener is stopped so only the newest thread stays tied to this instance.
		if (mServerRunnable != null) {
			mServerRunnable.stop();
		}
		mServerRunnable = new TCPServerRunnable();
		new Thread(mServerRunnable).start();
	}

	/**
	 * 停止Status Server服务器
	 */
	public void stopStatusServer() {
		log("stopStatusServer");
		if (mServerRunnable != null) {
			mServerRunnable.stop();
		}
	}

	/**
	 * Status Server接收到的数据
	 * 处理接收到的socket链接状态数据，并通过statusInterface回调接口通知GUI界面更新
	 * @param msg
	 */
	private void handleStatusServerSocketMessage(String msg) {

		// Example: '2:3:50123' splits into 2, 3 and 50123 and calls callBackP2PSocketChanged(3,
		// 50123); a missing field or non-number throws, which the read loop catches and logs.
		String[] arr = msg.split(":");
		int fCode = Integer.parseInt(arr[0]);
		// Codes other than 1 and 2 are ignored.
		switch (fCode) {
		case 1:
			if (statusInterface != null) {
				statusInterface.callBackP2PStatusChanged(Integer.parseInt(arr[1]), Integer.parseInt(arr[2]));
			}
			break;
		case 2:
			if (statusInterface != null) {
				statusInterface.callBackP2PSocketChanged(Integer.parseInt(arr[1]), Integer.parseInt(arr[2]));
			}
			break;
		}

	}

	/**
	 * 这是TCP的服务器线程， 最简单的Socket服务器代码
	 * 并把接收到的数据传递给handleStatusServerSocketMessage()方法进行处理
	 */
	class TCPServerRunnable implements Runnable {
		private volatile boolean running;
		private volatile ServerSocket serverSocket;
		private volatile Socket socket;

		// 关闭套接字，让阻塞在accept或read上的线程退出并释放端口
		public void stop() {
			log("stop tcp thread");
			this.running = false;
			closeQuietly(socket);
			closeQuietly(serverSocket);
		}

		private void closeQuietly(Closeable c) {
			try {
				if (c != null) {
					c.close();
				}
			} catch (IOException e) {
				log("Exception in close");
			}
		}

		public TCPServerRunnable() {
			this.running = true;
		}

		@Override
		public void run() {
			try {
				startTCPServer();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit path, so a failed bind or read error still releases both
				// sockets.
				stop();
			}
		}

		private void startTCPServer() throws IOException {
			// Binds by port alone, on all local addresses; mIP plays no part here.
			serverSocket = new ServerSocket(mPort); //创建服务器端的ServerSocket
			log("P2P Status Server: listening mPort = " + mPort);

			while (this.running) {
				socket = serverSocket.accept(); //接收客户端的连接
				log("p2p agent status client connected.");
				InputStream inputStream = socket.getInputStream();
				OutputStream outputStream = socket.getOutputStream();
				// Each read of up to 128 bytes is split and handled on its own, so several
				// '|'-joined messages can arrive in one read.
				byte[] buffer = new byte[128];
				while (this.running) {
					int temp;
					if ((temp = inputStream.read(buffer)) == -1) {
						break;
					}
					String msgs = new String(buffer, 0, temp);
					String[] status = msgs.split("\\|");
					for (int i = 0; i < status.length; i++) {
						log("Get: " + status[i]);
						if ("0:beat".equals(status[i])) {
							outputStream.write("0:beat:ok".getBytes());
						} else {
							try {
								handleStatusServerSocketMessage(status[i]);
							} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
								log("bad status message: " + status[i]);
							}
						}
					}
				}
				// Once the client closes its end (read returns -1), the socket is closed and,
				// after a 100 ms pause, the loop accepts the next client while running stays true.
				socket.close();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			log("exit android P2P StatusServer thread");
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (Exception e) {
					log("Exception in serverSocket.close");
				}
			}
		}
	}

	/**
	 * 用于向GUI通知Status Server最新的变化信息
	 */
	public interface P2PStatusInterface {
		/**
		 * Agent的运行状态发生变化
		 * @param value
		 * @param cause
		 */
		public void callBackP2PStatusChanged(int value, int cause);

		/**
		 * 映射端口的socket链接发生变化
		 * @param state	改端口的socket链接个数
		 * @param port	变化的端口号
		 */
		public void callBackP2PSocketChanged(int state, int port);
	}

	/**
	 * 设置回调接口statusInterface
	 * @param pi
	 */
	public static void setStatusInterface(P2PStatusInterface pi) {
		statusInterface = pi;
	}

	public static void log(String info) {
		Log.v(TAG, info);
	}
}
