package com.fenrevo.paysdk.utils;

import java.nio.charset.StandardCharsets;

public class PaykeyUtil {
    /**
     * Lowercase hex MD5 of the string's UTF-8 bytes.
     */
    public static String stringToMD5(String str) {
        return Md5.getMessageDigest(str.getBytes(StandardCharsets.UTF_8));
    }
}
