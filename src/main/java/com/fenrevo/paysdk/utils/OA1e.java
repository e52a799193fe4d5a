package com.fenrevo.paysdk.utils;

import android.content.Context;

import com.fenrevo.open.HcplaySettings;

/**
 * Holds the AES key of the request body ("A1e"), loaded from the SDK settings.
 */
class OA1e {
    private static OA1e instance;
    private String a1e;

    static synchronized OA1e getInstance() {
        if (instance == null) {
            instance = new OA1e();
        }
        return instance;
    }

    void initA1e(Context context) {
        a1e = HcplaySettings.getInstance().getA1e(context);
    }

    String getA1e(Context context) {
        if (a1e == null) {
            initA1e(context);
        }
        return a1e;
    }
}
