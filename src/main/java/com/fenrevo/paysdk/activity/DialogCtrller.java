/*
 * Routes the SDK's login, registration, account binding, mail and recovery flows between dialog
 * builders, network posts and the host's login callback. Dialog builders are wired to the single
 * platformUserCallback. Its handlers read saved preferences or the PersonalCenterModel session and
 * start the matching post. The finish methods later close or swap dialogs through the static
 * TransparencyActivity.instance and pass results to the factory's login callback. The show methods
 * either launch TransparencyActivity with a "start" extra or call an already running instance
 * directly. State shared across calls is this singleton, the user-center flag and ctrl3rdFlag.
 */
package com.fenrevo.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.bean.HcplayInfoBean;
import com.fenrevo.paysdk.bean.PersonalCenterModel;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.dialog.DialogUtil;
import com.fenrevo.paysdk.dialog.LoginAllDialog;
import com.fenrevo.paysdk.dialog.UserBindMailDialog;
import com.fenrevo.paysdk.dialog.UserBindNormalDialog;
import com.fenrevo.paysdk.dialog.UserChangePwdDialog;
import com.fenrevo.paysdk.dialog.UserFunctionDialog;
import com.fenrevo.paysdk.dialog.UserInfoDialog;
import com.fenrevo.paysdk.dialog.UserLoginDialog;
import com.fenrevo.paysdk.dialog.UserMail2FindAccountDialog;
import com.fenrevo.paysdk.dialog.UserQuickLoginDialog;
import com.fenrevo.paysdk.dialog.UserRegDialog;
import com.fenrevo.paysdk.dialog.YKBindChooseDialog;
import com.fenrevo.paysdk.entity.AutoAccountInfo;
import com.fenrevo.paysdk.post.SendMaiCheckCodelPost;
import com.fenrevo.paysdk.post.UserBindMailPost;
import com.fenrevo.paysdk.post.UserForgetAccountPost;
import com.fenrevo.paysdk.post.UserForgetPwdPost;
import com.fenrevo.paysdk.post.UserInfoPost;
import com.fenrevo.paysdk.post.UserLoginPost;
import com.fenrevo.paysdk.post.UserRegisterPost;
import com.fenrevo.paysdk.post.YKUserBind3rdPost;
import com.fenrevo.paysdk.post.YKUserBindPost;
import com.fenrevo.paysdk.utils.FileAccountUtils;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.PreSharedManager;
import com.fenrevo.paysdk.utils.TextUtils;
import com.fenrevo.paysdk.utils.ToastUtil;
import com.fenrevo.paysdk.view.util.HCLoginToast;

public class DialogCtrller {
    private static final String TAG = "LoginActivity";
    private static DialogCtrller instance = null;
    /**
     * Created lazily on the first call. Creating it also creates DialogFlavorsCtrller's singleton,
     * so the flavor-specific builder wiring and onActivityResult delegation below always have a
     * target.
     */
    public static DialogCtrller getInstance(){
        if(instance == null){
            instance = new DialogCtrller();
            DialogFlavorsCtrller.getInstance();
        }
        return instance;
    }



    /**
     * Re-entry guard for startUserInfoPost. It is set to true by the first request and stays true
     * until someone calls setShowingUserCenter(false). While it is true, further user-info
     * requests return without posting.
     */
    private boolean mIsShowingUserCenter = false;

    public void setShowingUserCenter(boolean isShowingUserCenter){
        mIsShowingUserCenter = isShowingUserCenter;
    }


    public boolean isIsShowingUserCenter() {
        return mIsShowingUserCenter;
    }

    /**
     * openid and token may be null; sdk_login passes a null token. isyk is forwarded as given:
     * sdk_ykLogin passes true, while sdk_login and quick login pass false. showName becomes the
     * display account that showWelcome prefers over the raw account.
     */
    public void startUserLoginPost(final Context mContext, String openid, String string_account, String string_pwd, String token, int usertype, boolean isyk, String showName){
        UserLoginPost post = new UserLoginPost();
        post.setUserName(string_account).setShowAccount(showName).setUserType(usertype).setPwd(string_pwd).setIsYk(isyk).setToken(token).setOpenId(openid).start(mContext);
    }

