/*
 * Keeps the intent extra keys that carry chat details between screens in one place. The build
 * methods pack id, name, type, avatar, commid, introduction and the system flag into a Bundle, and
 * the get methods read them back from a received Intent. Missing strings read as null, chat_system
 * as false and chat_type as QDService.MSG_TYPE_CHAT. The two Intent-based builders copy a subset
 * of extras from one intent into a new bundle, so the keys must match on both sides.
 */
package com.syvalio.community.ui.helper;

import android.content.Intent;
import android.os.Bundle;

import com.garrevo.core.QDService;

public class ChatExtras {

    public static String getChatName(Intent data) {
        return data.getStringExtra("chat_name");
    }

    public static String getChatId(Intent data) {
        return data.getStringExtra("chat_id");
    }

    public static String getChatAvatar(Intent data) {
        return data.getStringExtra("chat_avatar");
    }

    public static String getChatCommId(Intent data) {
        return data.getStringExtra("chat_commid");
    }

    public static String getChatIntroduction(Intent data) {
        return data.getStringExtra("chat_introduction");
    }

    public static int getChatType(Intent data) {
        return data.getIntExtra("chat_type", QDService.MSG_TYPE_CHAT);
    }

    public static boolean isChatSystem(Intent data) {
        return data.getBooleanExtra("chat_system", false);
    }

    public static final String getHbResult(Intent data) {
        return data.getStringExtra("hb_result");
    }

    public static final Bundle buildChatBundle(String chatId, String chatName, int chatType,
                                               String chatAvatar, boolean system) {
        // Fills chat_commid and chat_introduction with empty strings, so readers get "" rather
        // than null for them.
        return buildChatBundleFull(chatId, chatName, chatType, chatAvatar, "", "", system);
    }

    public static final Bundle buildChatBundleFull(String chatId, String chatName, int chatType,
                                                   String chatAvatar, String commId,
                                                   String introduction, boolean system) {
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", chatId);
        bundle.putString("chat_name", chatName);
        bundle.putInt("chat_type", chatType);
        bundle.putString("chat_avatar", chatAvatar);
        bundle.putString("chat_commid", commId);
        bundle.putString("chat_introduction", introduction);
        bundle.putBoolean("chat_system", system);
        return bundle;
    }

    /**
     * Puts only id, name and avatar, so a reader gets the default QDService.MSG_TYPE_CHAT for the
     * type and false for chat_system.
     */
    public static final Bundle buildChatBundleBasic(String chatId, String chatName, String chatAvatar) {
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", chatId);
        bundle.putString("chat_name", chatName);
        bundle.putString("chat_avatar", chatAvatar);
        return bundle;
    }

    /**
     * Copies the descriptive string extras but not the type or the system flag, so the receiving
     * screen sees the defaults for those two.
     */
    public static final Bundle buildChatInfoBundle(Intent data) {
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", getChatId(data));
        bundle.putString("chat_commid", getChatCommId(data));
        bundle.putString("chat_name", getChatName(data));
        bundle.putString("chat_introduction", getChatIntroduction(data));
        bundle.putString("chat_avatar", getChatAvatar(data));
        return bundle;
    }

    /**
     * Carries only id and type. A type missing from the source intent is written as
     * QDService.MSG_TYPE_CHAT.
     */
    public static final Bundle buildChatTypeBundle(Intent data) {
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", getChatId(data));
        bundle.putInt("chat_type", getChatType(data));
        return bundle;
    }
}
