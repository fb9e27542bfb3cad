/*
 * Runs on the main looper and turns Message objects into ServiceListener callbacks. arg1 selects
 * the event, while arg2, obj and the bundle carry event-specific values.
 */
package com.garrevo.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrevo.core.ImMessage;
import com.garrevo.core.ProtocolSession;
import com.garrevo.core.QDService;
import com.garrevo.core.ServiceListener;

import java.util.List;

public class MessageDispatcher extends Handler{

	private ServiceListener listener;
	
	public MessageDispatcher(ServiceListener listener){
		super(Looper.getMainLooper());
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == QDService.EVENT_NEW_MESSAGE) {
			listener.onMessageReceived((ImMessage)msg.obj);
		} else if (msg.arg1 == QDService.EVENT_MESSAGE_LIST) {
			listener.onMessagesReceived((List<ImMessage>)msg.obj);
		} else if (msg.arg1 == QDService.EVENT_ATTACHMENT_ERROR) {
			listener.onError(msg.arg2, (String) msg.obj);
		} else if (msg.arg1 == QDService.EVENT_PROGRESS) {
			listener.onProgress((String) msg.obj, msg.arg2);
		} else if (msg.arg1 == QDService.EVENT_LOGIN) {
			listener.onStatusChanged(msg.arg2, 0, (String) msg.obj);
		} else if (msg.arg1 == QDService.EVENT_ERROR) {
			// obj must hold an integer, a colon and an optional suffix. The suffix loses its last
			// character: "12:u42x" gives addr 12 and userId "u42", and "12:" gives an empty
			// userId.
			String tmp = (String) msg.obj;
			int pos = tmp.indexOf(":");
			int addr = Integer.parseInt(tmp.substring(0, pos));
			String userId = "";
			if (pos < tmp.length() - 1)
				userId = tmp.substring(pos + 1, tmp.length() - 1);
			listener.onStatusChanged(msg.arg2, addr, userId);
		} else if (msg.arg1 == QDService.EVENT_NOTIFY) {
			Bundle data = msg.getData();
			String json = "";
			// The JSON stays "" when there is no bundle; a bundle without the "data" key yields
			// null.
			if (data != null)
				json = data.getString("data");
			listener.onNotify(msg.arg2, (String) msg.obj, json);
		} else if (msg.arg1 == QDService.EVENT_MESSAGE) {
			listener.onSessionUpdate((ProtocolSession) msg.obj);
		}
	}
}