    /**
     * Third-party variant. No password or openid is set and isYk is forced to false. sdk_3rd_login
     * passes a null token, so token3rd is the only credential sent on that path.
     */
    public void start3rdLoginPost(Context mContext, String string_account, String token, String token3rd, int usertype, String showName){
        UserLoginPost post = new UserLoginPost();
        post.setUserName(string_account).setShowAccount(showName).setUserType(usertype).setToken(token).setIsYk(false).setToken3rd(token3rd).start(mContext);
    }

    public void startUserRegPost(Context mContext, String string_account, String string_pwd, int user_type){
        UserRegisterPost post = new UserRegisterPost();
        MCLog.w(TAG,"startUserRegPost name:" + string_account);
        post.setUserName(string_account).setPwd(string_pwd).setUserType(user_type).start(mContext);
    }

    /**
     * type is forwarded unchanged as the send type, chosen by whichever dialog asked for the code.
     */
    public void startMailCheckCodePost(Context mContext, int usertype, String openid, String string_account, String string_mail, int type){
        SendMaiCheckCodelPost post = new SendMaiCheckCodelPost();
        MCLog.w(TAG,"startMailCheckCodePost string_account:" + string_account + " string_mail:" + string_mail);
        post.setMail(string_mail).setOpenId(openid).setUserName(string_account).setUserType(usertype).setSendType(type).start(mContext);
    }

    public void startUserBindMailPost(Context mContext, int usertype, String openid, String string_account, String string_mail, String string_checkcode){
        UserBindMailPost post = new UserBindMailPost();
        MCLog.w(TAG, "startUserBindMailPost string_openid: " + openid + " ,string_account:" + string_account + " string_mail:" + string_mail + " string_checkcode:" + string_checkcode);
        post.setMail(string_mail).setMail(string_mail).setUserName(string_account).setEKey(string_checkcode).setUserType(usertype).setOpenId(openid).start(mContext);
    }

    /**
     * Forgot-password reset. The mail check code goes in as the ekey together with the new
     * password pwd.
     */
    public void startUserForgetPwdPost(Context mContext, int usertype, String string_account, String str_openid, String string_mail, String string_checkcode, String pwd){
        UserForgetPwdPost post = new UserForgetPwdPost();
        MCLog.w(TAG, "startUserForgetPwdPost string_account:" + string_account + " str_openid:" + str_openid + " string_mail:" + string_mail + " string_checkcode:" + string_checkcode);
        post.setOpenId(str_openid).setMail(string_mail).setUserName(string_account).setEkey(string_checkcode).setPwd(pwd).setUserType(usertype).start(mContext);
    }

    /**
     * Reads openid, account, token and registration type from the current channelAndGame session,
     * so a login must have filled it first. Duplicate calls while the flag is set are dropped
     * without a post; userInfoFinish then opens the user center.
     */
    public void startUserInfoPost(final Context mContext){
        if(mIsShowingUserCenter){
            return;
        }else {
            mIsShowingUserCenter = true;
        }
        UserInfoPost post = new UserInfoPost();
        String openid = PersonalCenterModel.getInstance().channelAndGame.getUserId();
        String name = PersonalCenterModel.getInstance().channelAndGame.getAccount();
        String token = PersonalCenterModel.getInstance().channelAndGame.getToken();
        int usertype = PersonalCenterModel.getInstance().channelAndGame.getUserRegisterType();
        post.setOpenId(openid).setUserName(name).setToken(token).setUserType(usertype).start(mContext);
    }


    /**
     * The user type is fixed to MCH_USER_TYPE_YK. The request binds the existing YK account
     * string_ykuser to the new account name and password supplied by the bind dialog.
     */
    public void startBindUserPost(final Context mContext, String string_openid, String string_ykuser, String string_account, String string_pwd){
        YKUserBindPost post = new YKUserBindPost();
        int usertype = Constant.MCH_USER_TYPE_YK;
        MCLog.w(TAG, "startBindUserPost string_openid:" + string_openid + ",name:" + string_account);
        post.setUserName(string_account).setUserType(usertype).setUserName(string_account).setYkUserName(string_ykuser).setOpenId(string_openid).setPwd(string_pwd).start(mContext);
    }


    /**
     * The YK account name comes from the session model, not from the caller. sdk_3rd_login
     * supplies openid and token from the same session.
     */
    public void start3rdBindPost(final Context mContext, String string_openid, String string_account, String token, String token3rd, int usertype, String showname){
        YKUserBind3rdPost post = new YKUserBind3rdPost();
        String string_ykname = PersonalCenterModel.getInstance().getAccount();
        post.setUserName(string_account).setShowAccount(showname).setYkUserName(string_ykname).setOpenId(string_openid).setUserType(usertype).setToken(token).setThirdToken(token3rd).start(mContext);
    }

