/*
 * Sends a login request and turns the reply into SDK login state and UI callbacks. Callers chain
 * the setters on a new instance, and the constructor wires in a private static request handler and
 * the login URL. fillReqParam adds the credential fields, and checkParams adds keys to the exclude
 * list it hands to the base check. The handler reaches back to the post through getPost() and uses
 * the values set before sending whenever the reply omits a field. On success it records the
 * session in LoginModel, may rewrite the stored guest record and finishes the login dialog; on
 * failure it toasts, then picks a recovery path by error code and account type.
 */
package com.fenrevo.paysdk.post;

import android.app.Activity;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplayUtils;
import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.activity.DialogCtrller;
import com.fenrevo.paysdk.activity.DialogFlavorsCtrller;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.bean.HcplayInfoBean;
import com.fenrevo.paysdk.bean.LoginModel;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.entity.AutoAccountInfo;
import com.fenrevo.paysdk.http.BasePost;
import com.fenrevo.paysdk.http.BaseRequest;
import com.fenrevo.paysdk.utils.FileAccountUtils;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.TextUtils;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginPost extends BasePost {
    private static String TAG = "UserLoginPost";
    /**
     * Starts empty, so fillReqParam leaves "password" out unless setPwd gave a non-empty value;
     * handleSuccess falls back to it when the reply has no "pwd".
     */
    private String mPwd = "";
    /**
     * The only source of the display name for account types other than guest and normal user; it
     * is never read from the reply.
     */
    protected String mShowAccount;
    private String mToken3rd;
    /**
     * When true, error code 6 in handleFailure goes to the guest login callback whatever mUserType
     * holds.
     */
    private boolean mIsYk;

    public UserLoginPost setUserType(int userType){
        mUserType = userType;
        return this;
    }
    public UserLoginPost setUserName(String userName){
        mUserName = userName;
        return this;
    }
    public UserLoginPost setShowAccount(String showAccount){
        mShowAccount = showAccount;
        return this;
    }
    public UserLoginPost setOpenId(String openId){
        mOpenId = openId;
        return this;
    }
    public UserLoginPost setPwd(String pwd){
        mPwd = pwd;
        return this;
    }
    public UserLoginPost setToken(String token){
        mToken = token;
        return this;
    }

    public UserLoginPost setToken3rd(String token3rd){
        mToken3rd = token3rd;
        return this;
    }
    public UserLoginPost setIsYk(boolean isYk){
        mIsYk = isYk;
        return this;
    }
    public UserLoginPost(){
        // The request must be created here, because its handlers cast getPost() back to
        // UserLoginPost to read these private fields.
        req = new UserLoginReqest();
        url = HcplayDomain.getLoginUrl();
    }
    @Override
    protected Map<String, String> fillReqParam(Map<String, String> params){
        // Each optional field is added only when non-empty, so a token login and a password login
        // send different key sets from the same class.
        if(!TextUtils.isEmpty(mToken)) {
            params.put("token", mToken);
        }
        if(!TextUtils.isEmpty(mToken3rd)){
            params.put("third_token",mToken3rd);
        }
        if(!TextUtils.isEmpty(mPwd)){
            params.put("password",mPwd);
        }
        // The signature hash is computed from the current activity on every fill; a null result
        // simply drops the key.
        String shaCode = HcplayUtils.getSignatureSHA256(HcplayApiFactory.getInstance().getContext());
        if(shaCode !=null){
            params.put("sign_sha256", shaCode);
        }
        params.put("register_way", String.valueOf(Constant.MCH_REG_WAY_DEF));
        return params;
    }

    private static class UserLoginReqest extends BaseRequest{
        @Override
        protected void handleSuccess(JSONObject jsonObject) {
            Activity ctx = HcplayApiFactory.getInstance().getContext();
            MCLog.w(UserLoginPost.TAG, "UserLoginReqest:"+jsonObject.toString());
            // With no activity the reply is logged but otherwise ignored: no login info is built
            // and no callback fires.
            if (ctx == null) return;
            UserLoginInfo loginInfo = new UserLoginInfo();
            try {
                // This runs before the state check, so any reply that parses this far can trigger
                // the start report while the flag is false.
                if(!HcplayInfoBean.getInstance().getIsReport()) {
                    ApiFlavors.getInstance().reportSDKStart();
                }
                UserLoginPost thisPost = (UserLoginPost) getPost();
                int userType;
                // Reply fields win over the values set on the post; for example, a reply without
                // "account" reports the name passed to setUserName.
                if(jsonObject.has("userType")) {
                    userType = jsonObject.getInt("userType");
                }else {
                    userType = thisPost.mUserType;
                }
                String account = null;
                if(jsonObject.has("account")) {
                    account = jsonObject.getString("account");
                }else{
                    account = thisPost.mUserName;
                }
                String showAccount = thisPost.mShowAccount;

                // openid, token and state are required: if any is missing, getString or getInt
                // throws, the catch below prints it, and nothing else happens.
                String openId = jsonObject.getString("openid");
                String token = jsonObject.getString("token");
                String pwd = null;
                if(jsonObject.has("pwd")){
                    pwd = jsonObject.getString("pwd");
                }else{
                    pwd = thisPost.mPwd;
                }
                int state = jsonObject.getInt("state");
                DialogCtrller dialogCtrller = DialogCtrller.getInstance();
                // Only state 1 is handled; any other state leaves LoginModel, the stored accounts
                // and the dialog unchanged.
                if(state == 1) {
                    loginInfo.setErrCode(1);
                    loginInfo.setOpenId(openId);
                    loginInfo.setAccount(account);
                    // Guest logins show a localized label, normal users show their account, and
                    // every other type shows the name given to setShowAccount.
                    if(userType == Constant.MCH_USER_TYPE_YK){
                        loginInfo.setShowAccount(MCHInflaterUtils.getStringByLanguageTag(ctx,"yk_account"));
                    }else if(userType == Constant.MCH_USER_TYPE_USER){
                        loginInfo.setShowAccount(account);
                    }else {
                        loginInfo.setShowAccount(showAccount);
                    }
                    loginInfo.setToken(token);
                    loginInfo.setRegisterType(userType);
                    // For types numbered above the normal user, a reply flag flogin of 1 also
                    // reports a registration; a missing flag is caught here, so the login still
                    // completes.
                    if (userType > Constant.MCH_USER_TYPE_USER) {
                        try {
                            int flogin = jsonObject.getInt("flogin");
                            if(flogin == 1){
                                HcplayApiFactory.getInstance().getLoginCallback().onRegister();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The session is recorded first, then the guest record and the auto-login
                    // record are written, and loginFinish runs last.
                    LoginModel.instance().loginOk(account, openId, pwd,token,userType,showAccount);
                    AutoAccountInfo ykInfo = FileAccountUtils.getInstance().getYkInfo(ctx);
                    // The guest record is rewritten when none exists, when it already holds this
                    // openid, or when this is a guest login. Example: a stored guest record for
                    // openid A survives a normal login as openid B, but a guest login as B
                    // replaces it.
                    if(ykInfo == null || (ykInfo != null && (ykInfo.getOpenId().equals(openId) || userType == Constant.MCH_USER_TYPE_YK))){
                        if(ykInfo == null){
                            ykInfo = new AutoAccountInfo();
                        }
                        ykInfo.setOpenId(openId);
                        ykInfo.setUserType(userType);
                        ykInfo.setPass(pwd);
                        ykInfo.setAccount(account);
                        FileAccountUtils.getInstance().saveYkInfo(ctx,ykInfo);
                    }
                    LoginModel.instance().saveAutoAccInfo(openId, account, pwd,token,userType);
                    dialogCtrller.loginFinish(loginInfo);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected boolean handleFailureMsg(int errCode, String errMsg) {
            Activity ctx = HcplayApiFactory.getInstance().getContext();
            UserLoginPost thisPost = (UserLoginPost) getPost();
            int userType = thisPost.mUserType;
            // Every branch returns true; code -1 shows a fixed login-failed toast.
            if (errCode == -1) {
                ToastUtil.show2(HcplayApiFactory.getInstance().getContext(), "LOGIN_FAILED");
                return true;
            }
            // Code 6 toasts an invalid auto-login token except for guests, and other codes toast
            // errMsg unless a guest got code 2. So a guest sees no toast for code 2 or 6, while a
            // normal user with code 2 sees errMsg.
            if (errCode == 6) {
                if(userType != Constant.MCH_USER_TYPE_YK){
                    ToastUtil.show2(HcplayApiFactory.getInstance().getContext(), "AUTO_LOGIN_TOKEN_INVAILD");
                }
            }else if(errCode != 2 || userType != Constant.MCH_USER_TYPE_YK){
                ToastUtil.show(ctx, errMsg);
            }
            return true;
        }

        @Override
        protected void handleFailure(int errCode, String errMsg) {
            // The failure info always carries errCode -1 and empty identity fields, whatever code
            // the server sent.
            UserLoginInfo loginInfo = new UserLoginInfo();
            loginInfo.setErrCode(-1);
            loginInfo.setErrMsg(errMsg);
            loginInfo.setOpenId("");
            loginInfo.setAccount("");
            loginInfo.setShowAccount("");
            loginInfo.setToken("");
            DialogCtrller dialogCtrller = DialogCtrller.getInstance();
            UserLoginPost thisPost = (UserLoginPost) getPost();
            int userType = thisPost.mUserType;
            // Code -1, and any code not matched below, ends the login dialog with the failure
            // info.
            if (errCode == -1) {
                dialogCtrller.loginFinish(loginInfo);
            }else if (errCode == 6) {
                if(thisPost.mIsYk){
                    dialogCtrller.platformUserCallback.sdk_ykLogin(false,false);
                }else if(userType == Constant.MCH_USER_TYPE_YK){
                    dialogCtrller.platformUserCallback.sdk_ykLogin(false,false);
                }else if(userType == Constant.MCH_USER_TYPE_USER){
                    if(TransparencyActivity.instance != null) {
                        if(TransparencyActivity.instance.quickLoginDialog != null){
                            TransparencyActivity.instance.quickLoginDialog.dismissAllowingStateLoss();
                        }
                        TransparencyActivity.instance.clearDlg();
                    }
                    HcplayApiFactory.getInstance().startLogin(HcplayApiFactory.getInstance().getContext());
                }else if(userType == Constant.MCH_USER_TYPE_FB){
                    DialogCtrller.getInstance().ctrl3rdFlag = Constant.FLAG_3rd_LOGIN;
                    DialogFlavorsCtrller.getInstance().onFacebookLogin();
                }else if(userType == Constant.MCH_USER_TYPE_GP){
                    DialogCtrller.getInstance().ctrl3rdFlag = Constant.FLAG_3rd_LOGIN;
                    DialogFlavorsCtrller.getInstance().onGoogleLogin();
                }
            }else if(errCode == 2 && userType == Constant.MCH_USER_TYPE_YK){
                dialogCtrller.platformUserCallback.sdk_ykLogin(false,true);
            }else {
                dialogCtrller.loginFinish(loginInfo);
            }
        }
    }

    @Override
    protected boolean checkParams(Map<String, String> params, ArrayList<String> exclude) {
        // Neither key added here is put into the map by fillReqParam.
        exclude.add("account");
        exclude.add("register_type");
        return super.checkParams(params, exclude);
    }
}
