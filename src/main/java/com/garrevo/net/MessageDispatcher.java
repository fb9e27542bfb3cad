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
		if (msg.arg1 == QDService.CODE_SMALL_A) {
			listener.onMessageReceived((ImMessage)msg.obj);
		} else if (msg.arg1 == QDService.CODE_SMALL_H) {
			listener.onMessagesReceived((List<ImMessage>)msg.obj);
		} else if (msg.arg1 == QDService.CODE_SMALL_B) {
			listener.onError(msg.arg2, (String) msg.obj);
		} else if (msg.arg1 == QDService.CODE_SMALL_C) {
			listener.onProgress((String) msg.obj, msg.arg2);
		} else if (msg.arg1 == QDService.CODE_SMALL_D) {
			listener.onStatusChanged(msg.arg2, 0, (String) msg.obj);
		} else if (msg.arg1 == QDService.CODE_SMALL_E) {
			String tmp = (String) msg.obj;
			int pos = tmp.indexOf(":");
			int addr = Integer.parseInt(tmp.substring(0, pos));
			String userId = "";
			if (pos < tmp.length() - 1)
				userId = tmp.substring(pos + 1, tmp.length() - 1);
			listener.onStatusChanged(msg.arg2, addr, userId);
		} else if (msg.arg1 == QDService.CODE_F3) {
			Bundle data = msg.getData();
			String json = "";
			if (data != null)
				json = data.getString("data");
			listener.onNotify(msg.arg2, (String) msg.obj, json);
		} else if (msg.arg1 == QDService.CODE_G3) {
			listener.onSessionUpdate((ProtocolSession) msg.obj);
		}
	}
}
