package com.norsaro.lib.chat;

public class ChatUIMessage implements Cloneable {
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
	private MessageType fileType;
	private int state;

	private String thumbnail;
	private String thumbnailPath;
	private String fileName;
	private String fileUrl;

	private double longitude;
	private double latitude;
	private int playSeconds;
	public String time;
	public String nickname;
	public String imageUrl;
	public String audioUrl;
	public int width, height;
	public long timestamp;

	private boolean autoLoadImage;

	private String extra;

	private String remark;
	private String hint;
	private String subtitle;
	private String caption;
	private String receiveAvatar;
	private int readState = 0;// 是否已读

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPlaySeconds() {
		return playSeconds;
	}

	public void setPlaySeconds(int playSeconds) {
		this.playSeconds = playSeconds;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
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
		this.message = message == null ? "" : message;
	}

	public MessageType getFileType() {
		return fileType;
	}

	public void setFileType(MessageType fileType) {
		this.fileType = fileType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setCaption(String caption) {
		this.caption = caption;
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

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {
		return (ChatUIMessage) super.clone();
	}

	@Override
	public String toString() {
		return "ChatUIMessage{" + "id=" + databaseId + ", msgId='" + msgId + '\''
				+ ", sender='" + sender + '\'' + ", senderId='" + senderId + '\''
				+ ", receiver='" + receiver + '\'' + ", receiverId='" + receiverId
				+ '\'' + ", message='" + message + '\'' + ", localPath='" + localPath
				+ '\'' + ", remotePath='" + remotePath + '\'' + ", senderAvatar='"
				+ senderAvatar + '\'' + ", fileType=" + fileType + ", autoLoadImage="
				+ autoLoadImage + '}';
	}
}
