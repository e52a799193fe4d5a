/*
 * Binds an email address to the user's account by sending the email and an ekey. When the server
 * accepts, it tells DialogCtrller the bind is done. The user type, name and openid setters write
 * BasePost fields, while fillReqParam puts only ekey and email. UserBindMailReqest casts getPost()
 * back to UserBindMailPost to read the address it sent.
 */
package com.fenrevo.paysdk.post;

import android.app.Activity;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.activity.DialogCtrller;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.http.BasePost;
import com.fenrevo.paysdk.http.BaseRequest;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindMailPost extends BasePost {

	private static String TAG = "UserBindMailPost";
	private String mMail = "";
	/**
	 * If setEKey is never called, the empty default is still put in the map as ekey.
	 */
	private String mEkey = "";


    public UserBindMailPost() {
    	req = new UserBindMailReqest();
    	this.url = HcplayDomain.getUserBindMailUrl();
    }


    public UserBindMailPost setUserType(int userType) {
    	mUserType = userType;
    	return this;
    }

    public UserBindMailPost setUserName(String userName) {
    	mUserName = userName;
    	return this;
    }

    public UserBindMailPost setMail(String mail) {
    	mMail = mail;
    	return this;
    }

    public UserBindMailPost setEKey(String ebkey) {
    	mEkey = ebkey;
    	return this;
    }

    public UserBindMailPost setOpenId(String openId) {
    	mOpenId = openId;
    	return this;
    }

    
    protected Map<String, String> fillReqParam(Map<String, String> param) {
    	param.put("ekey", mEkey);
    	param.put("email", mMail);

        return param;
    }
    

    /**
     * Lists these key names in errmsg before delegating to the BasePost check with the filled map.
     */
    protected boolean checkParams(Map<String, String> param, ArrayList<String> errmsg) {

        errmsg.add("email");
        errmsg.add("ekey");
        errmsg.add("account");
        errmsg.add("openid");
        errmsg.add("register_type");
        
        return super.checkParams(param, errmsg);
    }
	
	
	private static class UserBindMailReqest extends BaseRequest {

		@Override
		protected void handleSuccess(JSONObject jo) {
			Activity ctx = HcplayApiFactory.getInstance().getContext();
			MCLog.w(TAG, "UserLoginReqest:" + jo.toString());
			// The cast relies on this request belonging to a UserBindMailPost; any other post
			// would throw ClassCastException.
			UserBindMailPost req = (UserBindMailPost)getPost();
			try {
				int state = jo.getInt("state");
				DialogCtrller dialog = DialogCtrller.getInstance();
				if (state == 1) {
					// The address passed on is the one that was sent, not a value read from the
					// response.
					dialog.BindMailFinish(req.mMail);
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
			// Code -1 shows a fixed "bind failed" text; other codes show the server's message.
			if(irettype == -1){
				ToastUtil.show(ctx, "绑定失败");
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
