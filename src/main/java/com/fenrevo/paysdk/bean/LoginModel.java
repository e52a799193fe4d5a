/*
 * Persists the result of a login. loginOk stores the user type and the account, id, password and
 * token in preferences under key names chosen by the user type. It then copies the same values
 * into PersonalCenterModel's channelAndGame for the current session. saveAutoAccInfo separately
 * builds an AutoAccountInfo record for the file store. Both methods use the activity held by
 * HcplayApiFactory.
 */
package com.fenrevo.paysdk.bean;

import android.app.Activity;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.entity.AutoAccountInfo;
import com.fenrevo.paysdk.utils.FileAccountUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.PreSharedManager;
import com.fenrevo.paysdk.utils.TextUtils;

public class LoginModel {

    private final static String TAG="LoginModel";

    private static LoginModel loginModel;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static LoginModel instance() {
        if (loginModel == null) loginModel = new LoginModel();
        return loginModel;
    }

    /**
     * 保存本地文件操作
     * @param openId
     * @param account
     * @param pass
     * @param token
     * @param userType
     */
    public void saveAutoAccInfo(String openId,String account,String pass,String token,int userType){

        // The record gets the current time and the game id from HcplayInfoBean. Null pass, openId
        // or token arguments leave those fields unset.
        AutoAccountInfo info=new AutoAccountInfo();
        info.setGameId(HcplayInfoBean.getInstance().getGameId());
        info.setAccount(account);
        if (pass!=null)
            info.setPass(pass);
        info.setTime(System.currentTimeMillis());
        info.setUserType(userType);

        if (openId!=null)
            info.setOpenId(openId);

        if (token!=null)
            info.setToken(token);

        // Only MCH_USER_TYPE_USER records are written through FileAccountUtils; for every other
        // type the record is built and then dropped.
        if (userType== Constant.MCH_USER_TYPE_USER){
            FileAccountUtils.getInstance().setAccountData(HcplayApiFactory.getInstance().getContext(), info);
        }

    }

    public void loginOk(String account,String openId,String pwd,String token,int usertype,String nikeName){

        Activity activity=HcplayApiFactory.getInstance().getContext();
        // The user type is stored under "usertype" as a long for every login, before any branch
        // runs.
        PreSharedManager.setLong("usertype", usertype, activity);
        if (usertype == Constant.MCH_USER_TYPE_YK) {


            // An empty password keeps the previously stored "ykpwd" and only logs an error. The
            // account, id, token and time are still overwritten.
            if (!TextUtils.isEmpty(pwd))
                PreSharedManager.setString("ykpwd", pwd, activity);
            else
                MCLog.e(TAG,"loginOK MCH_USER_TYPE_YK pwd 突然没了");

            PreSharedManager.setString("ykaccount", account, activity);
            PreSharedManager.setString("ykid", openId, activity);
            PreSharedManager.setString("yktoken", token, activity);
            PreSharedManager.setLong("yktime", System.currentTimeMillis(), activity);

        } else if (usertype == Constant.MCH_USER_TYPE_USER) {

            UserInfoBean info=new UserInfoBean();
            info.setAccount(account);
            if (!TextUtils.isEmpty(pwd))
                info.setPwd(pwd);
            else
                MCLog.e(TAG,"loginOK MCH_USER_TYPE_USER pwd 突然没了");

            info.setUsertype(usertype);
            info.setToken(token);

            // Registered accounts are added to a list kept by PreSharedManager instead of being
            // written to single keys.
            PreSharedManager.saveUserInfoList(activity,info);

        } else if (usertype == Constant.MCH_USER_TYPE_FB){
            // Unlike the first two branches, this branch and the next write the password without
            // an empty check. They also store nikeName as the shown account.
            PreSharedManager.setString("fbname", account, activity);
            PreSharedManager.setString("fbtoken", token, activity);
            PreSharedManager.setString("fbpwd",pwd,activity);
            PreSharedManager.setString("fbid", openId, activity);
            PreSharedManager.setLong("fbtime", System.currentTimeMillis(), activity);
            PreSharedManager.setString("fbshowaccount",nikeName,activity);
        } else if (usertype == Constant.MCH_USER_TYPE_GP) {
            PreSharedManager.setString("gpname", account, activity);
            PreSharedManager.setString("gpid", openId, activity);
            PreSharedManager.setString("gptoken", token, activity);
            PreSharedManager.setString("gppwd",pwd,activity);
            PreSharedManager.setLong("gptime", System.currentTimeMillis(), activity);
            PreSharedManager.setString("gpshowaccount",nikeName,activity);
        }

        // Runs for every user type, including values that match no branch above, so the session
        // model always holds the latest login's values.
        PersonalCenterModel.getInstance().channelAndGame.setAccount(account);
        PersonalCenterModel.getInstance().channelAndGame.setNikeName(nikeName);
        PersonalCenterModel.getInstance().channelAndGame.setPassword(pwd);
        PersonalCenterModel.getInstance().channelAndGame.setUserId(openId);
        PersonalCenterModel.getInstance().channelAndGame.setUserRegisterType(usertype);
        PersonalCenterModel.getInstance().channelAndGame.setToken(token);
    }

}
