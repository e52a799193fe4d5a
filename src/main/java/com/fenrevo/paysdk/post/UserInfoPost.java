/*
 * Fetches the user's profile with the token, openid and account, and stores the returned email and
 * account id in PersonalCenterModel. The setters only write BasePost fields, which fillReqParam
 * copies into the request map. The nested request clears DialogCtrller's showing-user-center flag
 * on success and on failure. After storing the values, the success path calls userInfoFinish.
 */
package com.fenrevo.paysdk.post;

import android.app.Activity;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.activity.DialogCtrller;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.bean.PersonalCenterModel;
import com.fenrevo.paysdk.http.BasePost;
import com.fenrevo.paysdk.http.BaseRequest;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPost extends BasePost {

	private static String TAG = "UserInfoPost";

    public UserInfoPost() {
    	req = new UserLoginReqest();
    	this.url = HcplayDomain.getUserInfoUrl();
    }
    

    public UserInfoPost setUserType(int userType) {
    	mUserType = userType;
    	return this;
    }

    public UserInfoPost setUserName(String userName) {
    	mUserName = userName;
    	return this;
    }

    public UserInfoPost setOpenId(String openId) {
    	mOpenId = openId;
    	return this;
    }

    public UserInfoPost setToken(String token) {
    	mToken = token;
    	return this;
    }

    
    /**
     * All three values are inherited BasePost fields set through the setters above; this method
     * does not check them.
     */
    protected Map<String, String> fillReqParam(Map<String, String> param) {
    	param.put("token", mToken);
    	param.put("openid", mOpenId);
    	param.put("account", mUserName);
        return param;
    }
    

    /**
     * Lists these key names in errmsg before delegating to the BasePost check with the filled map.
     */
    protected boolean checkParams(Map<String, String> param, ArrayList<String> errmsg) {
        errmsg.add("account");
        
        errmsg.add("openid");
        errmsg.add("token");
        errmsg.add("register_type");

        return super.checkParams(param, errmsg);
    }
	

	private static class UserLoginReqest extends BaseRequest {

		@Override
		protected void handleSuccess(JSONObject jo) {
			MCLog.w(TAG, "UserLoginReqest:" + jo.toString());
			// The flag is cleared before parsing, so it is reset even when the JSON below is
			// malformed.
			DialogCtrller.getInstance().setShowingUserCenter(false);

			UserLoginInfo info = new UserLoginInfo();
			try {
				UserInfoPost req = (UserInfoPost)getPost();
				DialogCtrller dialog = DialogCtrller.getInstance();
				// 要将Member账号保存到内存中(一个APP周期)
				JSONObject info1 = jo.getJSONObject("info");
				// getString throws when a key is absent, and the catch then skips userInfoFinish.
				// If only account_id is missing, the email has already been stored.
				String email = info1.getString("email");
				PersonalCenterModel.getInstance().channelAndGame.setMail(email);
				String member_id = info1.getString("account_id");
				PersonalCenterModel.getInstance().channelAndGame.setAccountId(member_id);
				dialog.userInfoFinish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
		@Override
		protected boolean handleFailureMsg(int irettype, String msg) {
			Activity ctx = HcplayApiFactory.getInstance().getContext();
			// Code -1 shows a fixed "failed to get user info" text; other codes show the server's
			// message.
			if(irettype == -1){
				ToastUtil.show(ctx, "获取用户信息失败");
			} else {
				ToastUtil.show(ctx, msg);
			}
			return true;
		}

		@Override
		protected void handleFailure(int irettype, String msg) {
			// The flag is cleared on failure too, as on the success path.
			DialogCtrller.getInstance().setShowingUserCenter(false);
		}

	}
	
	
}
