/*
 * Builds and sends the client's protocol requests over one shared ClientSession. Each public
 * method fills a fresh ProtocolSession with a command and headers, then hands buildRequest() to
 * connection.sendPacket. Most commands get their identity headers from addAuthFields, but login,
 * authenticate, heartbeat and logout set their own. Chat messages with an attachment take a second
 * path: uploadAttachment streams the file to a file server on port 5513 and returns a locator,
 * which sendChatMessage puts into the MSG headers, and downloadAttachment later fetches by that
 * locator. connection must be assigned before any call, because every method uses it without a
 * null check.
 */
package com.garrevo.net;

import android.os.Message;
import android.text.TextUtils;

import com.garrevo.core.ImMessage;
import com.garrevo.core.ProtocolSession;
import com.garrevo.core.QDService;
import com.garrevo.crypto.XorBase64Codec;
import com.garrevo.file.TokenWrapper;
import com.selrivex.devkit.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class CommandSender {
	public static final String TAG = "CommandSender";
	/**
	 * Supplies user info, session ID, server addresses, the UI handler and the conversations map;
	 * every method reads it at call time.
	 */
	public ClientSession connection;

	public void sendHeartbeat() {
		LogUtil.debug("CCMD", "心跳包");

		ProtocolSession request = new ProtocolSession();
		// Sent without the auth headers; HeartBeat counts each call as missed until its reset()
		// runs.
		request.command = "CCL";
		request.addHeader("IsMast", "1");
		request.addHeader("UserState", "5");
		connection.sendPacket(request.buildRequest());
	}

	public void changePassword(String oldPwd, String newPwd) {
		ProtocolSession request = new ProtocolSession();
		request.command = "PSW";
		addAuthFields(request);
		request.addHeader("LoginName", connection.userInfo.loginName);
		request.addHeader("OP", oldPwd);
		request.addHeader("NP", newPwd);
		connection.sendPacket(request.buildRequest());
	}

	public void searchFriend(String keyword) {
		ProtocolSession request = new ProtocolSession();
		request.command = "SHU";
		addAuthFields(request);
		request.addHeader("FindString", keyword);
		request.addHeader("LoginName", connection.userInfo.loginName);
		connection.sendPacket(request.buildRequest());
	}

	public void sendMessageRead(String msgId, String sender, String talkId,
			int msgType, int msgFlag) {
		ProtocolSession request = new ProtocolSession();
		request.command = "SMR";
		addAuthFields(request);

		// The message ID travels twice, as a positional parameter and as the MsgId header.
		request.addParam(msgId);
		request.addHeader("MsgId", msgId);
		request.addHeader("Sender", sender);
		request.addHeader("TalkID", talkId);
		request.addHeader("MsgType", String.valueOf(msgType));
		request.addHeader("MsgFlag", String.valueOf(msgFlag));

		connection.sendPacket(request.buildRequest());
	}

	public void logout() {
		ProtocolSession request = new ProtocolSession();
		request.command = "UOT";
		request.addHeader("LoginName", connection.userInfo.loginName);
		connection.sendPacket(request.buildRequest());
	}

	public void notifyAddFriend(String userName, String loginName) {
		LogUtil.debug(TAG, "NotifyAddFriend");

		ProtocolSession request = new ProtocolSession();
		request.command = "AMF";
		addAuthFields(request);

		// Packs both names into one header joined by a comma, e.g. userName "A" and loginName "a1"
		// give "A,a1".
		request.addHeader("Friend",
				String.format("%s,%s", userName, loginName));
		connection.sendPacket(request.buildRequest());
	}

	public void login() {
		LogUtil.debug(TAG, "Login_R");

		ProtocolSession request = new ProtocolSession();
		// USR differs from authenticate's USL in LoginFlag "2048" versus "10256" and Status "0"
		// versus "5", and it also sends IsMast and the current SessionID instead of ClientVer.
		request.command = "USR";

		request.addHeader("LoginName", connection.userInfo.loginName);
		request.addHeader("P", connection.userInfo.password);
		request.addHeader("CryptType", "NON");
		request.addHeader("LoginFlag", "2048");
		request.addHeader("Status", "0");
		request.addHeader("LoginAddress", connection.loginAddress);
		request.addHeader("UserName", connection.userInfo.userName);
		request.addHeader("IsMast", "1");
		request.addHeader("SessionID", connection.sessionId);
		connection.sendPacket(request.buildRequest());
	}

	public void requestTalkEntries() {
		ProtocolSession request = new ProtocolSession();
		request.command = "RNTE";
		addAuthFields(request);
		connection.sendPacket(request.buildRequest());
	}

	public void sendReadCount(String umItemType, String umItemId, int readCount,
			int unreadCount, String lastIndex) {
		ProtocolSession request = new ProtocolSession();
		request.command = "RNM";
		addAuthFields(request);
		request.addHeader("UmItemType", umItemType);
		request.addHeader("UmItemID", umItemId);
		request.addHeader("ReadCount", String.valueOf(readCount));
		request.addHeader("UnReadCount", String.valueOf(unreadCount));
		request.addHeader("LastIndex", lastIndex);
		connection.sendPacket(request.buildRequest());
	}

	public void removeUnreadMark(String umItemType, String umItemId) {
		ProtocolSession request = new ProtocolSession();
		request.command = "RUM";
		addAuthFields(request);
		request.addHeader("UmItemType", umItemType);
		request.addHeader("UmItemID", umItemId);
		connection.sendPacket(request.buildRequest());
	}

	public void updateUmItem(String umItemType, String umItemId, String msgId) {
		ProtocolSession request = new ProtocolSession();
		request.command = "ULMI";
		addAuthFields(request);
		request.addHeader("UmItemType", umItemType);
		request.addHeader("UmItemID", umItemId);
		request.addHeader("MsgID", msgId);
		connection.sendPacket(request.buildRequest());
	}

	/**
	 * Reads the connection state at call time, so a request built before the session ID changes
	 * carries the old one.
	 */
	public void addAuthFields(ProtocolSession request) {
		request.addHeader("Account", connection.userInfo.loginName);
		request.addHeader("SessionID", connection.sessionId);
		request.addHeader("Pic", connection.userInfo.pic);
	}

	/**
	 * Returns the message ID once sendPacket accepts the packet, and null otherwise. Every
	 * exception, including a failed upload, is caught and becomes null. Any attachment is uploaded
	 * first and synchronously, so the MSG request is built only after the file server has returned
	 * a locator.
	 */
	public String sendChatMessage(ImMessage im) {
		String sendId = im.msgId;
		String talkId = im.talkId;
		String talkName = im.talkName;
		String message = im.content;
		String attachPath = im.attachLocalPath;
		int dataType = im.dataType;
		long timeLength = im.timeLength;
		int msgType = im.msgType;

		try {
			String attachName = null;
			String attachSize = null;
			String attachDate = null;
			String ufl = null;
			if (!TextUtils.isEmpty(attachPath)) {
				attachDate = im.attachDate;
				// Keeps the text after the last '/', e.g. "/sdcard/a/b.jpg" gives "b.jpg"; a path
				// with no slash has lastIndexOf -1 and is kept whole.
				attachName = attachPath.substring(attachPath
						.lastIndexOf("/") + 1);
				Map<String, String> params = uploadAttachment(sendId,
						attachName, attachDate, im);
				// The size defaults to "0" when the upload map has no entry for it.
				attachSize = TextUtils.isEmpty(params.get("size")) ? "0" : params
						.get("size");
				ufl = params.get("ufl");
				// Without a locator the attachment did not reach the file server.
				if (TextUtils.isEmpty(ufl)) {
					throw new IOException("attachment upload failed: " + attachName);
				}
			}

			ProtocolSession request = new ProtocolSession();
			request.command = "MSG";
			addAuthFields(request);
			request.addHeader("MsgID", sendId);
			request.addHeader("MsgType", String.valueOf(msgType));
			request.addHeader("Charset", "UTF-8");
			request.addHeader("AttachSended", "1");
			request.addHeader("attachment-count", "1");

			// Chat and system messages name their receivers, group messages name the talk, and any
			// other type gets neither header.
			if (msgType == QDService.MSG_TYPE_CHAT
					|| msgType == QDService.MSG_TYPE_SYSTEM) {
				request.addHeader("Receivers", im.getReceivers());
			} else if (msgType == QDService.MSG_TYPE_GROUP) {
				request.addHeader("TalkID", talkId);
				request.addHeader("TalkName", talkName);
			}

			// ufl is non-null only for an attachment that uploaded, because an empty locator has
			// already thrown.
			if (ufl != null) {
				request.addHeader("AttachName", attachName);
				request.addHeader("AttachDate", attachDate);
				request.addHeader("AttachSize", attachSize);
				request.addHeader("AttachUFL", ufl);
			}

			// The flag is a sum of fixed addends. For example, msgFlag 0 with dataType 3 and
			// encryption gives 0 + 64 + 1048576 + 2048 = 1050688.
			int curFlag = im.msgFlag + 64;

			if (dataType == 2) {
				curFlag += 32768;
			} else if (dataType == 3) {
				curFlag += 1048576;
				request.addHeader("TimeLength", String.valueOf(timeLength));
			} else if (dataType == 5) {
				curFlag += 2097152;
				request.addHeader("TimeLength", String.valueOf(timeLength));
			} else if (dataType == 6) {
				curFlag += 128;
			} else if (dataType == 8) {
				request.addHeader("Content-Type", "ExMsg");
				request.addHeader("ExType", "HONGBAO");
				request.addHeader("ExName", "SendHB");
			}
			// Only the text body is encrypted here; the attachment bytes were already XORed chunk
			// by chunk during the upload.
			if (im.isEncrypted()) {
				curFlag += 2048;
				if (!TextUtils.isEmpty(message)) {
					message = XorBase64Codec.encrypt(
							message, im.encryptionKey());
				}
			}

			request.addHeader("MsgFlag", String.valueOf(curFlag));
			// A null body is sent as an empty string.
			request.appendBody(message == null ? "" : message);
			if (!connection.sendPacket(request.buildRequest())) {
				return null;
			}
		} catch (Exception e) {
			LogUtil.error(TAG, e.getMessage());
			e.printStackTrace();
			// null tells the caller that nothing was sent
			return null;
		}
		return sendId;
	}

	/**
	 * Returns a map with "size" and "ufl". The map is empty if the file server can't be reached,
	 * and holds only "size" if reading fails after the upload. The file server is msgDocServer
	 * when it is set and serverHost otherwise.
	 */
	public Map<String, String> uploadAttachment(String msgId, String fileName,
			String date, ImMessage im) {
		SocketClient sc = new SocketClient();

		Map<String, String> params = new HashMap<String, String>();
		sc.setAddress(TextUtils.isEmpty(connection.msgDocServer) ? connection.serverHost : connection.msgDocServer, 5513);
		if (!sc.connect()) {
			LogUtil.error(TAG, "Connect File Server Failed!");
			return params;
		}

		ProtocolSession request = new ProtocolSession();
		request.command = "MUPF";
		addAuthFields(request);
		request.addHeader("MsgID", msgId);
		request.addHeader("Modified", date);
		request.addHeader("FileName", fileName);
		// The header is sent alone with contentLength set, and the raw file bytes follow it on the
		// same socket.
		request.writeToFile = true;
        // File.length() gives 0 for a missing file, so the declared length is 0 and the
        // FileInputStream below then throws FileNotFoundException.
        request.contentLength = new File(im.attachLocalPath).length();
        sc.send(request.buildRequest().data, request.buildRequest().length);
		
		try {
			FileInputStream fis = new FileInputStream(im.attachLocalPath);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				// The whole buffer is XORed with the message key, but only the first len bytes are
				// sent.
				if(im.isEncrypted()){
					XorBase64Codec.xorWithKey(buffer, im.encryptionKey());
				}
                sc.send(buffer, len);
			}
			fis.close();

			// Records the declared file length, not a count of the bytes actually sent.
			params.put("size", String.valueOf(request.contentLength));
            PacketBuffer buff = new PacketBuffer();
            byte[] receive;
            // Wait until the server answers with the stored file's locator. readAvailable blocks
            // up to the socket timeout and throws when the server closes the connection.
            while (true) {
                receive = sc.readAvailable();
                buff.append(receive);
                // Each pass reparses the whole buffer from its start with a fresh session, so a
                // reply split over several reads is recognised once all of it has arrived.
                ProtocolSession resp = new ProtocolSession();
                resp.process(buff, false);
                if (resp.isDone()) {
                    String ufl = resp.getHeader("UFL");
                    params.put("ufl", ufl);
                    LogUtil.debug(TAG, ufl);
                    break;
                }
            }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			sc.close();
		}
		return params;
	}

	/**
	 * Returns the local path on success. On failure it posts EVENT_ATTACHMENT_ERROR to the UI
	 * handler and returns null. The path is a plain concatenation, so sessionFolder must end with
	 * a separator.
	 */
	public String downloadAttachment(String msgId, String senderId,
			String sessionFolder, String attachName, String ufl) {
		String attachPath = sessionFolder + attachName;
		SocketClient sc = new SocketClient();
		try {
			File folder = new File(sessionFolder);
			if (!folder.exists())
				folder.mkdirs();

			File attach = new File(attachPath);
			// Rejects names that resolve outside the folder, such as "../x", before any file is
			// created.
			if (!isInsideFolder(folder, attach)) {
				throw new IOException("Invalid attachment name: " + attachName);
			}
			if (!attach.exists()) {
				attach.createNewFile();
			}

			String address = TextUtils.isEmpty(connection.msgDocServer) ? connection.serverHost : connection.msgDocServer;
			sc.setAddress(address, 5513);
			if (!sc.connect()) {
				Message msg = connection.uiHandler.obtainMessage();
				msg.arg1 = QDService.EVENT_ATTACHMENT_ERROR;
				msg.obj = "连接附件服务器出错: " + address;
				connection.uiHandler.sendMessage(msg);
				return null;
			}

			ProtocolSession request = new ProtocolSession();
			request.command = "DNF";
			addAuthFields(request);
			request.addHeader("FileName", attachName);
			request.addHeader("UFL", ufl);
			request.addHeader("Flag", "1");

			LogUtil.debug("Send", new String(request.buildRequest().data));
            sc.send(request.buildRequest().data, request.buildRequest().length);

            // The token is looked up by sender; when it has a secret, the content is XORed with a
            // key derived for this msgId.
            TokenWrapper ort = connection.conversations.get(senderId);
            PacketBuffer buff = new PacketBuffer();
            ProtocolSession resp;
            // Read until the whole response, headers and body, has arrived.
            while(true){
            	buff.append(sc.readAvailable());
            	resp = new ProtocolSession();
            	resp.process(buff, false);
            	LogUtil.debug("Downloading", String.valueOf(resp.body.getLength()));
            	if(resp.isDone()){
            		break;
            	}
            }

            RandomAccessFile attachFile = new RandomAccessFile(attachPath, "rw");
            // Truncates the file so that a shorter download leaves none of the old bytes behind.
            attachFile.setLength(0);
            if (resp.body.getLength() > 0) {
            	byte[] content = new byte[resp.body.getLength()];
            	resp.body.readBytes(content, 0, content.length);
            	if(ort != null && !TextUtils.isEmpty(ort.secret)){
            		XorBase64Codec.xorWithKey(content, ort.encryptionKey(msgId));
            	}
            	attachFile.write(content);
            }
            attachFile.close();
        } catch (Exception e) {
			e.printStackTrace();
			Message msg = connection.uiHandler.obtainMessage();
			msg.arg1 = QDService.EVENT_ATTACHMENT_ERROR;
			msg.obj = "读取附件出错";
			connection.uiHandler.sendMessage(msg);
			return null;
		}
        sc.close();
		return attachPath;
	}

	/**
	 * The trailing separator stops sibling prefixes from matching: folder "/x/chat" becomes
	 * "/x/chat/", so "/x/chatter/f" fails while "/x/chat/f" passes.
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return target.getCanonicalPath().startsWith(folderPath);
	}

	public void authenticate() {
		LogUtil.debug(TAG, "Login");

		ProtocolSession request = new ProtocolSession();
		request.command = "USL";
		request.addHeader("LoginName", connection.userInfo.loginName);
		request.addHeader("P", connection.userInfo.password);
		request.addHeader("CryptType", "NON");
		// These fixed values are sent as they stand; nothing in this class reads them back.
		request.addHeader("LoginFlag", "10256");
		request.addHeader("Status", "5");
		request.addHeader("ClientVer", "2_1.1");
		request.addHeader("LoginAddress", connection.loginAddress);
		request.addHeader("UserName", connection.userInfo.userName);
		connection.sendPacket(request.buildRequest());
	}

}
