/*
 * Converts the current guest account into a normal account by giving it a password. Setters store
 * the guest name, the new account name, the openid and the password. fillReqParam sends only the
 * old guest name and the new password to the official-retrieve URL. On reply state 1 the handler
 * reads its values back through getPost(), may update the stored guest record as a normal-user
 * record with the new password, and calls BindFinish. Failures only toast.
 */
package com.fenrevo.paysdk.post;

import android.app.Activity;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.activity.DialogCtrller;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.entity.AutoAccountInfo;
import com.fenrevo.paysdk.http.BasePost;
import com.fenrevo.paysdk.http.BaseRequest;
import com.fenrevo.paysdk.utils.FileAccountUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YKUserBindPost extends BasePost {
    private static String TAG = "YKUserBindPost";
    private String mYkUserName;
    /**
     * Sent as new_password and stored in the record after success; it stays null if setPwd is not
     * called.
     */
    private String mPwd;

    // The argument is ignored; the bound account type is always 2.
    public YKUserBindPost setUserType(int userType){
        mUserType = 2;
        return this;
    }
    public YKUserBindPost setOpenId(String userName){
        mOpenId = userName;
        return this;
    }
    public YKUserBindPost setUserName(String userName){
        mUserName = userName;
        return this;
    }
    public YKUserBindPost setYkUserName(String userName){
        mYkUserName = userName;
        return this;
    }
    public YKUserBindPost setPwd(String pwd){
        mPwd = pwd;
        return this;
    }
    public YKUserBindPost(){
        req = new YKUserBindReqest();
        url = HcplayDomain.getRetrieveOfficialUrl();
    }
    @Override
    protected Map<String, String> fillReqParam(Map<String, String> params){
        // Only these two keys are put; the new account name and the openid are used only locally
        // after the reply.
        params.put("old_account",mYkUserName);
        params.put("new_password",mPwd);
        return params;
    }

    private static class YKUserBindReqest extends BaseRequest {
        @Override
        protected void handleSuccess(JSONObject jsonObject) {
            Activity ctx = HcplayApiFactory.getInstance().getContext();
            MCLog.w(YKUserBindPost.TAG, "YKUserBindReqest:"+jsonObject.toString());
            try {
                YKUserBindPost thisPost = (YKUserBindPost) getPost();
                // The type given to the file and to BindFinish is the normal-user constant, not
                // mUserType.
                int userType = Constant.MCH_USER_TYPE_USER;
                String account = thisPost.mUserName;
                String openId = thisPost.mOpenId;
                String pwd = thisPost.mPwd;
                int state = jsonObject.getInt("state");
                DialogCtrller dialogCtrller = DialogCtrller.getInstance();
                if(state == 1) {
                    AutoAccountInfo ykInfo = FileAccountUtils.getInstance().getYkInfo(ctx);
                    // The record is replaced when absent or when it already holds this openid; the
                    // guest clause tests the local normal-user constant, not a value from the
                    // reply.
                    if(ykInfo == null || (ykInfo != null && (ykInfo.getOpenId().equals(openId) || userType == Constant.MCH_USER_TYPE_YK))){
                        if(ykInfo == null){
                            ykInfo = new AutoAccountInfo();
                        }
                        ykInfo.setOpenId(openId);
                        ykInfo.setUserType(userType);
                        ykInfo.setPass(thisPost.mPwd);
                        ykInfo.setAccount(account);
                        FileAccountUtils.getInstance().saveYkInfo(ctx,ykInfo);
                    }
                    // The account name is passed again as the show account, and the fifth argument
                    // is null.
                    dialogCtrller.BindFinish(userType,openId,account,pwd,null,account);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected boolean handleFailureMsg(int errCode, String errMsg) {
            Activity ctx = HcplayApiFactory.getInstance().getContext();
            // Every path returns true after a toast: a fixed message for -1, otherwise errMsg.
            if (errCode == -1) {
                ToastUtil.show(ctx, "登录失败");
                return true;
            }
            ToastUtil.show(ctx, errMsg);
            return true;
        }

        /**
         * Left empty, so a failed bind produces no dialog callback.
         */
        @Override
        protected void handleFailure(int errCode, String errMsg) {
        }
    }

    @Override
    protected boolean checkParams(Map<String, String> params, ArrayList<String> exclude) {
        // All five keys are excluded, including the two that fillReqParam actually sends.
        exclude.add("account");
        exclude.add("old_account");
        exclude.add("openid");
        exclude.add("new_password");
        exclude.add("register_type");
        return super.checkParams(params, exclude);
    }
}
