/*
 * MD5 helpers producing 32-character lowercase hex strings.
 */
package com.selrivex.devkit.util;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * md5加盐加密
     */
    public static final String encryptWithSalt(String s) {
        // Hashes each character separately, appends the hex digests after a fixed prefix, then
        // hashes the whole string; a 2-character input gives an outer hash over the prefix plus 64
        // hex characters.
        StringBuilder sb = new StringBuilder();
        sb.append("ABCDEFG");
        for (int i = 0; i < s.length(); i++) {
            sb.append(md5Hex(String.valueOf(s.charAt(i))));
        }
        return md5Hex(sb.toString());
    }

    /**
     * 返回md5的十六进制字符串，出错时返回null
     */
    public static final String md5Hex(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes uses the platform default charset, so non-ASCII text depends on that
            // charset.
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // High nibble first: byte 0xAB is sign-extended, but & 0xf keeps 0xA after the
                // shift, giving 'a' then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
