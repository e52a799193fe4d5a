/*
 * Reads this app's versionName from its own package info. The checked NameNotFoundException passes
 * to the caller.
 */
package com.fenrevo.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkInfo {
    public static String versionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
