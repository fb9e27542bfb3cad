/*
 * encrypt XORs the string's bytes with a repeating key and Base64-encodes the result. decrypt
 * reverses the steps with the same key.
 */
package com.garrevo.crypto;

import android.util.Base64;

public class XorBase64Codec {

    public static void xorWithKey(byte[] data, String key) {
        int keyLen = key.length();
        byte[] keyBytes = key.getBytes();
        for (int i = 0; i < data.length; i ++)
        {
            // The key repeats over the data: with a 3-byte key, data byte 4 uses key byte 1. A
            // non-empty array with an empty key throws ArithmeticException.
            data[i] = (byte)(data[i] ^ keyBytes[i % keyLen]);
        }
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decodeBase64(byte[] base64Data) {

        return Base64.decode(base64Data, Base64.DEFAULT);
    }

    public static String encrypt(String str, String key) {

        byte[] data = str.getBytes();

        xorWithKey(data, key);

        return encodeBase64(data);
    }

    public static String decrypt(String encriptedString, String key) {

        byte[] base64Data = encriptedString.getBytes();

        byte[] data = decodeBase64(base64Data);

        xorWithKey(data, key);

        return new String(data);
    }
}
