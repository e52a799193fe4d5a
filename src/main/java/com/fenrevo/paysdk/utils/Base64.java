package com.fenrevo.paysdk.utils;

/**
 * Standard Base64 on one line, as the server expects inside the request JSON.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
