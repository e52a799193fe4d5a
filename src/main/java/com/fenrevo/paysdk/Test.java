/*
 * Computes the app's signing-certificate SHA-256 fingerprint the same way HcplayUtils does, and
 * test logs it through MCLog.
 */
package com.fenrevo.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fenrevo.paysdk.utils.MCLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Test {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String TAG="my test";

    /**
     * Picks signers by API level, hashes only the first, and returns null if there are none or a
     * lookup fails.
     */
    public static String getSignatureSHA256(Context context) {
        try {

            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            Signature[] signatures; // 用新的参数去获取签名

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 安卓9及以上版本
                PackageInfo signingInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = signingInfo.signingInfo.getApkContentsSigners();
            } else { // 安卓9以下版本
                PackageInfo signingInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = signingInfo.signatures;
            }
            if (signatures != null && signatures.length > 0) {
                byte[] rawCertificate = signatures[0].toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] digest = md.digest(rawCertificate);
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02X:", b));
                }
                // The loop leaves a trailing colon that is removed here, so two bytes 0x0A and
                // 0xFF give "0A:FF".
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void test(Activity activity, Context mContext){
        // The activity argument is not used, and a null fingerprint is logged as "signStr:null".
        String signStr = getSignatureSHA256(mContext);
        MCLog.w(TAG, "signStr:" + signStr);
    }
}
