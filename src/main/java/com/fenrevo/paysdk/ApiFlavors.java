/*
 * Drives SDK startup. init builds the Google plugin, loads the stored privacy-agreement flag and
 * starts the GAID lookup, with results delivered to onIdsValid. After the user agrees,
 * initAfterAgreement starts Adjust and sends a start report. The report can go out several times:
 * directly after agreement, again when Adjust returns the adid, and again when the GAID arrives if
 * the adid is known and the agreement is accepted. Each report reads the current adid and GAID
 * from the shared singletons. onActivityResult routes activity results to the Google plugin,
 * payment, or dialog handlers.
 */
package com.fenrevo.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.fenrevo.open.GooglePlugin;
import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplaySettings;
import com.fenrevo.open.HcplayUtils;
import com.fenrevo.paysdk.activity.DialogCtrller;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.pay.HcplayPay;
import com.fenrevo.paysdk.post.SDKStartPost;
import com.fenrevo.paysdk.utils.GAIDHelper;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.SharedPreferencesUtils;

public class ApiFlavors implements GAIDHelper.AppIdsUpdater {

    private static ApiFlavors instance;
    /**
     * An in-memory copy. setIsPrivateAgreemnt also writes it to preferences, and init reloads it
     * from there.
     */
    private boolean isPrivateAgreemnt = false;
    private GooglePlugin googlePlugin =  null;
    private String adjust_adid = "";
    private boolean isGotAdid = false;


    public static String TAG = "ApiFlavors";
    public void test() {
    }
    public static ApiFlavors getInstance() {
        if (instance == null) {
            instance = new ApiFlavors();
        }
        return instance;
    }

    public boolean getIsPrivateAgreemnt() {
        return isPrivateAgreemnt;
    }

    public void setIsPrivateAgreemnt(Context context, boolean b) {
        this.isPrivateAgreemnt = b;
        SharedPreferences shareP = context.getSharedPreferences("hcPrivateAgreemnt", Context.MODE_PRIVATE);
        SharedPreferences.Editor editShare = shareP.edit();
        editShare.putBoolean("hcPrivateAgreemnt", b);
        // commit writes synchronously, so the flag is on disk before this method returns.
        editShare.commit();
    }

    public GooglePlugin getGooglePlugin(){return this.googlePlugin;}


    /*
    initialization
     */
    public boolean init(Activity activity){
        // The init flag is set only after the work below, so a second call after success returns
        // false and does not recreate the plugin.
        if(HcplayApiFactory.getInstance().getSDKInit() == true)
            return false;
        googlePlugin = new GooglePlugin(activity); // google服务初始化

        isPrivateAgreemnt = SharedPreferencesUtils.getInstance().getIsPrivateAgreemnt(activity);

        getInstance().syncInitGAID(activity.getApplication().getApplicationContext());


        HcplayApiFactory.getInstance().setSDKInit(true);
        return true;
    }

    public void initAdjust(Context mContext){

        String tokenString = HcplaySettings.getInstance().getAdjustToken(mContext);
        // A setting of exactly "1" selects sandbox with verbose logging. Any other value selects
        // production.
        String adjustEnvString = HcplaySettings.getInstance().getAdjustIsSandbox(mContext).equals("1") ?
                AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(mContext, tokenString, adjustEnvString);
        if (HcplaySettings.getInstance().getAdjustIsSandbox(mContext).equals("1")){
            config.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.initSdk(config);
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                // Stores the adid and then resends the start report. By then the adid is
                // available, unlike the report sent straight from initAfterAgreement.
                ApiFlavors.getInstance().adjust_adid = adid;
                ApiFlavors.this.reportSDKStart();
                ApiFlavors.this.isGotAdid = adid != null && !adid.isEmpty();
            }
        });
    }

    public String getAdjustAdid() {
        return adjust_adid;
    }

    private void syncInitGAID(Context mContext) {

        GAIDHelper help=GAIDHelper.getInstance();
        help.syncInitGAID(mContext,this);


    }

    public  void initAfterAgreement(Context mContext){
        initAdjust(mContext);
        MCLog.d("reportSDKStart", "initAfterAgreement");
        // adjust_adid holds whatever the Adjust listener has stored so far, which is "" before it
        // fires.
        reportSDKStart();
    }


    public  void reportSDKStart() {
        SDKStartPost sdkstartPost=new SDKStartPost();

        MCLog.d(TAG, "reportSDKStart  adid:" + getAdjustAdid() + ", gaid:" + HcplayUtils.getInstance().getGaid());
        String adid = getAdjustAdid();
        // The flag is set only for a non-empty adid, so null or "" leave onIdsValid from
        // triggering a resend.
        if (adid != null && adid.isEmpty() == false) {
            isGotAdid = true;
        }
        sdkstartPost.setAdjsutId(adid);
        sdkstartPost.setGaid(HcplayUtils.getInstance().getGaid());
        if (HcplayUtils.getInstance().isAndroidEmulator())
            sdkstartPost.setEmulator(1);
        else sdkstartPost.setEmulator(0);
        sdkstartPost.setHasProgress(false);
        // Posts with HcplayApiFactory's context, not the one passed to initAfterAgreement.
        sdkstartPost.start(HcplayApiFactory.getInstance().getContext());


    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google 登录的请求码
        if (requestCode == Constant.ACT_REQ_CODE_GP_LOGIN) {
            getInstance().googlePlugin.onActivityResult(requestCode, resultCode, data);
            return true;
        }
        else if (HcplayPay.Instance().onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        else if (DialogCtrller.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return true;
        }

        return false;
    }

    @Override
    public void onIdsValid(String id) {
        // The GAID is stored even before agreement, so a later report picks it up.
        HcplayUtils.getInstance().setGaid(id);
        HcplayUtils.getInstance().setIsGaidOk(true);


        // The report is resent only if the adid and the agreement are already in place. Otherwise
        // the Adjust callback's report will carry this GAID.
        if(this.isGotAdid && getInstance().getIsPrivateAgreemnt()){
            HcplayApiFactory.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApiFlavors.getInstance().reportSDKStart();
                }
            });
        }
    }



}
