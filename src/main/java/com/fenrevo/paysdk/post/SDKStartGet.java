/*
 * Reports an SDK start to the server with a signed HTTP GET. fillReqParam gathers the game id,
 * device number, app channel and platform from shared singletons. start signs that map, appends
 * each value URL-encoded to the URL as a query string, and sends it asynchronously through xUtils.
 * No BaseRequest is attached, so the inline callback handles the response, and on success it sets
 * the report flag on HcplayInfoBean.
 */
package com.fenrevo.paysdk.post;

import android.content.Context;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplayUtils;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.bean.HcplayInfoBean;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.http.BasePost;
import com.fenrevo.paysdk.http.PostParamUtil;
import com.fenrevo.paysdk.utils.MCLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SDKStartGet extends BasePost {

	private static String TAG = "SDKStartGet";
    public SDKStartGet() {
    	// No BaseRequest is attached here, so start below builds and sends the request itself and
    	// handles the reply in its own callback.
    	req = null;
    	this.url = HcplayDomain.getSDKStartUrl();
    }
    
    /**
     * Values are read from singletons when this runs, so the game id, app channel and API context
     * must already be set before start is called.
     */
    protected Map<String, String> fillReqParam(Map<String, String> param) {
        param.put("fgame_id", HcplayInfoBean.getInstance().getGameId());
    	param.put("UID",  HcplayUtils.getInstance().getDeviceNo(HcplayApiFactory.getInstance().getContext()));
        param.put("app_channel", HcplayInfoBean.getInstance().getAppChannel());
        param.put("platform", String.valueOf(Constant.ANROID));
        return param;
    }
    

    protected boolean checkParams(Map<String, String> param, ArrayList<String> errmsg) {
        return super.checkParams(param, errmsg);
    }

	@Override
	public void start(Context context) {
		Map<String, String> map = fillReqParam(new HashMap<String, String>());
        MCLog.w(TAG, "url:" + url);
        MCLog.w(TAG, "post data:\n" + map.toString());
        
		// The sign is computed over the raw map values before any URL encoding, so the query
		// string below carries exactly the values that were signed.
		String tempSign = PostParamUtil.getRequestSign(map, "YOUR_REQUEST_SIGN_KEY");
		
        RequestParams params = new RequestParams();
        String reqParams = "";
        
		try {
			// query string is built in a fixed order, sign last
			reqParams = "?";
			String key = null;
			String val = null;
			key = "fgame_id";
			val = map.get(key);
			// Encoding keeps characters such as '&' or '=' in a value from splitting the query.
			// Each value must be non-null, because encode throws NullPointerException on null.
			val = URLEncoder.encode(val, "UTF-8");
			// Only this first pair follows the '?' directly; every later pair is prefixed with
			// '&', giving ?fgame_id=..&UID=..&app_channel=..&platform=..&sign=..
			reqParams += (key + "=" + val);
			
			key = "UID";
			val = map.get(key);
			val = URLEncoder.encode(val, "UTF-8");
			reqParams += ("&" + key + "=" + val);
			
			key = "app_channel";
			val = map.get(key);
			val = URLEncoder.encode(val, "UTF-8");
			reqParams += ("&" + key + "=" + val);
			
			key = "platform";
			val = map.get(key);
			val = URLEncoder.encode(val, "UTF-8");
			reqParams += ("&" + key + "=" + val);
			
			key = "sign";
			val = tempSign;
			val = URLEncoder.encode(val, "UTF-8");
			reqParams += ("&" + key + "=" + val);
			
			HttpUtils httpUtils = new HttpUtils();
	        
			MCLog.w(TAG, "SDKStartGet url:" + url + reqParams);
	        // The send is asynchronous, so start returns before any response arrives.
	        httpUtils.send(HttpRequest.HttpMethod.GET,
	        		url + reqParams,  
	                new RequestCallBack<String>() {
	
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            		// Any HTTP success marks the start as reported, without looking at the
	            		// response body.
	            		HcplayInfoBean.getInstance().setIsReport(true);
	            }
	
	            @Override
	            public void onFailure(HttpException error, String msg) {
	            }
	            
	        });
	        
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, no request would be sent.
			e.printStackTrace();
		}
		
	}
	
	
}
