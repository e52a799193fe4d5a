/*
 * Links the current guest account to a third-party login. The caller sets the guest name,
 * third-party identity and token on a new instance. fillReqParam sends them to the
 * partial-retrieve URL, and the request handler reads the same fields back through getPost() when
 * the reply arrives. Only the reply's state is read; on state 1 the stored guest record may be
 * rewritten and DialogCtrller.BindFinish is called. Failures only toast.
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

public class YKUserBind3rdPost extends BasePost {
    private static String TAG = "YKUserBind3rdPost";
    /**
     * The guest account being replaced, sent as old_account.
     */
    private String mYkUserName;

    public YKUserBind3rdPost setOpenId(String userName){
        mOpenId = userName;
        return this;
    }
    /**
     * Starts empty, so the token key is sent even when setThirdToken is never called.
     */
    private String mThridToken = "";

    public YKUserBind3rdPost setUserName(String userName){
        mUserName = userName;
        return this;
    }
    public YKUserBind3rdPost setYkUserName(String userName){
        mYkUserName = userName;
        return this;
    }
    private String mShowAccount;
    public YKUserBind3rdPost setShowAccount(String showAccount){
        mShowAccount = showAccount;
        return this;
    }
    public YKUserBind3rdPost setToken(String token){
        mToken = token;
        return this;
    }
    public YKUserBind3rdPost setUserType(int userType){
        mUserType = userType;
        return this;
    }
    public YKUserBind3rdPost setThirdToken(String third_token){
        mThridToken = third_token;
        return this;
    }
    public YKUserBind3rdPost(){
        req = new YKUserBind3rdReqest();
        url = HcplayDomain.getRetrievePartUrl();
    }
    @Override
    protected Map<String, String> fillReqParam(Map<String, String> params){
        // The token from setToken and the show account are not sent; they are used only after the
        // reply.
        params.put("account",mUserName);
        params.put("old_account",mYkUserName);
        params.put("openid",mOpenId);
        params.put("thrid_token",mThridToken);
        params.put("register_type",String.valueOf(mUserType));
        return params;
    }

    private static class YKUserBind3rdReqest extends BaseRequest {
        @Override
        protected void handleSuccess(JSONObject jsonObject) {
            Activity ctx = HcplayApiFactory.getInstance().getContext();
            MCLog.w(YKUserBind3rdPost.TAG, "YKUserBind3rdReqest:"+jsonObject.toString());
            try {
                YKUserBind3rdPost thisPost = (YKUserBind3rdPost) getPost();
                String account = thisPost.mUserName;
                String showAccount = thisPost.mShowAccount;
                // The openid and token come from the setters, not the reply; a reply without state
                // throws, is printed, and ends with no callback.
                String openId = thisPost.mOpenId;
                String token = thisPost.mToken;
                int userType = thisPost.mUserType;
                int state = jsonObject.getInt("state");
                DialogCtrller dialogCtrller = DialogCtrller.getInstance();
                if(state == 1) {
                    AutoAccountInfo ykInfo = FileAccountUtils.getInstance().getYkInfo(ctx);
                    // The record is replaced when absent, when it holds this openid, or when the
                    // type is guest; a third-party account is stored with an empty password.
                    if(ykInfo == null || (ykInfo != null && (ykInfo.getOpenId().equals(openId) || userType == Constant.MCH_USER_TYPE_YK))){
                        if(ykInfo == null){
                            ykInfo = new AutoAccountInfo();
                        }
                        ykInfo.setOpenId(openId);
                        ykInfo.setUserType(userType);
                        ykInfo.setPass("");
                        ykInfo.setAccount(account);
                        FileAccountUtils.getInstance().saveYkInfo(ctx,ykInfo);
                    }
                    // Password and the fifth argument are passed as null, because this bind sets
                    // no password.
                    dialogCtrller.BindFinish(userType,openId,account,null,null,showAccount);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected boolean handleFailureMsg(int errCode, String errMsg) {
            Activity ctx = HcplayApiFactory.getInstance().getContext();
            // Every code returns true after a toast: a fixed message for -1, otherwise the
            // server's errMsg.
            if (errCode == -1) {
                ToastUtil.show(ctx, "登录失败");
                return true;
            }
            ToastUtil.show(ctx, errMsg);
            return true;
        }

        /**
         * Left empty, so a failed bind fires no dialog callback; the toast above is the only
         * feedback.
         */
        @Override
        protected void handleFailure(int errCode, String errMsg) {
        }
    }

    @Override
    protected boolean checkParams(Map<String, String> params, ArrayList<String> exclude) {
        // account, openid and register_type are excluded even though fillReqParam puts all three.
        exclude.add("account");
        exclude.add("openid");
        exclude.add("register_type");
        return super.checkParams(params, exclude);
    }
}
