/*
 * Runs one connection attempt at background priority: it marks the session as connecting, opens
 * the socket, then starts the session and reports connected, or reports an error, and any
 * exception sets the state to connect-failed.
 */
package com.garrevo.net;

import android.os.Process;

import com.garrevo.core.QDService;

public class ConnectThread extends Thread {
	private ClientSession connection;

	public ConnectThread(ClientSession connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			connection.state = QDService.STATE_CONNECTING;
			if (connection.connectSocket()) {
				connection.startSession();
				connection.callback.onStatusChanged(QDService.STATE_CONNECTED, 0, null);
			} else {
				connection.reportError();
			}
		} catch (Exception e) {
			connection.state = QDService.STATE_CONNECT_FAILED;
			connection.onConnectionError(e.toString());
		}
	}
}
