/*
 * Stand-in for the Facebook SDK's FacebookSdk (the Facebook login service can't be had here).
 * sdkInitialize marks it initialised when the app declares a Facebook app id in its manifest
 * meta-data (com.facebook.sdk.ApplicationId), as the real SDK requires.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static boolean initialized = false;

    public static synchronized void sdkInitialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            initialized = info.metaData != null && info.metaData.get("com.facebook.sdk.ApplicationId") != null;
        } catch (PackageManager.NameNotFoundException e) {
            initialized = false;
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
