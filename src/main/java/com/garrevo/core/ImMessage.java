/*
 * Holds one chat message as public mutable fields that other code reads and writes directly. Most
 * text fields default to the empty string, so they are non-null on creation. A few helpers derive
 * values from the fields: classifyMessage maps msgFlag bits and attachName to dataType,
 * encryptionKey hashes encryptKey around msgId, and the msgType checks compare against QDService
 * constants.
 */
package com.garrevo.core;

import android.text.TextUtils;

import com.selrivex.devkit.util.FileUtils;
import com.selrivex.devkit.util.Md5Util;

import java.io.Serializable;

public class ImMessage implements Serializable, Cloneable{

    /**
     * An explicit UID stops Java serialization from computing one from the class shape; change it
     * only when older serialized forms should be rejected.
     */
    private static final long serialVersionUID = 1L;

    public String account = "";
    public String attachDate = "";
    public String dataPath = "";
    public String attachSize = "";
    public String attachUfl = "";
    public String cmdId = "";
    public String exName = "";
    public String contentType = "";
    public String fromServerId = "";
    public int msgFlag = 0;
    public String msgId = "";
    /**
     * Defaults to a one-to-one chat, so isChatMessage is true until this is reassigned.
     */
    public int msgType = QDService.MSG_TYPE_CHAT;
    public String receivers = "";
    public String sendDate = "";
    public String senderId = "";
    public String senderIp = "";
    public String senderMac = "";
    public String senderName= "";
    public String sessionId = "";
    public String subject = "";
    public String content = "";
    public String ownerId = "";
    public String ownerName = "";
    public String exType = "";
    public String pic = "";
    public long timeLength;
    public String chatSet="UTF-8";
    public String memo;
    public String talkName = "";
    public String talkId = "";
    public String encryptKey = "";
    public boolean isImage = false;
    public boolean isFile = false;
    public int contentLength;
    public String priorityText;

    public int sendState = 0;

    public String attachName = "";
    /**
     * Starts null, unlike the empty-string fields, so toString prints the word null here until a
     * path is set.
     */
    public String attachLocalPath;
    public long size;
    public long lastModified;
    public int retryCount = 0;
    public String imagePath = "";
    public String remark = "";
    /**
     * 1 is also what classifyMessage assigns when attachName is empty; call classifyMessage after
     * setting msgFlag and attachName to recompute it.
     */
    public int dataType = 1;

    public int attachmentCount;
    public String picUrl;
    public String receiverAvatar;

    public String encryptionKey(){
        // Concatenates encryptKey, msgId and encryptKey again and returns the MD5 hex of that,
        // e.g. encryptKey "k" and msgId "42" hash "k42k"; TokenWrapper.encryptionKey uses the same
        // scheme with its secret.
        return Md5Util.md5Hex(String.format("%s%s%s",encryptKey, msgId, encryptKey));
    }

    public String getReceivers() {
        // A non-empty ownerId wins and gives "ownerId,ownerName", e.g. "u7,Ann"; the receivers
        // field is returned only when ownerId is empty.
        if(!TextUtils.isEmpty(ownerId)) {
            return ownerId + ',' + ownerName;
        }
        return receivers;
    }

    public boolean isGroupMessage(){
        return msgType == QDService.MSG_TYPE_GROUP;
    }
    public boolean isChatMessage(){
        return msgType == QDService.MSG_TYPE_CHAT;
    }
    public boolean isSystemMessage(){
        return msgType == QDService.MSG_TYPE_SYSTEM;
    }
    public boolean isSend;

    // Picks the data type from the attachment name and the message flags
    public void classifyMessage() {
        // Bit 0x80 overrides everything, giving 6 even when an attachment is named; with no
        // attachName the result is 1 whatever the other bits are.
        if((msgFlag & 0x80) == 0x80){
            dataType  = 6;
            return;
        }
        if(TextUtils.isEmpty(attachName)) {
            dataType = 1;
            return;

        }

        // The flag bits are checked before the file name, and 0x100000 is tested first: msgFlag
        // 0x300000 with attachName "a.txt" yields 3, not 5 or 2.
        if((msgFlag & 0x100000)== 0x100000){
            dataType  = 3;
        }else if((msgFlag & 0x200000)== 0x200000){
            dataType  = 5;
        } else if(isSupportedFile(attachName)){
            dataType = 2;
        }else {
            dataType = 4;
        }
    }

    private boolean isSupportedFile(String attachName) {
         return FileUtils.isSupported(attachName);
    }

    /**
     * Set only through markEncrypted here, and separate from isBodyEncrypted, which reads bit
     * 0x800 of msgFlag instead.
     */
    public boolean encrypted;

    public void markEncrypted(){
        encrypted = true;
    }

    public boolean isEncrypted(){
        return  encrypted;
    }

    public boolean isBodyEncrypted(){
        return (msgFlag & 0x800) == 0x800;
    }
    @Override
    public String toString() {
        // The labels differ from the field names (m_strContent for content, for example), and
        // content is printed in full.
        return "IMMsg{" +
                "sender='" + senderId + '\'' +
                ", sendername='" + senderName + '\'' +
                ", msgid='" + msgId + '\'' +
                ", m_strContent='" + content + '\'' +
                ", senddate='" + sendDate + '\'' +
                ", msgtype=" + msgType +
                ", msgflag=" + msgFlag +
                ", attachname='" + attachName + '\'' +
                ", datapath='" + dataPath + '\'' +
                ", m_strAttachLocal='" + attachLocalPath + '\'' +
                ", content_type='" + contentType + '\'' +
                ", m_strChatSet='" + chatSet + '\'' +
                ", m_strTalkName='" + talkName + '\'' +
                ", m_strTalkID='" + talkId + '\'' +
                ", m_bIsSend=" + isSend +
                ", m_bIsImage=" + isImage +
                ", m_bIsFile=" + isFile +
                ", m_nDataType=" + dataType +
                ", m_lSize=" + size +
                ", m_strImagePath='" + imagePath + '\'' +
                '}';
    }

}
