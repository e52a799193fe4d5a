/*
 * Builds the server endpoint addresses the SDK calls. setIpAddress stores the host with "/hcsdk/"
 * appended in shared static state. Each endpoint getter returns that prefix plus a fixed
 * controller/action path, so setIpAddress has to run before the getters are used. The two
 * agreement URLs are not built from the prefix; they come from HcplaySettings together with the
 * activity held by HcplayApiFactory.
 */
package com.fenrevo.paysdk.bean;

import android.app.Activity;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplaySettings;

public class HcplayDomain {

    private static String ipAddress; //ip 地址
    private static final String addr_path = "/hcsdk/";

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private HcplayDomain(){

    }


    /**
     * Example: setIpAddress("H") stores "H/hcsdk/", and getLoginUrl() then returns
     * "H/hcsdk/Login/hclogin". A host that ends in a slash produces a double slash in every
     * endpoint.
     */
    public static void setIpAddress(String ip){
        ipAddress = ip + addr_path;
    }

    /**
     * Takes the address from the settings singleton, passing the activity currently held by
     * HcplayApiFactory; ipAddress plays no part here.
     */
    public static String getUserAgreementUrl() {
        HcplaySettings fenreVo = HcplaySettings.getInstance();
        Activity activity = HcplayApiFactory.getInstance().getContext();
        return fenreVo.getUserRegSerUrl(activity);
    }

    public static String getPrivateAgreementUrl() {
        HcplaySettings fenreVo = HcplaySettings.getInstance();
        Activity activity = HcplayApiFactory.getInstance().getContext();
        return fenreVo.getUserPrivateSerUrl(activity);
    }

    public static String getRegisterUrl(){
        return ipAddress + "Register/hcregister";
    }

    public static String getLoginUrl(){
        return ipAddress + "Login/hclogin";
    }

    public static String getUserInfoUrl(){
        return ipAddress + "Register/check_info";
    }

    public static String getSendMailCheckCodeUrl(){
        return ipAddress + "Retrieve/SendCode";
    }

    public static String getUserBindMailUrl(){
        return ipAddress + "Retrieve/hcretrieve";
    }

    public static String getUserChangePwdUrl(){
        return ipAddress + "Retrieve/Reset";
    }

    public static String getUserFindAccountUrl(){
        return ipAddress + "Retrieve/CheckAccount";
    }

    public static String getRetrieveOfficialUrl(){
        return ipAddress + "Register/positive_official";
    }

    public static String getRetrievePartUrl(){
        return ipAddress + "Register/positive_party";
    }

    public static String getPayPlaceOrderUrl(){
        return ipAddress + "Paycheck/generate";
    }

    public static String getPayPurhcaseGoogleUrl(){
        return ipAddress + "Paycheck/google_pay";
    }

    public static String getSDKStartUrl() {
        return ipAddress + "Login/facility";
    }


    public static String getSDKStartPostUrl() {
        return ipAddress + "Login/facility2";
    }

    public static String getPayPurchaseRecordUrl(){
        return ipAddress + "Paycheck/client_log";
    }

}
