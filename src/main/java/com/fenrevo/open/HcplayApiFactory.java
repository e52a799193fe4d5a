/*
 * Process-wide singleton that keeps the host Activity, an init flag, a language tag and the game's
 * three callbacks, all exposed through getters. init copies hcplaysettings.json values into
 * HcplayInfoBean and HcplayDomain, prepares preferences, sets the app status and starts the
 * Facebook SDK. It then lets ApiFlavors decide whether to stop, skip to the post-agreement start
 * or show the agreement. Login, quick login, the user centre and the agreement go through
 * DialogCtrller; payment goes through HcplayPay; activity results go through ApiFlavors. Callbacks
 * are read at the time they are used, so they must be set before the flows that report them.
 */
package com.fenrevo.open;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.activity.DialogCtrller;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.bean.HcplayInfoBean;
import com.fenrevo.paysdk.bean.PersonalCenterModel;
import com.fenrevo.paysdk.pay.HcplayPay;
import com.fenrevo.paysdk.utils.AppStatusManager;
import com.fenrevo.paysdk.utils.SharedPreferencesUtils;
import com.fenrevo.paysdk.utils.TextUtils;

/**
 * The SDK's entry: the game calls init with its Activity, sets its callbacks, then opens login,
 * the user centre or payment through here.
 */
public class HcplayApiFactory {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static HcplayApiFactory instance;
    private Activity context;
    /**
     * init only reads this flag. It changes only through setSDKInit, so init keeps running again
     * on each call until someone sets it.
     */
    private boolean sdkInit = false;
    private boolean makeSureAgree = false;
    /**
     * Never null, because setLocale maps null to "". MCHInflaterUtils treats "" as English.
     */
    private String locale = "";
    private UserLoginInfo.LoginCallback loginCallback;
    private UserLoginInfo.LogoutCallback logoutCallback;
    private AgreementCallback agreementCallback;

    public interface AgreementCallback {
        /** 1: the user accepted the privacy agreement. */
        void agreementResult(int result);
    }

    /**
     * The method is synchronized, so two threads calling it first at the same time still share one
     * instance.
     */
    public static synchronized HcplayApiFactory getInstance() {
        if (instance == null) {
            instance = new HcplayApiFactory();
        }
        return instance;
    }

    /**
     * Sets the SDK up from hcplaysettings.json; then shows the privacy agreement, or, once it was
     * accepted, starts what follows it. A second call does nothing.
     */
    public void init(Activity activity) {
        if (sdkInit) {
            return;
        }
        // The activity is stored before any step that can return early, so getContext holds it
        // even when ApiFlavors.init fails.
        context = activity;
        HcplaySettings settings = HcplaySettings.getInstance();
        HcplayInfoBean info = HcplayInfoBean.getInstance();
        // Each value is "" when its key is missing from the settings file or the file cannot be
        // read.
        info.setGameId(settings.getGameID(activity));
        info.setGameName(settings.getGameName(activity));
        info.setAppChannel(settings.getAppChannel(activity));
        info.setSignKey(settings.getSignKey(activity));
        HcplayDomain.setIpAddress(settings.getIpAddress(activity));
        SharedPreferencesUtils.getInstance().initA1e(activity);
        // Moves the status off its initial STATUS_FORCE_KILLED value, marking this process as
        // initialised.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        FacebookSdk.sdkInitialize(activity);
        // A false result ends init here, so neither the agreement nor the post-agreement start
        // runs.
        if (!ApiFlavors.getInstance().init(activity)) {
            return;
        }
        // When true, the post-agreement start runs at once. Otherwise only the agreement dialog
        // opens, and nothing past it runs in this call.
        if (ApiFlavors.getInstance().getIsPrivateAgreemnt()) {
            ApiFlavors.getInstance().initAfterAgreement(activity);
        } else {
            showAgreement(activity);
        }
    }

    public Activity getContext() {
        return context;
    }

    public boolean getSDKInit() {
        return sdkInit;
    }

    public void setSDKInit(boolean init) {
        sdkInit = init;
    }

    public void setLocale(String languageTag) {
        locale = languageTag == null ? "" : languageTag;
    }

    public String getLocale() {
        return locale;
    }

    public void setMakeSureAgree(boolean makeSureAgree) {
        this.makeSureAgree = makeSureAgree;
    }

    public void setLoginCallback(UserLoginInfo.LoginCallback callback) {
        loginCallback = callback;
    }

    public UserLoginInfo.LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLogoutCallback(UserLoginInfo.LogoutCallback callback) {
        logoutCallback = callback;
    }

    public UserLoginInfo.LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setAgreementCallback(AgreementCallback callback) {
        agreementCallback = callback;
    }

    public AgreementCallback getAgreementCallback() {
        return agreementCallback;
    }

    public boolean isLogin() {
        // Login state is judged only from PersonalCenterModel's user id as checked by
        // TextUtils.isEmpty.
        return !TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId());
    }

    /** The full login list: account, guest, Google and Facebook. */
    public void startLogin(Activity activity) {
        DialogCtrller.getInstance().showLoginDialog(activity);
    }

    /** Logs the last account in again, or opens the login list when there is none. */
    public void startQuickLogin(Activity activity) {
        DialogCtrller.getInstance().showQuickLoginDialog(activity);
    }

    public void showUserCenter(Activity activity) {
        DialogCtrller.getInstance().startUserInfoPost(activity);
    }

    public void showAgreement(Activity activity) {
        DialogCtrller.getInstance().showAgreemntDialog(activity);
    }

    /** Ends the session; the logout callback gets (1, 0). */
    public void logout(Activity activity) {
        // The logout callback stored at this moment is the one passed on. A callback set later
        // does not apply to this logout.
        PersonalCenterModel.getInstance().clearUserLoginInfo(activity, 0, 1, logoutCallback);
    }

    public void setPayCallback(OrderInfo.PayCallback callback) {
        HcplayPay.Instance().setPaycallback(callback);
    }

    /** productJson: [{"productId": "...", "prices": {"googlepay": 499}}] */
    public void initProductList(Activity activity, String productJson) {
        HcplayPay.Instance().initProductList(activity, productJson);
    }

    public void showPay(Activity activity, OrderInfo orderInfo) {
        HcplayPay.Instance().showPay(activity, orderInfo);
    }

    /** The game forwards its onActivityResult here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result comes from ApiFlavors. Callers may ignore it, as GameActivity does.
        return ApiFlavors.onActivityResult(requestCode, resultCode, data);
    }
}
