/*
 * Converts chat messages between the UI-side ChatUIMessage and the ImMessage packet, sorts message
 * and session lists, and builds outgoing protocol packets. toPacket and fromPacket are near
 * inverses. Both translate the message kind through one integer code table: 1 text, 2 image, 3
 * audio, 4 file, 5 video, 6 location, 7 URL, 8 red packet, 100 tip, 101 system. encodeType,
 * applyTypeCode and getDigest repeat that table, so a new kind must be added in each place.
 * Location messages travel as a LAT/LNG/Addr key-value string written by formatLocation and read
 * back by parseLocation. The packet factories read the sender identity from the ChatManager
 * singleton at call time.
 */
package com.syvalio.community.chat.helper;

import com.garrevo.core.ImMessage;
import com.garrevo.core.QDService;
import com.garrevo.crypto.DateUtils;
import com.syvalio.community.R;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.model.location.GeoPoint;
import com.syvalio.community.model.message.ChatMessage;
import com.norsaro.lib.chat.ChatUIMessage;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.KeyValueUtils;
import com.selrivex.devkit.util.NumberUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 聊天消息数据转换接口
 */
public class MessageMapper {

    /**
     * Builds an outgoing packet from a UI message. The caller supplies msgType, and msgType
     * decides which receiver fields get filled. encodeType throws IllegalArgumentException for any
     * kind outside the code table, so such a message cannot become a packet.
     */
    public static ImMessage toPacket(ChatUIMessage message, int msgType) {
        ImMessage packet = new ImMessage();
        packet.msgId = message.getMsgId();
        packet.senderId = message.getSenderId();
        packet.senderName = message.getSender();
        packet.msgType = msgType;
        packet.msgFlag = message.msgFlag;
        packet.dataType = encodeType(message.getFileType());
        packet.sendDate = message.getSendDate();
        // Group packets store the receiver as talkId/talkName, and one-to-one chats store it as
        // ownerId/ownerName. fromPacket reads the same pairs back, keyed by msgType. A packet that
        // is neither kind leaves both pairs unset.
        if (packet.isGroupMessage()) {
            packet.talkId = message.getReceiverId();
            packet.talkName = message.getReceiver();
        } else if (packet.isChatMessage()) {
            packet.ownerId = message.getReceiverId();
            packet.ownerName = message.getReceiver();
        }
        // Code 6 is location. For example, latitude 31.2, longitude 121.5 and address "Park"
        // become "LAT=31.2;LNG=121.5;Addr=Park". Every other kind sends the UI text unchanged.
        if (packet.dataType == 6) {
            packet.content = formatLocation(message.getLatitude(), message.getLongitude(), message.getMessage());
        } else {
            packet.content = message.getMessage();
        }
        packet.attachLocalPath = message.getLocalPath();
        packet.timeLength = message.timeLength;
        packet.sendState = message.getSendState();
        packet.picUrl = message.getSenderAvatar();
        // The UI message's extra value is carried as receiverAvatar and the sender avatar as
        // picUrl. fromPacket restores only picUrl, so the extra value is not set again when the
        // packet is read back.
        packet.receiverAvatar = message.getExtra();
        packet.attachName = message.getFileName();
        packet.attachSize = message.getAttachSize();
        packet.attachDate = message.getAttachDate();
        packet.attachUfl = message.getAttachUfl();
        return packet;
    }

