/*
 * Reports an SDK start by POST with an optional Adjust id, an optional gaid and an emulator flag.
 * Callers set these through chained setters before the base class sends the request. The nested
 * SDKStartRequest receives the reply. It sets the shared report flag only when HcplayUtils says
 * the gaid is ready and ApiFlavors holds a non-empty Adjust adid.
 */
package com.fenrevo.paysdk.post;

import com.fenrevo.open.HcplayUtils;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.bean.HcplayInfoBean;
import com.fenrevo.paysdk.http.BasePost;
import com.fenrevo.paysdk.http.BaseRequest;
import com.fenrevo.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class SDKStartPost extends BasePost {

	private static String TAG = "SDKStartPost";
    public SDKStartPost() {
    	req = new SDKStartRequest();
    	this.url = HcplayDomain.getSDKStartPostUrl();
    }
    
	/**
	 * A null value here means the key is left out of the request map entirely.
	 */
	private String mAdjustId = null;
	private String mGaId = null;
	private int mEmulator = 0;
	
	public SDKStartPost setAdjsutId(String adjsutId) {
		mAdjustId = adjsutId;
		return this;
	}
	
	public SDKStartPost setGaid(String gaid) {
		mGaId = gaid;
		return this;
	}
	
	public SDKStartPost setEmulator(int emulator) {
		mEmulator = emulator;
		return this;
	}
	

    protected Map<String, String> fillReqParam(Map<String, String> param) {
    	if (mAdjustId != null) {
        	param.put("adjust", mAdjustId);
    	}
    	if (mGaId != null) {
        	param.put("gaid", mGaId);
    	}
    	// The emulator flag is always sent as a decimal string, and it is 0 unless setEmulator was
    	// called.
    	param.put("emulator", String.valueOf(mEmulator));
        return param;
    }
    

    protected boolean checkParams(Map<String, String> param, ArrayList<String> errmsg) {
        return super.checkParams(param, errmsg);
    }
	
	
	public class SDKStartRequest extends BaseRequest {

		@Override
		protected void handleSuccess(JSONObject jo) {
			// Both checks must pass before the flag is set; otherwise the flag keeps its previous
			// value.
			if (HcplayUtils.getInstance().getIsGaidOk()) {
				// equals is called on the returned adid, so getAdjustAdid must not return null at
				// this point.
				if (!ApiFlavors.getInstance().getAdjustAdid().equals(""))
				{
					MCLog.d(TAG, "setIsReport:!!!");
					HcplayInfoBean.getInstance().setIsReport(true);
				}
			}
		}

		@Override
		protected boolean handleFailureMsg(int irettype, String msg) {
            // Failures are only logged with their code and message, and nothing is shown to the
            // user.
            MCLog.d(TAG, "irettype:" + irettype + ", msg:" + msg);
			return true;
		}

		@Override
		protected void handleFailure(int irettype, String msg) {
		}
		
	}
	
	
}
