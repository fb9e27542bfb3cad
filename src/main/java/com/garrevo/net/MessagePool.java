/*
 * Tracks sent messages that are waiting for confirmation. After start, a timer sweeps the list
 * right away and then every 30 seconds by posting to a handler. That handler removes any message
 * whose sendDate is more than 30 seconds old and posts a synthetic C_MsgFail session carrying its
 * ID and send date. Because of the sweep timing, a message is reported failed about 30 to 60
 * seconds after it was sent. removeMessage drops the first message whose ID matches, ignoring
 * case. start must run before addMessage or removeMessage, because it creates the list.
 */
package com.garrevo.net;

import android.os.Handler;
import android.os.Message;

import com.garrevo.core.ImMessage;
import com.garrevo.core.ProtocolSession;
import com.garrevo.crypto.DateUtils;
import com.selrivex.devkit.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class MessagePool {

	private static volatile MessagePool instance;

	public static MessagePool getInstance() {
		if (instance == null) {
			synchronized (MessagePool.class) {
				if (instance == null) {
					instance = new MessagePool();
				}
			}
		}
		return instance;
	}

	private ClientSession connection;
	private List<ImMessage> messages;
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;

	private MessagePool() {
	}

	public void start(ClientSession session) {
		connection = session;
		messages = new Vector<ImMessage>();
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		// new Handler() binds to the looper of the thread that calls start, so start needs a
		// looper thread and the sweep runs there.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				synchronized (messages) {
					Iterator<ImMessage> itr = messages.iterator();
					LogUtil.debug("MessagePool", "MessageSize:" + messages.size());
					while (itr.hasNext()) {
						ImMessage im = itr.next();
						// sendDate is parsed as a GMT date string and compared with the device
						// clock.
						long sendDate = DateUtils.parseGmtDate(im.sendDate).getTime();
						long current = System.currentTimeMillis();

						// Messages unanswered for 30 seconds are reported as failed.
						if ((current - sendDate) > 30 * 1000) {
							itr.remove();
							String msgId = im.msgId;
							ProtocolSession session = new ProtocolSession();
							session.command = "C_MsgFail";
							session.addHeader("MsgId", msgId);
							session.addHeader("SendDate", im.sendDate);
							connection.postMessage(session);
						}
					}
				}
			}
		};
		timer.schedule(timerTask, 0, 30 * 1000);
	}

	public void addMessage(ImMessage im) {
		// Vector.add synchronizes on the list itself, the same monitor as the sweep and
		// removeMessage.
		messages.add(im);
	}

	public void removeMessage(String msgId) {
		synchronized (messages) {
			Iterator<ImMessage> itr = messages.iterator();
			while (itr.hasNext()) {
				ImMessage im = itr.next();
				if (msgId.equalsIgnoreCase(im.msgId)) {
					itr.remove();
					break;
				}
			}
		}
	}
}
