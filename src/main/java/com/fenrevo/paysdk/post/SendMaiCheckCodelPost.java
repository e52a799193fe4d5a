/*
 * Asks the server to email a check code to an address and reports the outcome with toasts. The
 * setters store the mail and send type here, and the user type, name and openid in fields
 * inherited from BasePost. fillReqParam adds only email and send_type. SendMaiCheckCodelRequest
 * shows a localized OK message for state 1 and the server's msg otherwise. On failure codes 7 or 2
 * it stops the timers of the change-password and bind-mail dialogs when they exist.
 */
package com.fenrevo.paysdk.post;

import android.app.Activity;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.http.BasePost;
import com.fenrevo.paysdk.http.BaseRequest;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMaiCheckCodelPost extends BasePost {

	private static final String TAG = "SendMaiCheckCodelPost";
	private String mMail = "";
	/**
	 * Sent as a decimal string, and 0 unless setSendType is called.
	 */
	private int mSendType = 0;
	
	
    public SendMaiCheckCodelPost() {
    	req = new SendMaiCheckCodelRequest();
    	this.url = HcplayDomain.getSendMailCheckCodeUrl();
    }
    
    public SendMaiCheckCodelPost setMail(String mail) {
        mMail = mail;
        return this;
    }

    /**
     * Stored in a BasePost field; this class's fillReqParam does not put it into the map itself.
     */
    public SendMaiCheckCodelPost setUserType(int userType) {
    	mUserType = userType;
    	return this;
    }

    public SendMaiCheckCodelPost setUserName(String userName) {
    	mUserName = userName;
    	return this;
    }

    public SendMaiCheckCodelPost setOpenId(String openId) {
    	mOpenId = openId;
    	return this;
    }

    public SendMaiCheckCodelPost setSendType(int sendType) {
    	mSendType = sendType;
    	return this;
    }
    

    protected Map<String, String> fillReqParam(Map<String, String> param) {
    	param.put("email", mMail);
    	param.put("send_type", String.valueOf(mSendType));
        return param;
        
    }
    

    /**
     * Adds these key names to errmsg before handing both the filled map and the list to the
     * BasePost check.
     */
    protected boolean checkParams(Map<String, String> param, ArrayList<String> errmsg) {
        errmsg.add("email");
        errmsg.add("account");
        errmsg.add("register_type");
        errmsg.add("send_type");

        return super.checkParams(param, errmsg);
    }
	
	
	private static class SendMaiCheckCodelRequest extends BaseRequest {

		@Override
		protected void handleSuccess(JSONObject jo) {
			Activity ctx = HcplayApiFactory.getInstance().getContext();
			MCLog.w(TAG, "SendMaiCheckCodelRequest:" + jo.toString());
			try {
				// getInt throws JSONException when state is missing or not numeric, and then the
				// catch shows no toast at all.
				int state = jo.getInt("state");
				if (state == 1) {
					// On success the text comes from the local language tag, not from the server.
					String msg = MCHInflaterUtils.getStringByLanguageTag(ctx, "SEND_MAIL_CHECKCODE_OK");
					ToastUtil.show(ctx, msg);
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
			// Code -1 shows a fixed "send failed" text; any other code shows the server's message.
			if(irettype == -1){
				ToastUtil.show(ctx, "发送失败");
			} else {
				ToastUtil.show(ctx, msg);
			}
			return true;
		}

		@Override
		protected void handleFailure(int irettype, String msg) {
			// Only codes 7 and 2 stop the timers, and a null activity instance or dialog is simply
			// skipped.
			if ((irettype == 7) || (irettype == 2)) {
				if (TransparencyActivity.instance != null) {
					if (TransparencyActivity.instance.userChangePwdDialog != null) {
						TransparencyActivity.instance.userChangePwdDialog.stopTimer();
					}
					if (TransparencyActivity.instance.userBindMailDialog != null) {
						TransparencyActivity.instance.userBindMailDialog.stopTimer();
					}
				}
			}
		}

	}
	
}
