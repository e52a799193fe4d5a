/*
 * Sets a new password using an email and an ekey, then updates the locally saved accounts once the
 * server accepts. The setters store the password, mail and key here, and the user type, name and
 * openid in BasePost; fillReqParam sends NewPassword, ekey and email. On state 1,
 * UserForgetPwdRequest rewrites the saved YK entry only when none exists, its openid matches, or
 * the user type is YK. It then saves the auto-login entry and calls DialogCtrller.changePwdFinish.
 */
package com.fenrevo.paysdk.post;

import android.app.Activity;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.activity.DialogCtrller;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.bean.LoginModel;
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

public class UserForgetPwdPost extends BasePost {
	private static String TAG = "UserForgetPwdPost";
	private String mPwd = "";
	private String mMail = "";
	private String mKey = "";
	

    public UserForgetPwdPost() {
    	req = new UserForgetPwdRequest();
    	this.url = HcplayDomain.getUserChangePwdUrl();
    }

    public UserForgetPwdPost setUserType(int userType) {
    	mUserType = userType;
    	return this;
    }

    public UserForgetPwdPost setUserName(String userName) {
    	mUserName = userName;
    	return this;
    }

    public UserForgetPwdPost setPwd(String pwd) {
    	mPwd = pwd;
    	return this;
    }

    public UserForgetPwdPost setOpenId(String openId) {
    	mOpenId = openId;
    	return this;
    }
    

    public UserForgetPwdPost setMail(String mail) {
    	mMail = mail;
    	return this;
    }

    public UserForgetPwdPost setEkey(String key) {
    	mKey = key;
    	return this;
    }
    
    protected Map<String, String> fillReqParam(Map<String, String> param) {
    	// The new password goes out under the mixed-case key NewPassword, unlike the other
    	// lower-case keys.
    	param.put("NewPassword", mPwd);
    	param.put("ekey", mKey);
    	param.put("email", mMail);

        return param;
        
    }
    

    protected boolean checkParams(Map<String, String> param, ArrayList<String> errmsg) {

        errmsg.add("email");
        errmsg.add("account");
        errmsg.add("openid");
        errmsg.add("NewPassword");
        errmsg.add("ekey");
        errmsg.add("register_type");
        return super.checkParams(param, errmsg);
    }
	
	
	private static class UserForgetPwdRequest extends BaseRequest {

		@Override
		protected void handleSuccess(JSONObject jo) {
			Activity ctx = HcplayApiFactory.getInstance().getContext();
			MCLog.w(TAG, "UserForgetPwdRequest:" + jo.toString());
			UserLoginInfo info = new UserLoginInfo();
			try {
				UserForgetPwdPost req = (UserForgetPwdPost)getPost();
				// The account, password and type come from the post that sent the request, not
				// from the response.
				String account = req.mUserName;
				String pass = req.mPwd;
				int userType = req.mUserType;

				int state = jo.getInt("state");
				DialogCtrller dialog = DialogCtrller.getInstance();
				if (state == 1) {
					// the saved guest account is only updated when it belongs to this user
					AutoAccountInfo ykInfo = FileAccountUtils.getInstance().getYkInfo(ctx);
					// The null test comes first, so getOpenId is never called on a null ykInfo.
					// For example, a saved YK entry with another openid and a non-YK user type
					// takes the else branch.
					if ((ykInfo == null) || ykInfo.getOpenId().equals(req.mOpenId)||(userType == Constant.MCH_USER_TYPE_YK)) {
						// When no entry is saved, a fresh one is created, so a first success also
						// writes a YK file.
						if (ykInfo == null) {
							ykInfo = new AutoAccountInfo();
						}
						ykInfo.setUserType(userType);
						ykInfo.setPass(req.mPwd);
						ykInfo.setAccount(account);
						FileAccountUtils.getInstance().saveYkInfo(ctx, ykInfo);
					} else {
						// Another user's saved YK entry is left untouched, and the auto-login
						// entry below is then stored without a password.
						pass = "";
					}

					// This runs in both branches, with pass holding either the new password or an
					// empty string.
					LoginModel.instance().saveAutoAccInfo(null, account, pass, "", userType);
					dialog.changePwdFinish();
				} else {
					ToastUtil.show(ctx, jo.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
		@Override
		protected boolean handleFailureMsg(int irettype, String msg) {
			Activity ctx = HcplayApiFactory.getInstance().getContext();
			// Code -1 shows a fixed "change password failed" text; other codes show the server's
			// message.
			if(irettype == -1){
				ToastUtil.show(ctx, "修改密码失败");
			} else {
				ToastUtil.show(ctx, msg);
			}
			return true;
		}

		@Override
		protected void handleFailure(int irettype, String msg) {
		}

	}
	
	
}
