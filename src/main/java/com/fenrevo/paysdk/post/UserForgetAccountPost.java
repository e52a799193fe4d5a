/*
 * Asks the server to recover an account by email, sending only the address, and then shows a
 * toast. On success it shows the message for the SEND_MAIL_OK tag, whatever the response contains.
 * On failure it shows a localized or server message. Failure codes 7 or 2 also stop the timer of
 * the find-account dialog if it is open.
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

import org.json.JSONObject;

public class UserForgetAccountPost extends BasePost {
	private static String TAG = "UserForgetAccountPost";
	private String mMail = "";
	

    public UserForgetAccountPost() {
    	req = new UserForgetAccountRequest();
    	this.url = HcplayDomain.getUserFindAccountUrl();
    }

    
    public UserForgetAccountPost setMail(String mail) {
    	mMail = mail;
    	return this;
    }


    
    protected Map<String, String> fillReqParam(Map<String, String> param) {
    	// An unset mail is sent as the empty default.
    	param.put("email", mMail);
        return param;
    }
    

    protected boolean checkParams(Map<String, String> param, ArrayList<String> errmsg) {
        errmsg.add("email");
        
        return super.checkParams(param, errmsg);
    }
	
	
	private static class UserForgetAccountRequest extends BaseRequest {

		@Override
		protected void handleSuccess(JSONObject jo) {
			// The body is only logged and no state field is checked, so every response routed here
			// gets the same toast.
			MCLog.w(TAG, "UserForgetAccountRequest:" + jo.toString());

			Activity ctx = HcplayApiFactory.getInstance().getContext();
			ToastUtil.show2(ctx, "SEND_MAIL_OK");
		}

		
		@Override
		protected boolean handleFailureMsg(int irettype, String msg) {
			Activity ctx = HcplayApiFactory.getInstance().getContext();
			if(irettype == -1){
				// Code -1 shows the text for the CHANGED_PWD_FAILED tag; other codes show the
				// server's message.
				ToastUtil.show(ctx, MCHInflaterUtils.getStringByLanguageTag(ctx, "CHANGED_PWD_FAILED"));
			} else {
				ToastUtil.show(ctx, msg);
			}
			return true;
		}

		@Override
		protected void handleFailure(int irettype, String msg) {
			// Only codes 7 and 2 stop the timer, and a null activity instance or dialog is
			// skipped.
			if ((irettype == 7) || (irettype == 2)) {
				if (TransparencyActivity.instance != null) {
					if (TransparencyActivity.instance.userMail2FindAccountDialog != null) {
						TransparencyActivity.instance.userMail2FindAccountDialog.stopTimer();
					}
				}
			}
		}

	}
	
	
}
