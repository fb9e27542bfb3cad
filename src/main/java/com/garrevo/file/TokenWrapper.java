/*
 * Pairs an id with a secret and derives each message's key as the MD5 hex of secret, msgId and
 * secret concatenated.
 */
package com.garrevo.file;

import com.selrivex.devkit.util.Md5Util;

public class TokenWrapper {
    public String id;
    public String secret;
    public String encryptionKey(String msgId) {
        return Md5Util.md5Hex(String.format("%s%s%s", secret, msgId, secret));
    }
}