    /**
     * Rebuilds a UI message from a packet. Chat packets take their receiver from ownerId/ownerName
     * and group packets from talkId/talkName. Packets of any other type get no receiver.
     */
    public static ChatUIMessage fromPacket(ImMessage packet) {
        ChatUIMessage message = new ChatUIMessage();
        message.setSenderId(packet.senderId);
        message.setSender(packet.senderName);
        message.setMsgId(packet.msgId);
        message.setSendState(packet.sendState);
        message.setSendDate(packet.sendDate);
        message.timeLength = packet.timeLength;
        String fileName = packet.attachName;
        message.setAttachDate(packet.attachDate);
        message.setFileName(packet.attachName);
        message.setAttachSize(packet.attachSize);
        message.setAttachUfl(packet.attachUfl);
        message.setSenderAvatar(packet.picUrl);
        message.setSendState(packet.sendState);
        // 解析消息内容和接收者
        if (packet.msgType == QDService.MSG_TYPE_CHAT) {
            message.setReceiverId(packet.ownerId);
            message.setReceiver(packet.ownerName);
        } else if (packet.msgType == QDService.MSG_TYPE_GROUP) {
            message.setReceiverId(packet.talkId);
            message.setReceiver(packet.talkName);
        }
        // Image, video and audio kinds set no message text here. Their data is in the attachment
        // fields copied above.
        switch (packet.dataType) {
            case 1:
                message.setFileType(ChatUIMessage.MessageType.TEXT);
                message.setMessage(packet.content);
                break;
            case 8:
                message.setFileType(ChatUIMessage.MessageType.RED_PACKET);
                message.setMessage(packet.content);
                break;
            case 2:
                message.setFileType(ChatUIMessage.MessageType.IMAGE);
                break;
            case 4:
                message.setFileType(ChatUIMessage.MessageType.FILE);
                // File messages show the attachment name as their hint.
                message.setHint(fileName);
                break;
            case 6:
                message.setFileType(ChatUIMessage.MessageType.LOCATION);
                // Splits the LAT/LNG/Addr string written by formatLocation into coordinates and
                // address text.
                GeoPoint point = parseLocation(packet.content);
                message.setLatitude(point.latitude);
                message.setLongitude(point.longitude);
                message.setMessage(point.address);
                break;
            case 7:
                message.setFileType(ChatUIMessage.MessageType.URL);
                message.setMessage(packet.content);
                break;
            case 5:
                message.setFileType(ChatUIMessage.MessageType.VIDEO);
                break;
            case 3:
                message.setFileType(ChatUIMessage.MessageType.AUDIO);
                break;
            // Codes 100 and 101 are handled in a nested switch. Any other unknown code leaves the
            // file type as the new ChatUIMessage had it, whereas applyTypeCode maps unknown codes
            // to INVALID.
            default:
                switch (packet.dataType) {
                    case 100:
                        message.setFileType(ChatUIMessage.MessageType.TIP);
                        message.setMessage(packet.content);
                        break;
                    case 101:
                        message.setFileType(ChatUIMessage.MessageType.SYS);
                        message.setMessage(packet.content);
                        break;
                }
        }
        return message;
    }

    /**
     * Looks up the LAT, LNG and Addr keys in the map KeyValueUtils parses from the content. The
     * address overwrites GeoPoint's empty default with whatever the map holds for Addr.
     */
    public static GeoPoint parseLocation(String content) {
        GeoPoint point = new GeoPoint();
        Map<String, String> parsedValues = KeyValueUtils.parse(content);
        point.latitude = NumberUtils.toDouble(parsedValues.get("LAT"));
        point.longitude = NumberUtils.toDouble(parsedValues.get("LNG"));
        point.address = parsedValues.get("Addr");
        return point;
    }

    /**
     * Writes the keys parseLocation looks up by name. Doubles use Java's default text form, so 30
     * is written as "30.0".
     */
    public static String formatLocation(double lat, double lon, String addr) {
        return "LAT=" + lat + ";LNG=" + lon + ";Addr=" + addr;
    }

