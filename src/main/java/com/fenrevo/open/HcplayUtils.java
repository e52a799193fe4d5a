/*
 * Collects device and app details for the SDK: phone model, OS version, screen size and density, a
 * device id, the SIM operator, an emulator guess, and the SHA-256 fingerprint of the APK signing
 * certificate. It also holds the advertising id (GAID) and a ready flag, which other code writes
 * through the setters and reads when it builds the start report. One lazily created instance
 * carries that state. Most getters log their result through MCLog before returning it.
 */
package com.fenrevo.open;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.UuidFactory;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HcplayUtils {
	private static final String TAG = "MCUtilsFactory";
	/**
	 * Created on the first getInstance call. The null check has no lock, so there is only one
	 * instance if the first access comes from a single thread.
	 */
	private static HcplayUtils instance;
	
	/**
	 * These stay false and "" until setIsGaidOk and setGaid are called. A report sent before then
	 * carries an empty GAID.
	 */
	private boolean mIsGaidOk =false;
	private String mGaid="";
	
	public static HcplayUtils getInstance(){
		if(instance == null){
			instance = new HcplayUtils();
		}
		return instance;
	}
	
	public String getSDKVersion(){
		return Values.version;
	}
	
	/**
	 * 获取手机型号
	 */
	public String getPhoneModel(){
		// Joins brand and model with one space, so brand "BrandX" and model "M1" give "BrandX M1".
		String phoneModel = Build.BRAND
				+" "+ Build.MODEL; // 手机型号
		MCLog.w(TAG, "手机型号："+phoneModel);
		return phoneModel;
	}
	
	public String getOS(){
		// There is no separator, so release "13" gives "Android13".
		String os = "Android" + android.os.Build.VERSION.RELEASE; // 系统版本号 
		MCLog.w(TAG, "操作系统:"+os);
		return os;
	}
	
	/**
	 * 获取手机的分辨率，宽度和高度的像素
	 */
	public String getResolution(Activity activity){
		Display display = activity.getWindowManager().getDefaultDisplay();  
	    Point outPoint = new Point();  
	    // getSize reports the app's usable display area, which can leave out system bars. The
	    // result is formatted as width*height, for example "1080*2201".
	    display.getSize(outPoint);
	    int width = outPoint.x;
	    int height = outPoint.y;
		String resolution = width+"*"+height;
		MCLog.w(TAG, "分辨率："+resolution);
		return resolution;
	}

    public String getResolutionWithPixels(Activity activity){
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the default display's metrics and returns the same width*height format as
        // getResolution.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        String resolution = width+"*"+height;
        MCLog.w(TAG, "分辨率："+resolution);
        return resolution;
    }
	
	/**
	 * 获取屏幕密度 (dpi)
	 */
	public float getDensity(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// densityDpi is the integer dots-per-inch value, not the scale factor, so 480 becomes
		// 480.0.
		float density = dm.densityDpi;
		return density;
	}
	
	/**
	 * 获取设备唯一标识
	 */
	public String getDeviceNo(Activity activity){
		try {
			// Any exception from UuidFactory is printed and "" is returned, so callers never see
			// the exception.
			return new UuidFactory(activity).getDeviceUuid();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 获取运营商的信息
	 */
	public String getNetOperator(Activity activity){
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the MCC+MNC digit string. An empty string (no SIM) returns "". A
		// few fixed codes map to carrier names, and any other non-empty code maps to 未知.
		String operatorStr = tm.getSimOperator();
		String operator = "";
		if(operatorStr.length() > 0){
			if(operatorStr.equals("46000") || operatorStr.equals("46002"))
				operator = "中国移动";
			else if(operatorStr.equals("46003"))
				operator = "中国电信";
			else if(operatorStr.equals("46001"))
				operator = "中国联通";
			else 
				operator = "未知";
		} else
			operator = "";
		MCLog.w(TAG, "运营商："+operator);
		return operator;
	}

	/**
	 * 通过反射获取系统的 硬件信息
	 */
	private String getSystemProperty(String key) throws Exception {
		// Calls the static SystemProperties.get(String) by reflection, so the receiver passed to
		// invoke is ignored. Reflection failures are thrown to the caller.
		Class clazz = Class.forName("android.os.SystemProperties");
		Method getMethod = clazz.getMethod("get", String.class);
		return (String) getMethod.invoke(clazz, key);
	}

	/**
	 * 判断是否运行在模拟器上
	 */
	public boolean isAndroidEmulator() {
		try {
			// Checks run in order and the first match returns true. Each value is lowercased
			// before matching. An exception in any lookup goes to the catch, which skips the
			// remaining checks and returns false.
			if (getSystemProperty("ro.product.cpu.abi").toLowerCase().contains("x86")) {
				MCLog.d(TAG, "isEmulator=true, x86");
				return true;
			}
			if (getSystemProperty("ro.hardware").toLowerCase().contains("goldfish")) {
				MCLog.d(TAG, "isEmulator=true, goldfish");
				return true;
			}
			// This property must equal "1" exactly, while the other checks only need a substring.
			if (getSystemProperty("ro.kernel.qemu").toLowerCase().equals("1")) {
				MCLog.d(TAG, "isEmulator=true, emu");
				return true;
			}
			if (getSystemProperty("ro.product.model").toLowerCase().contains("sdk")) {
				MCLog.d(TAG, "isEmulator=true, sdk");
				return true;
			}
			if (getSystemProperty("ro.product.manufacturer").toLowerCase().contains("unknown")) {
				MCLog.d(TAG, "isEmulator=true, unknown");
				return true;
			}
			if (getSystemProperty("ro.product.device").toLowerCase().contains("generic")) {
				MCLog.d(TAG, "isEmulator=true, generic");
				return true;
			}
		} catch (Exception ex) {
			MCLog.d(TAG, ex.toString());
		}

		MCLog.d(TAG, "isEmulator=false");
		return false;
	}
	
	public boolean getIsGaidOk(){return  this.mIsGaidOk;}
	public void setIsGaidOk(boolean status){this.mIsGaidOk=status;}

	public String getGaid() {
		return mGaid;
	}

	public void setGaid(String gaid) {
		this.mGaid = gaid;
	}



    /**
     *  获取签名信息
     */
	public static String getSignatureSHA256(Context context) {
        try {

            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
			Signature[] signatures; // 用新的参数去获取签名

			// API 28 and above read signingInfo. Older versions use the deprecated signatures
			// field.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 安卓9及以上版本
				PackageInfo signingInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
				signatures = signingInfo.signingInfo.getApkContentsSigners();
			} else { // 安卓9以下版本
				PackageInfo signingInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				signatures = signingInfo.signatures;
			}
            if (signatures != null && signatures.length > 0) {
                // Only the first signer is hashed, so a second certificate does not change the
                // result.
                byte[] rawCertificate = signatures[0].toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] digest = md.digest(rawCertificate);
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // Each byte becomes two uppercase hex digits followed by a colon: 0x0A, 0xFF
                    // gives "0A:FF:", and dropping the last colon leaves "0A:FF". A 32-byte digest
                    // gives 95 characters.
                    sb.append(String.format("%02X:", b));
                }
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns null when there is no signer or when the package or algorithm lookup fails.
        return null;
    }

	/**
	 * Returns true only if the permission is already granted. Otherwise it asks for it with
	 * request code 1 and returns false at once, before the user answers. In that case the context
	 * must be an Activity, and only IllegalArgumentException is caught.
	 */
	private boolean checkReadPhoneStatePermission(Context context) {
		try{
			// 检查READ_PHONE_STATE权限
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				// 请求READ_PHONE_STATE权限
				ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
				return false;
			}
		} catch (IllegalArgumentException e) {
			return false;
		}

	}
}
