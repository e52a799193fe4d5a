/*
 * Builds and sends a POST request. start gathers shared game, device and account fields, lets a
 * subclass add its own through fillReqParam, and turns the map into an encrypted, signed body via
 * PostParamUtil. If setJsonData supplied a string, that string is encoded instead of the map. The
 * body goes to the static BaseRequest, which every BasePost instance shares. start registers
 * itself on it with setPost before sending, so the reply callbacks read this post's progress flag.
 */
package com.fenrevo.paysdk.http;

import android.content.Context;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplayUtils;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.bean.HcplayInfoBean;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.TextUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public abstract class BasePost {
	private static String TAG = BasePost.class.getSimpleName();
	/**
	 * Shared by every BasePost instance; start sends nothing while it is null.
	 */
	protected static BaseRequest req;
	protected String url = "";

	protected int tryCount = 0;
	
	private boolean hasProgress = true;
	private boolean hasTry = true;
	/**
	 * When non-null, start encodes this string instead of the map, so the common and subclass
	 * parameters are built but not sent.
	 */
	protected String jsonData = null;
	
	protected int mUserType = 0;//注册类型
	protected String mUserName = "";
	protected String mOpenId = "";
	protected String mToken = "";

	public void setHasProgress(boolean v){
		hasProgress = v;
	}
	public boolean getHasProgress(){
		return hasProgress;
	}
	public void setHasTry(boolean v){
		hasTry = v;
	}	
	public boolean getHasTry(){
		return hasTry;
	}
	
	public BasePost(){
	}
	
	/**
	 * The device number is read from the factory's context, not from the context argument.
	 */
	private Map<String, String> fillCommmonReqParam(Context context, Map<String, String> map){
		map.put("fgame_id", HcplayInfoBean.getInstance().getGameId());
		map.put("fgame_name", HcplayInfoBean.getInstance().getGameName());
		map.put("UID", HcplayUtils.getInstance().getDeviceNo(HcplayApiFactory.getInstance().getContext()));
		map.put("app_channel", HcplayInfoBean.getInstance().getAppChannel());
		map.put("platform", String.valueOf(Constant.ANROID));
		map.put("sdk_version", HcplayUtils.getInstance().getSDKVersion());

		// Account fields are added only when set, and register_type only when mUserType is
		// positive, so the default 0 leaves it out.
		if(!TextUtils.isEmpty(mUserName)){
			map.put("account", mUserName);
		}
		if(!TextUtils.isEmpty(mOpenId)){
			map.put("openid", mOpenId);
		}
		if(!TextUtils.isEmpty(mToken)){
			map.put("token", mToken);
		}
		if(mUserType > 0){
			map.put("register_type", String.valueOf(mUserType));
		}
		if(HcplayUtils.getInstance().isAndroidEmulator()){
			map.put("emulator", "1");
		}else {
			map.put("emulator", "0");
		}

		// gaid and adjust are always present, as an empty string when unknown, so these keys are
		// in every request.
		if(HcplayUtils.getInstance().getGaid() != null) {
			map.put("gaid", HcplayUtils.getInstance().getGaid());
		} else {
			map.put("gaid", "");
		}

		if(ApiFlavors.getInstance().getAdjustAdid() != null) {
			map.put("adjust", ApiFlavors.getInstance().getAdjustAdid());
		} else {
			map.put("adjust", "");
		}

		map.put("lang_code", (Locale.getDefault().getLanguage()));
		map.put("locale", HcplayApiFactory.getInstance().getLocale());
		return  map;
	}

	protected abstract Map<String, String> fillReqParam(Map<String, String> map);
	
	/**
	 * Logs every missing name rather than stopping at the first, and returns false if any one is
	 * absent.
	 */
	protected boolean checkParams(Map<String, String> map, ArrayList<String> names){
		//必须参数
		Boolean result = true;
		for (String name : names) {
			if(!map.containsKey(name)){
				MCLog.e(TAG, this.getClass().toString() + "没有传入必须参数:" + name);
				result = false;
			}
		}
		return result;
	}
	
	public void start(Context context){
		Map<String, String> map = new HashMap<String, String>();
		map = fillCommmonReqParam(context, map);
		// Subclass entries go in after the common ones, so a subclass key with the same name
		// overwrites the common value.
		map = fillReqParam(map);
		
		ArrayList<String> list = new ArrayList<String>();
		checkParams(map, list);

		MCLog.w(TAG, "url:" + url);
		String dataStr;
		if(jsonData == null) {
			MCLog.w(TAG, "post data:" + "\n" + map.toString());
			dataStr = PostParamUtil.getRequestParamString(map);
		} else {
			MCLog.w(TAG, "post data:" + "\n" + jsonData);
			dataStr = PostParamUtil.getRequestParamString2(jsonData);
			MCLog.w(TAG, "post data2:" + "\n" + dataStr);
		}
		
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(dataStr));
		} catch (UnsupportedEncodingException e) {
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:"+e);
		}
		if (dataStr != null && req != null) {
			// The progress indicator is shown only when the request is actually dispatched;
			// BaseRequest hides it through the same flag on success or failure.
			if(hasProgress){
				TransparencyActivity.showProgress();
			}
			// setPost must run before req.start because the callbacks read this post; a second
			// start on the shared req before the first reply replaces it.
			req.setPost(this);
			req.start(context, url, params);
		}
	}

	//数据原始数据，需组装服务器请求数据格式
	public BasePost setJsonData(String json) {
		// Returns this so the call can be chained, e.g. post.setJsonData(json).start(context).
		jsonData = json;
		return this;
	}
}
