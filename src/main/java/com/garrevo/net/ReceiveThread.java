/*
 * Reads the socket in a loop until stopped, skipping null reads and passing non-empty data to
 * onDataReceived. On an exception while still running, it reports error 901, calls startSession,
 * and this thread ends.
 */
package com.garrevo.net;

import android.os.Process;

public class ReceiveThread extends Thread {
	private ClientSession connection;
	public boolean stopped = false;

	public ReceiveThread(ClientSession connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		int bytes = 0;
		while (!stopped && bytes != -1) {
			byte[] bytes2;
			try {
				bytes2 = connection.readSocket();
				if (bytes2 == null)
					continue;
				// A read that returns after stop is discarded rather than passed on.
				if(stopped)
					return;
				if (bytes2 != null)
					bytes = bytes2.length;
			} catch (Exception e) {
				e.printStackTrace();
				if (stopped)
					return;
				connection.callback.onError(901, "网络连接出错");
				connection.startSession();
				return;
			}
			if ((bytes2 != null) && (bytes2.length > 0)){
				connection.onDataReceived(bytes2, bytes);
			}
		}
	}
}
