/*
 * Small static string helpers: an emptiness test, e-mail masking for display, and an 18-character
 * random token.
 */
package com.fenrevo.paysdk.utils;

import java.util.Random;

public class TextUtils {
    public static boolean isEmpty(String s) {
        // The literal text "null" also counts as empty.
        return s == null || s.length() == 0 || "null".equals(s);
    }


    public static String safeEmail(String email) {
        if (!isEmpty(email)) {
            int emailIndex = email.indexOf("@");
            if (emailIndex > 7) {
                email = email.substring(0, 2) + "***" + email.substring(emailIndex - 3);
            } else if (emailIndex > 4) {
                email = email.substring(0, 2) + "***" + email.substring(emailIndex);
            }
        }

        return email;
    }


    public static String random() {
        Random random = new Random();
        String randomStr = "";
        String charStr = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
        // 3 * 6 gives 18 characters, each drawn from the 62-character alphabet.
        for (int i = 0; i < 3 * 6; i++) {
            randomStr += charStr.charAt(random.nextInt(charStr.length()));
        }
        return randomStr;
    }
}
