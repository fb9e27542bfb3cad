/*
 * Bean for a friend entry. It holds ids, the name, the chat id and the avatar, plus the integer
 * settings remind, readingDel and encryption and a password string, each with a plain accessor. id
 * and userId have setters only and cannot be read back through this class.
 */
package com.syvalio.community.model.message;

import com.syvalio.community.api.bean.BaseBean;

public class FriendInfo extends BaseBean {

    private int id;
    private String userId;
    private String userName;
    private String chatId;
    private String avatar;
    /**
     * Plain int flags. No range is checked, so any int value is stored as given.
     */
    private int remind;
    private int readingDel;
    private int encryption;
    private String password;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public int getReadingDel() {
        return readingDel;
    }

    public void setReadingDel(int readingDel) {
        this.readingDel = readingDel;
    }

    public int getEncryption() {
        return encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
