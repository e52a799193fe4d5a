/*
 * Stores a few app flags and one string in private SharedPreferences files, and each getter and
 * setter pair shares one file name and key, so renaming only one side breaks the round trip. Every
 * write uses commit(), which blocks until the value is on disk. The singleton keeps no state of
 * its own, and its last two methods only forward to OA1e.
 */
package com.fenrevo.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    /**
     * Created on the first getInstance call; the class has no other fields, so any instance
     * behaves the same.
     */
    private static SharedPreferencesUtils instance;

    public static SharedPreferencesUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtils();
        }
        return instance;
    }

    /**
     * Written to the "login" file under the key "IsLogout"; this class has no method that reads it
     * back.
     */
    public void setIsLogout(Context context, boolean isLogout) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putBoolean("IsLogout", isLogout);
        // commit returns whether the write succeeded, but that result is dropped here and in the
        // other setters.
        e.commit();
    }


    public boolean getIsFirstInit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("xgIsFirstInit", Activity.MODE_PRIVATE);
        // Defaults to true when nothing is stored, so it reads true on every run until
        // setIsFirstInit(false) is called.
        return sharedPreferences.getBoolean("xgIsFirstInit", true);
    }

    public void setIsFirstInit(Context context, boolean isFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("xgIsFirstInit", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putBoolean("xgIsFirstInit", isFirst);
        e.commit();
    }

    public boolean getIsPrivateAgreemnt(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("hcPrivateAgreemnt", Activity.MODE_PRIVATE);
        // Defaults to false, so the agreement counts as not accepted until the setter stores true.
        return sharedPreferences.getBoolean("hcPrivateAgreemnt", false);
    }

    public void setIsPrivateAgreemnt(Context context, boolean isPrivate) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("hcPrivateAgreemnt", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putBoolean("hcPrivateAgreemnt", isPrivate);
        e.commit();
    }

    public String getClipboarChannel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("xgClipboarChannel", Activity.MODE_PRIVATE);
        // Returns an empty string, not null, when nothing has been stored.
        return sharedPreferences.getString("xgClipboarChannel", "");
    }

    public void setClipboarChannel(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("xgClipboarChannel", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString("xgClipboarChannel", str);
        e.commit();
    }

    /**
     * Passes straight through to the OA1e singleton with the same context.
     */
    public void initA1e(Context context) {
        OA1e.getInstance().initA1e(context);
    }

    public String getA1e(Context context) {
        return OA1e.getInstance().getA1e(context);
    }

}
