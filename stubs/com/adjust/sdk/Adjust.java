/*
 * Stand-in for the Adjust SDK (the attribution service can't be had here). initSdk starts it with
 * the app token; getAdid answers on the main thread with this install's Adjust device id, made
 * once and kept in the app's preferences, and only once the SDK has been started.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Adjust {
    private static AdjustConfig config;

    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void getAdid(final OnAdidReadListener listener) {
        if (config == null) {
            return;
        }
        SharedPreferences prefs = config.getContext().getSharedPreferences("adjust_stub", Context.MODE_PRIVATE);
        String adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).commit();
        }
        final String result = adid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdidRead(result);
            }
        });
    }
}
