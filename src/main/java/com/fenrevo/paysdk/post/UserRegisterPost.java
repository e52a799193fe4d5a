/*
 * Registers a new account, either a named user or a generated guest, and on success logs it
 * straight in. Setters fill fields that the request handler, created in the constructor, reads
 * back through getPost(); fillReqParam sends the full registration form. Success records the
 * session and saves the credentials either to the auto-login record or to the guest file,
 * depending on type. It then finishes the dialog and fires onRegister. A guest registration
 * refused with code 2 is retried with a random name and password.
 */
package com.fenrevo.paysdk.post;

import android.app.Activity;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.activity.DialogCtrller;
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

public class UserRegisterPost extends BasePost {
    private static String TAG = "UserRegisterPost";
    /**
     * Starts empty, so an unset password is sent as an empty value rather than left out.
     */
    private String mPwd="";

    public UserRegisterPost setUserType(int userType){
        mUserType = userType;
        return this;
    }
    public UserRegisterPost setUserName(String userName){
        mUserName = userName;
        return this;
    }
    public UserRegisterPost setPwd(String pwd){
        mPwd = pwd;
        return this;
    }
    public UserRegisterPost(){
        req = new UserRegisterReqest();
        url = HcplayDomain.getRegisterUrl();
    }
    @Override
    protected Map<String, String> fillReqParam(Map<String, String> params){
        // The account name doubles as the nickname; sex, email and phone are fixed defaults, not
        // caller input.
        params.put("account",mUserName);
        params.put("nickname",mUserName);
        params.put("password",mPwd);
        params.put("sex", String.valueOf(Constant.MCH_SEX_MALE));
        params.put("email","");
        params.put("phone","");
        params.put("register_type",String.valueOf(mUserType));
        params.put("register_way", String.valueOf(Constant.MCH_REG_WAY_DEF));
        return params;
    }

    private static class UserRegisterReqest extends BaseRequest {
        @Override
        protected void handleSuccess(JSONObject jsonObject) {
            Activity ctx = HcplayApiFactory.getInstance().getContext();
            MCLog.w(UserRegisterPost.TAG, "UserRegisterReqest success:"+jsonObject);

            UserLoginInfo loginInfo = new UserLoginInfo();
            try {
                // This runs before any field is parsed, so the start report can fire even if
                // parsing then fails.
                if(!HcplayInfoBean.getInstance().getIsReport()) {
                    ApiFlavors.getInstance().reportSDKStart();
                }
                UserRegisterPost thisPost = (UserRegisterPost) getPost();
                // Every identity value except openid and token comes from the post, not the reply;
                // a reply lacking either throws, is printed, and skips both the login and
                // onRegister.
                int userType = thisPost.mUserType;
                String account = thisPost.mUserName;
                String pwd = thisPost.mPwd;

                String openId = jsonObject.getString("openid");
                String token = jsonObject.getString("token");
                loginInfo.setErrCode(1);
                loginInfo.setRegisterType(userType);
                loginInfo.setOpenId(openId);
                loginInfo.setAccount(account);
                if(userType == Constant.MCH_USER_TYPE_YK){
                    loginInfo.setShowAccount(MCHInflaterUtils.getStringByLanguageTag(ctx, "yk_account"));
                }else {
                    loginInfo.setShowAccount(account);
                }
                loginInfo.setToken(token);
                // The account is also passed as the show account, so a guest's LoginModel entry
                // holds the raw generated name while the dialog shows the localized guest label.
                LoginModel.instance().loginOk(account, openId, pwd,token,userType,account);
                DialogCtrller dialogCtrller = DialogCtrller.getInstance();

                // Exactly one store is written: normal users go to the auto-login record, while
                // every other type overwrites the guest file without checking what it held.
                if(userType == Constant.MCH_USER_TYPE_USER) {
                    LoginModel.instance().saveAutoAccInfo(openId, account, pwd,token,userType);//保存玩家账号
                }else {//游客自动登录绑定
                    AutoAccountInfo accInfo = new AutoAccountInfo();
                    accInfo.setOpenId(openId);
                    accInfo.setUserType(userType);
                    accInfo.setPass(thisPost.mPwd);
                    accInfo.setAccount(account);
                    FileAccountUtils.getInstance().saveYkInfo(ctx, accInfo);
                }

                // loginFinish runs before onRegister, so the dialog receives the result before the
                // registration callback fires.
                dialogCtrller.loginFinish(loginInfo);
                HcplayApiFactory.getInstance().getLoginCallback().onRegister();
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected boolean handleFailureMsg(int errCode, String errMsg) {
            Activity ctx = HcplayApiFactory.getInstance().getContext();
            UserRegisterPost thisPost = (UserRegisterPost) getPost();
            // Code -1 is shown as a password-mismatch toast and returns true; every other code
            // returns false.
            if (errCode == -1) {
                ToastUtil.show(ctx,
                       MCHInflaterUtils.getStringByLanguageTag(HcplayApiFactory.getInstance().getContext(),"reg_pwd_check_no_same"));
                return true;
            }
            return false;
        }

        @Override
        protected void handleFailure(int errCode, String errMsg) {
            Activity ctx = HcplayApiFactory.getInstance().getContext();
            UserRegisterPost thisPost = (UserRegisterPost) getPost();
            // Code -1 shows the same toast again here; failures other than a guest's code 2 do
            // nothing in this method.
            if (errCode == -1) {
                ToastUtil.show(ctx,
                        MCHInflaterUtils.getStringByLanguageTag(HcplayApiFactory.getInstance().getContext(),"reg_pwd_check_no_same"));
            }else if(errCode == 2 && thisPost.mUserType == Constant.MCH_USER_TYPE_YK) {
                MCLog.w(TAG, "游客账号注册重复, 再一次尝试");
                DialogCtrller.getInstance().startUserRegPost(HcplayApiFactory.getInstance().getContext(),
                        TextUtils.random(),TextUtils.random(),Constant.MCH_USER_TYPE_YK);
            }
        }
    }

    @Override
    protected boolean checkParams(Map<String, String> params, ArrayList<String> exclude) {
        // Each excluded key is one that fillReqParam always puts, sometimes as an empty string.
        exclude.add("account");
        exclude.add("password");
        exclude.add("register_type");
        return super.checkParams(params, exclude);
    }
}