    /**
     * All the show methods share a gate: game info must have been read, otherwise only a toast is
     * shown. When no TransparencyActivity exists, context is cast to Activity, so callers must
     * pass an Activity.
     */
    public void showUserCenterDialog(final Context context){
        if(HcplayInfoBean.getInstance().haveReadGameInfo()){
            if(TransparencyActivity.instance == null) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, TransparencyActivity.class);
                intent.putExtra("start", Constant.MCH_OPEN_USER_CENTER);
                activity.startActivity(intent);
            }else{
                TransparencyActivity.instance.showUserCenterDialog();
            }
        }else{
            ToastUtil.show(context, "SDK没有初始化");
        }
    }

    public void showLoginDialog(final Context context){
        if(HcplayInfoBean.getInstance().haveReadGameInfo()){
            if(TransparencyActivity.instance == null) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, TransparencyActivity.class);
                intent.putExtra("start", Constant.MCH_OPEN_ALL_LOGIN);
                activity.startActivity(intent);
            }else{
                TransparencyActivity.instance.showLoginAllDialog();
            }
        }else{
            ToastUtil.show(context, "SDK没有初始化");
        }
    }

    /**
     * Unlike the other show methods, nothing happens here when a TransparencyActivity is already
     * running.
     */
    public void showQuickLoginDialog(final Context context){
        if(HcplayInfoBean.getInstance().haveReadGameInfo()){
            if(TransparencyActivity.instance == null) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, TransparencyActivity.class);
                intent.putExtra("start", Constant.MCH_OPEN_QUICK_LOGIN);
                activity.startActivity(intent);
            }
        }else{
            ToastUtil.show(context, "SDK没有初始化");
        }
    }


    public void loginFinish(UserLoginInfo ret) {
        TransparencyActivity instance = TransparencyActivity.instance;

        // The quick-login dialog is dismissed and its reference cleared on every result, success
        // or failure, before the error code is checked.
        if(null != instance && null != instance.quickLoginDialog){
            instance.quickLoginDialog.dismissAllowingStateLoss();
            instance.quickLoginDialog = null;
        }
        // Error code 1 takes the success path. The registration, combined login and account login
        // dialogs are dismissed and their references nulled, so the activity is left with no open
        // login dialog.
        if(ret.getErrCode() == 1) {
            if(null != instance){
                if(null != instance.userRegDialog){
                    instance.userRegDialog.dismissAllowingStateLoss();
                    instance.userRegDialog = null;
                }
                if(null != instance.loginAllDialog){
                    instance.loginAllDialog.dismissAllowingStateLoss();
                    instance.loginAllDialog = null;
                }
                if(null != instance.userLoginDialog){
                    instance.userLoginDialog.dismissAllowingStateLoss();
                    instance.userLoginDialog = null;
                }
            }

            if(ret.getRegisterType() == Constant.MCH_USER_TYPE_USER) {
                showWelcome(ret);
                closeAndCallback(ret);
            }else if(ret.getRegisterType() == Constant.MCH_USER_TYPE_YK) {
                if(null != instance){
                    instance.showYkUserLoginTips(ret);
                }else{
                    closeAndCallback(ret);
                }
            }else{
                showWelcome(ret);
                closeAndCallback(ret);
            }
        }
        else{
            // On failure, the quick-login reference was already nulled above, so only the
            // registration, combined or account login dialogs can keep the activity open. If one
            // of them is still open, the host is told of the failure while the dialog stays up for
            // another try. Otherwise the activity is closed and the failure reported.
            if(null != instance){
                if(instance.userRegDialog != null ||
                        instance.loginAllDialog != null ||
                        instance.userLoginDialog != null ||
                        instance.quickLoginDialog != null){
                    if(HcplayApiFactory.getInstance().getLoginCallback() != null) {
                        HcplayApiFactory.getInstance().getLoginCallback().onFinish(ret);
                    }
                }else{
                    closeAndCallback(ret);
                }
            }else{
                closeAndCallback(ret);
            }

        }
    }

    /**
     * Uses the factory's activity as context, not TransparencyActivity, so the toast can outlive a
     * closed dialog activity.
     */
    public void showWelcome(UserLoginInfo ret){
        Activity context = HcplayApiFactory.getInstance().getContext();
        // The show account is preferred when present. Names longer than 6 characters are cut:
        // "playerone99" becomes "player..." (the first six characters plus an ellipsis).
        String name = ret.getShowAccount() != null ? ret.getShowAccount() : ret.getAccount();
        if(name.length() > 6){
            name = name.substring(0, 6) + "...";
        }
        String welcome = String.format(MCHInflaterUtils.getStringByLanguageTag(context, "login_welcome_toast"), name);

        // The toast is shown for 3000 ms at the top of the screen, styled by registration type.
        HCLoginToast toast = HCLoginToast.makeText(context,welcome,ret.getRegisterType(),3000);
        toast.setGravity(Gravity.TOP,0,0);
        toast.show();

    }

    /**
     * The session model is updated first, even when no activity is running. The nickname is ykShow
     * when it is given, otherwise the bound account name.
     */
    public void BindFinish(int usertype, String openid, String account, String password, String ykOpenid, String ykShow){
        TransparencyActivity instance = TransparencyActivity.instance;

        PersonalCenterModel.getInstance().channelAndGame.setAccount(account);
        if(ykShow == null){
            PersonalCenterModel.getInstance().channelAndGame.setNikeName(account);
        }else{
            PersonalCenterModel.getInstance().channelAndGame.setNikeName(ykShow);
        }
        PersonalCenterModel.getInstance().channelAndGame.setPassword(password);
        PersonalCenterModel.getInstance().channelAndGame.setUserId(openid);
        PersonalCenterModel.getInstance().channelAndGame.setUserRegisterType(usertype);

        if(instance != null) {
            // The credentials are saved only while an activity exists. The user type is stored as
            // a string, and sdk_ykLogin and quick login later parse it back.
            PreSharedManager.setString("ykaccount", account, instance);
            PreSharedManager.setString("ykpwd", password, instance);
            PreSharedManager.setString("ykusertype", String.valueOf(usertype), HcplayApiFactory.getInstance().getContext());

            // A pending YK login result is completed here with the bound account as its display
            // name. It is then nulled so a later bind cannot report it again.
            if (instance.ykUserLoginResult != null) {
                instance.ykUserLoginResult.setShowAccount(account);
                showWelcome(instance.ykUserLoginResult);
                closeAndCallback(instance.ykUserLoginResult);
                instance.ykUserLoginResult = null;
                return;
            } else {
                // A bind started from the user center ends with a confirmation dialog. Its click
                // closes the bind dialog and clears all dialogs, then ends the session through
                // clearUserLoginInfo with the logout callback, and finally shows the combined
                // login screen so the user signs in again.
                DialogUtil.showAlert2(instance, null, MCHInflaterUtils.getStringByLanguageTag(instance, "YK_BIND_SUCC"), instance, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TransparencyActivity.instance.userBindNormalDialog != null) {
                            TransparencyActivity.instance.userBindNormalDialog.dismissAllowingStateLoss();
                        }
                        TransparencyActivity.instance.clearDlg();
                        PersonalCenterModel.getInstance().clearUserLoginInfo(HcplayApiFactory.getInstance().getContext(), 0, 2, HcplayApiFactory.getInstance().getLogoutCallback());
                        TransparencyActivity.instance.showLoginAllDialog();
                    }
                });
            }
        }
    }

    /**
     * Closing the activity comes before notifying the host. The login callback is optional, and a
     * missing one is skipped silently.
     */
    public void closeAndCallback(UserLoginInfo result){
        if(TransparencyActivity.instance != null){
            TransparencyActivity.instance.closeActivity();
        }
        if(HcplayApiFactory.getInstance().getLoginCallback() != null){
            HcplayApiFactory.getInstance().getLoginCallback().onFinish(result);
        }
    }


    /**
     * The flavor controller configures the builder first; then the YK login button gets its click
     * listener.
     */
    public void setLoginBuilder(LoginAllDialog.Builder builder){
        DialogFlavorsCtrller.getInstance().setLoginBuilder(builder);
        builder.setYKLoginClick(this.loginAllYKLoginCallback);
    }

    /**
     * The account login dialog gets the flavor wiring and the shared platform callback.
     */
    public void setLoginBuilder(UserLoginDialog.Builder builder){
        DialogFlavorsCtrller.getInstance().setLoginBuilder(builder);
        builder.setLoginCallback(platformUserCallback);
    }
    /**
     * This and the following builder setters attach the same platformUserCallback. Every dialog's
     * actions therefore funnel into the one set of handlers below.
     */
    public void setQuickLoginBuilder(UserQuickLoginDialog.Builder builder){
        builder.setLoginCallback(platformUserCallback);
    }

    public void setUserCenterBuilder(UserFunctionDialog.Builder builder){
        builder.setLoginCallback(platformUserCallback);
    }

    public void setUserInfoBuilder(UserInfoDialog.Builder builder){
        builder.setLoginCallback(platformUserCallback);
    }

    public void setRegBuilder(UserRegDialog.Builder builder){
        builder.setLoginCallback(platformUserCallback);
    }
    public void setBindUserBuilder(UserBindNormalDialog.Builder builder){
        builder.setLoginCallback(platformUserCallback);
    }
    /**
     * Only the flavor controller configures the bind-choose dialog; no platform callback is
     * attached here.
     */
    public void setBindChooseBuilder(YKBindChooseDialog.Builder builder){
        DialogFlavorsCtrller.getInstance().setBindChooseBuilder(builder);
    }
    public void setUserBindMailBuilder(UserBindMailDialog.Builder builder){
        builder.setLoginCallback(platformUserCallback);
    }
    public void setUserChangePwdBuilder(UserChangePwdDialog.Builder builder){
        builder.setLoginCallback(platformUserCallback);
    }

    public void setUserMail2FindAccountBuilder(UserMail2FindAccountDialog.Builder builder){
        builder.setLoginCallback(platformUserCallback);
    }




    /**
     * Most handlers take their context from HcplayApiFactory. sdk_register, sdk_bind_user,
     * sdk_3rd_login and sdk_user_find_acount use TransparencyActivity.instance instead.
     */
    public PlatformLoginCallback platformUserCallback = new PlatformLoginCallback() {

        @Override
        public void sdk_login(String openid, String string_account, String string_pwd, boolean isShowYkTips) {
            // Plain account login: no token is sent, and the display name is the account itself.
            startUserLoginPost(HcplayApiFactory.getInstance().getContext(), openid, string_account, string_pwd, null, Constant.MCH_USER_TYPE_USER, false, string_account);
        }

        @Override
        public void sdk_ykLogin(boolean quickLogin, boolean autoReg) {
            // The stored YK token is read only when quickLogin is true; the YK button listener
            // passes true and false.
            Activity mContext = HcplayApiFactory.getInstance().getContext();
            String accountName = PreSharedManager.getString("ykaccount", mContext);
            String accountPwd = PreSharedManager.getString("ykpwd", mContext);
            String token = null;
            if(quickLogin) {
                token = PreSharedManager.getString("yktoken", mContext);
            }
            String openid = PreSharedManager.getString("ykid", mContext);
            String usertypeStr = PreSharedManager.getString("ykusertype", mContext);
            // A missing stored type defaults to YK. A stored value that is not an integer would
            // make Integer.parseInt below throw NumberFormatException.
            if(TextUtils.isEmpty(usertypeStr)){
                usertypeStr = String.valueOf(Constant.MCH_USER_TYPE_YK);
            }
            String ykShowName = PreSharedManager.getString("ykaccount", mContext);
            // Auto-registration ignores all stored credentials and registers a new YK account with
            // random name and password.
            if(autoReg){
                startUserRegPost(mContext, TextUtils.random(), TextUtils.random(), Constant.MCH_USER_TYPE_YK);
            }else{
                int usertype = Integer.parseInt(usertypeStr);
                // For the GP and FB types, the display name comes from that type's stored show
                // account instead of ykaccount.
                if(usertype == Constant.MCH_USER_TYPE_GP){
                    ykShowName = PreSharedManager.getString("gpshowaccount", mContext);
                }else if(usertype == Constant.MCH_USER_TYPE_FB){
                    ykShowName = PreSharedManager.getString("fbshowaccount", mContext);
                }
                MCLog.w(TAG, "sdk_ykLogin: openid:" + openid + " name:" + accountName + ", ykShowName:" + ykShowName);

                // When the name or password is missing, non-YK types still attempt login with
                // openid and token. The YK type registers instead: for example, type YK with an
                // empty ykpwd leads to startUserRegPost with random credentials.
                if(TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountPwd)){
                    if(usertype != Constant.MCH_USER_TYPE_YK){
                        startUserLoginPost(mContext, openid, accountName, accountPwd, token, usertype, true, ykShowName);
                    }else{
                        startUserRegPost(mContext, TextUtils.random(), TextUtils.random(), Constant.MCH_USER_TYPE_YK);
                    }
                }else {
                    startUserLoginPost(mContext, openid, accountName, accountPwd, token, usertype, true, ykShowName);
                }
            }
        }

        @Override
        public void sdk_register(String string_account, String string_pwd) {
            startUserRegPost(TransparencyActivity.instance, string_account, string_pwd, Constant.MCH_USER_TYPE_USER);
        }

        @Override
        public void sdk_bind_user(String string_openid, String string_ykuser, String string_account, String string_pwd) {
            startBindUserPost(TransparencyActivity.instance, string_openid, string_ykuser, string_account, string_pwd);
        }

        @Override
        public void sdk_quick_login() {
            _sdk_quick_login();
        }

        // The stored "usertype" selects which preference keys supply openid, account name, token
        // and display name. The password is always sent empty, so the token carries the login.
        private void _sdk_quick_login(){
            Activity mContext = HcplayApiFactory.getInstance().getContext();
            long usertype = PreSharedManager.getLong("usertype", mContext);
            String accountName = null;
            String token = null;

            String openid = null;
            String showName = null;

            if(usertype == Constant.MCH_USER_TYPE_FB){
                openid = PreSharedManager.getString("fbid", mContext);
                accountName = PreSharedManager.getString("fbname", mContext);
                token = PreSharedManager.getString("fbtoken", mContext);
                showName = PreSharedManager.getString("fbshowaccount", mContext);
            }else if(usertype == Constant.MCH_USER_TYPE_GP){
                openid = PreSharedManager.getString("gpid", mContext);
                accountName = PreSharedManager.getString("gpname", mContext);
                token = PreSharedManager.getString("gptoken", mContext);
                showName = PreSharedManager.getString("gpshowaccount", mContext);
            }else if(usertype == Constant.MCH_USER_TYPE_YK){
                openid = PreSharedManager.getString("ykid", mContext);
                accountName = PreSharedManager.getString("ykaccount", mContext);
                token = PreSharedManager.getString("yktoken", mContext);
                showName = accountName;
                // For YK, the stored ykusertype replaces usertype, so a bound YK account logs in
                // under the type saved by BindFinish.
                String usertypeStr = PreSharedManager.getString("ykusertype", mContext);
                if(!TextUtils.isEmpty(usertypeStr)){
                    usertype = Long.parseLong(usertypeStr);
                }
            }else{
                // For any other type, the account data saved in a file for the current game id is
                // used instead of preferences.
                AutoAccountInfo loginInfo = FileAccountUtils.getInstance().getAccountData(HcplayApiFactory.getInstance().getContext(), HcplayInfoBean.getInstance().getGameId());

                if(loginInfo == null){
                    // No saved account: fall back to the regular login screen
                    if(TransparencyActivity.instance != null && null != TransparencyActivity.instance.quickLoginDialog){
                        TransparencyActivity.instance.quickLoginDialog.dismissAllowingStateLoss();
                        TransparencyActivity.instance.clearDlg();
                    }
                    HcplayApiFactory.getInstance().startLogin(HcplayApiFactory.getInstance().getContext());
                    return;
                }
                openid = loginInfo.getOpenId();
                token = loginInfo.getToken();
                accountName = loginInfo.getAccount();
                showName = accountName;
            }

            // The long type read from preferences is narrowed to int for the post.
            startUserLoginPost(HcplayApiFactory.getInstance().getContext(), openid, accountName, "", token, (int)usertype, false, showName);
        }

        @Override
        public void sdk_send_mail_checkcode(int usertype, String openid, String string_account, String string_mail, int type) {
            startMailCheckCodePost(HcplayApiFactory.getInstance().getContext(), usertype, openid, string_account, string_mail, type);
        }

        @Override
        public void sdk_user_bind_mail(int usertype, String openid, String string_account, String string_mail, String string_checkcode) {
            startUserBindMailPost(HcplayApiFactory.getInstance().getContext(), usertype, openid, string_account, string_mail, string_checkcode);
        }

        @Override
        public void sdk_user_forget_pwd(int usertype, String string_account, String str_openid, String string_mail, String string_checkcode, String pwd) {
            startUserForgetPwdPost(HcplayApiFactory.getInstance().getContext(), usertype, string_account, str_openid, string_mail, string_checkcode, pwd);
        }


        @Override
        public void sdk_logout() {
            // The dialog activity is finished before the factory logout runs.
            if(TransparencyActivity.instance != null){
                TransparencyActivity.instance.finish();
            }
            HcplayApiFactory.getInstance().logout(HcplayApiFactory.getInstance().getContext());
        }

        @Override
        public void sdk_3rd_login(int usertype, String string_account, String token3rd, String string_pwd, String showName) {
            // ctrl3rdFlag decides between login and binding. Any value other than FLAG_3rd_LOGIN,
            // including the default 0, binds the third-party account to the current session.
            if(ctrl3rdFlag == Constant.FLAG_3rd_LOGIN) {
                start3rdLoginPost(TransparencyActivity.instance, string_account, null, token3rd, usertype, showName);
            }else{
                String openid = PersonalCenterModel.getInstance().channelAndGame.getUserId();
                String token = PersonalCenterModel.getInstance().channelAndGame.getToken();

                start3rdBindPost(TransparencyActivity.instance, openid, string_account, token, token3rd, usertype, showName);
            }
            // Reset after every call, so each flag setting applies to one third-party result only.
            ctrl3rdFlag = 0;
        }

        @Override
        public void sdk_user_find_acount(String string_mail) {
            new UserForgetAccountPost().setMail(string_mail).start(TransparencyActivity.instance);
        }

    };

    /**
     * Set from outside before a third-party flow; read and reset to 0 by sdk_3rd_login.
     */
    public int ctrl3rdFlag = 0;



    /**
     * Starts a YK login that uses the stored token, with auto-registration off.
     */
    View.OnClickListener loginAllYKLoginCallback = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            platformUserCallback.sdk_ykLogin(true, false);
        }
    };


    /**
     * Reopens the user center once user info has arrived, using the factory's activity as context.
     */
    public void userInfoFinish() {
        showUserCenterDialog(HcplayApiFactory.getInstance().getContext());
    }

    public TransparencyActivity getTransActivity(){
        return TransparencyActivity.instance;
    }

    /**
     * Does nothing when no activity exists. Otherwise it stores the mail in the model, shows a
     * success toast and goes back to the user center.
     */
    public void BindMailFinish(String mail) {
        TransparencyActivity instance = TransparencyActivity.instance;
        if(instance != null){
            PersonalCenterModel.getInstance().setMail(mail);
            ToastUtil.show(instance, MCHInflaterUtils.getStringByLanguageTag(instance, "USER_BIND_MAIL_SUCC"));
            instance.userBindMailDialog.dismissAllowingStateLoss();
            instance.showUserCenterDialog();
        }
    }

    /**
     * After a password change the session is cleared through clearUserLoginInfo. The account login
     * dialog is shown so the user signs in with the new password.
     */
    public void changePwdFinish() {
        TransparencyActivity instance = TransparencyActivity.instance;
        String ret = MCHInflaterUtils.getStringByLanguageTag(instance, "USER_CHANGE_PWD_SUCC");
        ToastUtil.show(HcplayApiFactory.getInstance().getContext(), ret);
        PersonalCenterModel.getInstance().clearUserLoginInfo(HcplayApiFactory.getInstance().getContext(), 1, 2, HcplayApiFactory.getInstance().getLogoutCallback());
        instance.clearDlg();
        instance.showUserLoginDialog();
    }

    /**
     * Only the flavor controller handles activity results; this returns false for any request it
     * does not claim.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        if(DialogFlavorsCtrller.getInstance().onActivityResult(requestCode, resultCode, data)){
            return true;
        }

        return  false;
    }

    /**
     * Same gate and launch-or-reuse pattern as the other show methods, but the context is already
     * an Activity, so no cast is needed.
     */
    public void showAgreemntDialog(Activity context) {

        if(HcplayInfoBean.getInstance().haveReadGameInfo()){
            if(DialogCtrller.getInstance().getTransActivity() == null){
                Intent intent = new Intent(context, TransparencyActivity.class);
                intent.putExtra("start", Constant.MCH_OPEN_AGREEMENT);
                context.startActivity(intent);
            }else{
                DialogCtrller.getInstance().getTransActivity().showAgreementDialog();
            }
        }else{
            ToastUtil.show(context, "SDK没有初始化");
        }

    }

}
