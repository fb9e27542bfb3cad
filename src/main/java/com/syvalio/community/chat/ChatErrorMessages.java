/*
 * Turns a numeric error code from the chat service into a localized message through
 * AppUtils.getString. Six codes have their own fixed strings, and any other code gets a generic
 * text.
 */
package com.syvalio.community.chat;

import com.syvalio.community.R;
import com.selrivex.devkit.util.AppUtils;

public class ChatErrorMessages {

    public static String getErrorMessage(int errorCode) {
        String message;
        switch (errorCode) {
            case 205:
                message = AppUtils.getString(R.string.qd_invalide_user);
                break;
            case 223:
                message = AppUtils.getString(R.string.qd_someplace_logined);
                break;
            case 224:
                message = AppUtils.getString(R.string.qd_kicked_out);
                break;
            case 1000:
                message = AppUtils.getString(R.string.qd_connect_server_error);
                break;
            case 1001:
                message = AppUtils.getString(R.string.qd_connect_error);
                break;
            case 208:
                message = AppUtils.getString(R.string.qd_invalid_account_or_pwd);
                break;
            default:
                // Any unlisted code gets the unknown-error text with ":" and the code appended.
                // For example, code 500 yields that text followed by ":500", so different unlisted
                // codes still give different messages.
                message = AppUtils.getString(R.string.qd_unknow_error) + ":" + errorCode;
                break;
        }
        return message;
    }
}
