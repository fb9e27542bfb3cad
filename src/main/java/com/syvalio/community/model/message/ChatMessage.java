/*
 * Bean for one chat session row. It holds the chat id and name, avatar, chat type, flag, last
 * message id, content, extra data, a time string and unread state.
 * MessageMapper.sortSessionsByTime parses the time string as a GMT date, so it must be in a form
 * DateUtils.parseGmtDate accepts.
 */
package com.syvalio.community.model.message;

import com.syvalio.community.api.bean.BaseBean;

public class ChatMessage extends BaseBean {

    private int msgFlag;
    /**
     * Has only a setter, so the value cannot be read back through this class.
     */
    private int id;
    private int chatType;
    private String avatar;
    private String chatId;
    private String chatName;
    /**
     * Public boolean with no accessor, kept separately from unreadCount. Nothing here keeps the
     * two in step.
     */
    public boolean unread;
    private String time;
    private int unreadCount;
    private String msgContent;
    private String extData;
    private String msgId;

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(int msgFlag) {
        this.msgFlag = msgFlag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        // A null content is stored as an empty string, so getMsgContent returns null only if the
        // setter was never called.
        if (msgContent == null) {
            msgContent = "";
        }
        this.msgContent = msgContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

}
