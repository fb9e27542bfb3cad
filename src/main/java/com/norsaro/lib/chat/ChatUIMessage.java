/*
 * Holds one chat message for display: sender and receiver names and ids, text, local and remote
 * file paths, attachment details, location, send state and display flags. Most state sits behind
 * getters and setters, while direction, sent, deleted, time, nickname and the media URLs are
 * public fields set directly. MessageType gives each kind of content a fixed integer code, and
 * clone copies the object field by field.
 */
package com.norsaro.lib.chat;

public class ChatUIMessage implements Cloneable {
	/**
	 * Codes are not contiguous: content kinds run from 1 to 8, while TIP and SYS use 100 and 101,
	 * so TIP has ordinal 9 but code 100.
	 */
	public static enum MessageType {
		INVALID(0), TEXT(1), IMAGE(2), AUDIO(3), FILE(4), VIDEO(5), LOCATION(6), URL(
				7), RED_PACKET(8), TIP(100), SYS(101);
		private int code;

		MessageType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public int direction;

	public boolean sent;

	public boolean deleted;

	/**
	 * This is the local row id, printed as "id" by toString, and is separate from the string
	 * msgId.
	 */
	private int databaseId;
	private String msgId;
	private String sender;
	private String senderId;
	private String receiver;
	private String receiverId;
	private String message;
	/**
	 * 文件在本地路径
	 */
	private String localPath;
	/**
	 * 文件在服务器端路径
	 */
	private String remotePath;
	private String senderAvatar;
	/**
	 * fileType holds a MessageType while msgType holds a raw int; this class keeps the two
	 * independently and never derives one from the other.
	 */
	private MessageType fileType;
	private int msgType;

	private String attachSize;
	private String attachUfl;
	private String fileName;
	private String attachDate;

	private double longitude;
	private double latitude;
	private int msgState;
	public String time;
	public String nickname;
	public String imageUrl;
	public String audioUrl;
	public int clicked, msgFlag;
	public long timeLength;

	private boolean autoLoadImage;

	private String extra;

	private String extData;
	private String hint;
	private String sendDate;
	private String receivers;
	private String receiveAvatar;
	/**
	 * Stays 0 until setSendState is called; no other value is assigned within this class.
	 */
	private int sendState = 0;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgState() {
		return msgState;
	}

	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAttachDate() {
		return attachDate;
	}

	public void setAttachDate(String attachDate) {
		this.attachDate = attachDate;
	}

	public String getAttachSize() {
		return attachSize;
	}

	public void setAttachSize(String attachSize) {
		this.attachSize = attachSize;
	}

	public String getAttachUfl() {
		return attachUfl;
	}

	public void setAttachUfl(String attachUfl) {
		this.attachUfl = attachUfl;
	}

	public int getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(int databaseId) {
		this.databaseId = databaseId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public void setSenderAvatar(String senderAvatar) {
		this.senderAvatar = senderAvatar;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		// A null is stored as an empty string, so after this setter runs getMessage never returns
		// null; before any call the field is still null.
		this.message = message == null ? "" : message;
	}

	public MessageType getFileType() {
		return fileType;
	}

	public void setFileType(MessageType fileType) {
		this.fileType = fileType;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Every field is a primitive, a String or an enum, so the shallow copy from Object.clone
		// is fully independent of the original.
		return (ChatUIMessage) super.clone();
	}

	@Override
	public String toString() {
		// Prints only the id, routing, text, path and type fields plus autoLoadImage; location,
		// attachment and state fields are left out.
		return "ChatUIMessage{" + "id=" + databaseId + ", msgId='" + msgId + '\''
				+ ", sender='" + sender + '\'' + ", senderId='" + senderId + '\''
				+ ", receiver='" + receiver + '\'' + ", receiverId='" + receiverId
				+ '\'' + ", message='" + message + '\'' + ", localPath='" + localPath
				+ '\'' + ", remotePath='" + remotePath + '\'' + ", senderAvatar='"
				+ senderAvatar + '\'' + ", fileType=" + fileType + ", autoLoadImage="
				+ autoLoadImage + '}';
	}
}