    /**
     * Sorts in place by ascending database id. For example, ids 9, 2, 5 become 2, 5, 9. A null
     * list is left alone.
     */
    public static void sortMessages(List<ChatUIMessage> messages) {
        if (messages == null) {
            return;
        }
        Collections.sort(messages, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareById((ChatUIMessage) lhs, (ChatUIMessage) rhs);
            }

            public int compareById(ChatUIMessage lhs, ChatUIMessage rhs) {
                if (lhs.getDatabaseId() > rhs.getDatabaseId()) {
                    return 1;
                } else if (lhs.getDatabaseId() == rhs.getDatabaseId()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Sorts sessions in place, newest first, by parsing each session's time string with
     * DateUtils.parseGmtDate. For example, a session at 10:05 moves ahead of one at 09:30.
     * Collections.sort is stable, so sessions with equal times keep their relative order.
     */
    public static void sortSessionsByTime(List<ChatMessage> sessions) {
        Collections.sort(sessions, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTime((ChatMessage) lhs, (ChatMessage) rhs);
            }

            public int compareByTime(ChatMessage lhs, ChatMessage rhs) {
                // Both times are parsed again in every comparison, and no parsed value is kept
                // between calls.
                if (DateUtils.parseGmtDate(lhs.getTime()).getTime() > DateUtils.parseGmtDate(rhs.getTime()).getTime()) {
                    return -1;
                } else if (DateUtils.parseGmtDate(lhs.getTime()).getTime() == DateUtils.parseGmtDate(rhs.getTime()).getTime()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Sets only the file type from a numeric code, as the inverse of encodeType. A code outside
     * the table, such as 0 or 9, yields INVALID instead of an exception.
     */
    public static void applyTypeCode(ChatUIMessage message, int type) {
        if (type == 1) {
            message.setFileType(ChatUIMessage.MessageType.TEXT);
        } else if (type == 3) {
            message.setFileType(ChatUIMessage.MessageType.AUDIO);
        } else if (type == 2) {
            message.setFileType(ChatUIMessage.MessageType.IMAGE);
        } else if (type == 4) {
            message.setFileType(ChatUIMessage.MessageType.FILE);
        } else if (type == 5) {
            message.setFileType(ChatUIMessage.MessageType.VIDEO);
        } else if (type == 6) {
            message.setFileType(ChatUIMessage.MessageType.LOCATION);
        } else if (type == 7) {
            message.setFileType(ChatUIMessage.MessageType.URL);
        } else if (type == 8) {
            message.setFileType(ChatUIMessage.MessageType.RED_PACKET);
        } else if (type == 100) {
            message.setFileType(ChatUIMessage.MessageType.TIP);
        } else if (type == 101) {
            message.setFileType(ChatUIMessage.MessageType.SYS);
        } else {
            message.setFileType(ChatUIMessage.MessageType.INVALID);
        }
    }

    /**
     * Maps a UI kind to its wire code. Any other kind, INVALID included, throws
     * IllegalArgumentException with the kind's code. A null kind fails all the comparisons and
     * then throws NullPointerException while the exception message is being built.
     */
    public static int encodeType(ChatUIMessage.MessageType messageType) {
        int type;
        if (messageType == ChatUIMessage.MessageType.TEXT) {
            type = 1;
        } else if (messageType == ChatUIMessage.MessageType.IMAGE) {
            type = 2;
        } else if (messageType == ChatUIMessage.MessageType.AUDIO) {
            type = 3;
        } else if (messageType == ChatUIMessage.MessageType.FILE) {
            type = 4;
        } else if (messageType == ChatUIMessage.MessageType.VIDEO) {
            type = 5;
        } else if (messageType == ChatUIMessage.MessageType.LOCATION) {
            type = 6;
        } else if (messageType == ChatUIMessage.MessageType.URL) {
            type = 7;
        } else if (messageType == ChatUIMessage.MessageType.RED_PACKET) {
            type = 8;
        } else if (messageType == ChatUIMessage.MessageType.TIP) {
            type = 100;
        } else if (messageType == ChatUIMessage.MessageType.SYS) {
            type = 101;
        } else {
            throw new IllegalArgumentException("Invalid message type:" + messageType.getCode());
        }
        return type;
    }

    /** 获取消息摘要 */
    public static String getDigest(ImMessage packet) {
        String digest;

        // Text (1) and URL (7) packets use their raw content as the digest. Media kinds get a
        // fixed localized label, tip and system codes share one label, and any other code falls
        // back to the unknown label.
        switch (packet.dataType) {
            case 1:
                digest = packet.content;
                break;
            case 5:
                digest = AppUtils.getString(R.string.msg_type_video);
                break;
            case 3:
                digest = AppUtils.getString(R.string.msg_type_mic);
                break;
            case 2:
                digest = AppUtils.getString(R.string.msg_type_image);
                break;
            case 6:
                digest = AppUtils.getString(R.string.msg_type_location);
                break;
            case 4:
                digest = AppUtils.getString(R.string.msg_type_file);
                break;
            case 7:
                digest = packet.content;
                break;
            case 8:
                digest = AppUtils.getString(R.string.msg_type_red_packet);
                break;
            default:
                switch (packet.dataType) {
                    case 101:
                    case 100:
                        digest = AppUtils.getString(R.string.msg_type_sys_info);
                        break;
                    default:
                        digest = AppUtils.getString(R.string.msg_type_unknow);
                }
        }
        return digest;
    }

    // --------------------------------------------------
    // 以下为协议层消息
    // --------------------------------------------------

    public static ImMessage newCheckFriendPacket(String UID) {
        // The msgId is a fresh random UUID wrapped in braces, so it is 38 characters long. The
        // system packet's fixed XML body has Name AddCheck, Type CheckFriend and an empty Param.
        ImMessage checkPacket = new ImMessage();
        checkPacket.msgId = String.format("{%s}", UUID.randomUUID().toString());
        checkPacket.senderId = ChatManager.getInstance().getLoginName();
        checkPacket.senderName = ChatManager.getInstance().getUserName();
        checkPacket.pic = ChatManager.getInstance().getPic();
        checkPacket.receivers = UID;
        checkPacket.msgType = QDService.MSG_TYPE_SYSTEM;
        checkPacket.content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Body>" +
                "<Name>AddCheck</Name><Type>CheckFriend</Type><Param></Param></Body>";
        checkPacket.sendDate = DateUtils.getGmtNow();
        return checkPacket;
    }

    /**
     * Has the same shape as newCheckFriendPacket with CheckOK as the body name. It also sets
     * ownerId/ownerName to the target UID and name.
     */
    public static ImMessage newCheckOkPacket(String UID, String name) {
        ImMessage checkOkPacket = new ImMessage();
        checkOkPacket.msgId = String.format("{%s}", UUID.randomUUID().toString());
        checkOkPacket.senderId = ChatManager.getInstance().getLoginName();
        checkOkPacket.senderName = ChatManager.getInstance().getUserName();
        checkOkPacket.pic = ChatManager.getInstance().getPic();
        checkOkPacket.receivers = UID;
        checkOkPacket.msgType = QDService.MSG_TYPE_SYSTEM;
        checkOkPacket.ownerId = UID;
        checkOkPacket.ownerName = name;
        checkOkPacket.content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Body>" +
                "<Name>CheckOK</Name><Type>CheckFriend</Type><Param></Param></Body>";
        checkOkPacket.sendDate = DateUtils.getGmtNow();
        return checkOkPacket;
    }

    /**
     * Turns a received request into a chat packet. The packet keeps the request's msgId, sender,
     * avatar, receivers, date and owner, and its content becomes the localized agree text. The
     * sender comes from the request, not from ChatManager.
     */
    public static ImMessage newAgreePacket(ImMessage request) {
        ImMessage message = new ImMessage();
        message.msgId = request.msgId;
        message.senderId = request.senderId;
        message.senderName = request.senderName;
        message.pic = request.pic;
        message.receivers = request.receivers;
        message.msgType = QDService.MSG_TYPE_CHAT;
        message.content = AppUtils.getString(R.string.agree_add_friend);
        message.sendDate = request.sendDate;
        message.ownerId = request.ownerId;
        message.ownerName = request.ownerName;
        return message;
    }

    /**
     * Has the same shape as newCheckFriendPacket with CheckFalse as the body name, and the given
     * urlId becomes the receivers value.
     */
    public static ImMessage newCheckFalsePacket(String urlId) {
        ImMessage checkPacket = new ImMessage();
        checkPacket.msgId = String.format("{%s}", UUID.randomUUID().toString());
        checkPacket.senderId = ChatManager.getInstance().getLoginName();
        checkPacket.senderName = ChatManager.getInstance().getUserName();
        checkPacket.pic = ChatManager.getInstance().getPic();
        checkPacket.receivers = urlId;
        checkPacket.msgType = QDService.MSG_TYPE_SYSTEM;
        checkPacket.content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Body>" +
                "<Name>CheckFalse</Name><Type>CheckFriend</Type><Param></Param></Body>";
        checkPacket.sendDate = DateUtils.getGmtNow();
        return checkPacket;
    }

    /**
     * Starts a packet with a caller-chosen id, type and flag, plus the current sender identity and
     * the current GMT time. Content, receivers and data type are left for the caller to fill.
     */
    public static ImMessage newPacket(String msgId, int msgType, int msgFlag) {
        ImMessage packet = new ImMessage();
        packet.msgId = msgId;
        packet.senderId = ChatManager.getInstance().getLoginName();
        packet.senderName = ChatManager.getInstance().getUserName();
        packet.pic = ChatManager.getInstance().getPic();
        packet.msgFlag = msgFlag;
        packet.msgType = msgType;
        packet.sendDate = DateUtils.getGmtNow();
        return packet;
    }

}
