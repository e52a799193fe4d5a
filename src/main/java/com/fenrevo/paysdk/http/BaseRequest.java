/*
 * Sends a POST with xUtils HttpUtils and routes the reply. A JSON body whose state is 1 goes to
 * handleSuccess. Any other state, a JSON parse error (-1) or a transport failure (-2) goes through
 * _handleFailure. _handleFailure hides the progress indicator and lets the subclass show its own
 * message via handleFailureMsg, falling back to a toast. It always ends in handleFailure. The
 * callbacks read post, so setPost must be called before start.
 */
package com.fenrevo.paysdk.http;

import android.app.Activity;
import android.content.Context;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
	private static String  TAG = BaseRequest.class.getSimpleName();
	
	/**
	 * Set by BasePost.start before each send; the callbacks dereference it for the progress flag.
	 */
	private BasePost post;
	
	private void _handleFailure(int statCode, String errStr){
		Activity context = HcplayApiFactory.getInstance().getContext();

		if(post.getHasProgress()){
			TransparencyActivity.hideProgress();
		}
		
		// A true return suppresses the default toast, but handleFailure below still runs either
		// way.
		if(!handleFailureMsg(statCode, errStr)){
			// For -1 and -2 errStr is replaced with a localized text, so handleFailure receives
			// that text rather than the exception message.
			if(statCode == -1){
				//客户端解析错误
				errStr = MCHInflaterUtils.getStringByLanguageTag(context, "LOGIN_FAILED");
				ToastUtil.show(context, errStr);
			}else if(statCode == -2){
				//网络错误
				errStr = MCHInflaterUtils.getStringByLanguageTag(context, "NET_ERROR");
				ToastUtil.show(context, errStr);
			}else {
				//其他错误：errStr表示错误信息
				ToastUtil.show(context, errStr);
			}
		}
		handleFailure(statCode, errStr);
	}
	/**
	 * 请求成功
	 * @param jsonObj 服务器返回的json数据
	 */
	protected abstract void handleSuccess(JSONObject jsonObj);
	/**
	 * 请求失败
	 * @param statCode 状态 -1表示客户端解析错误，-2表示网络错误，其他为服务器返回的状态
	 * @param errStr 错误信息
	 */
	protected abstract void handleFailure(int statCode, String errStr);
	/**
	 * 请求失败;
	 * 返回true表示已提示错误信息，不需要进行后面提示
	 * @param statCode 状态 -1表示客户端解析错误，-2表示网络错误，其他为服务器返回的状态
	 * @param errStr 错误信息
	 */
	protected abstract boolean handleFailureMsg(int statCode, String errStr);
	
	public void start(Context context, String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MCLog.d( TAG, "url:" + url +",onSuccess:" + responseInfo.result);
						if(post.getHasProgress()){
							TransparencyActivity.hideProgress();
						}

						String str = responseInfo.result;

						JSONObject jsonObj = null;
						// Starts at 1 but is overwritten by the parsed state; if parsing throws
						// first, the -1 path is taken instead.
						int statCode = 1;
						String errStr = "";
						try {
							jsonObj = new JSONObject(str);
							// getInt throws when "state" is missing, so a reply like {"msg":"x"}
							// is reported as -1, not as a server error.
							statCode = jsonObj.getInt("state");
							//state为1表示成功，其他表示出错，msg为错误信息
							if (statCode == 1){
								handleSuccess(jsonObj);
							}else {
								// getString throws if msg is absent, so {"state":0} ends up as -1
								// carrying the exception message.
								errStr = jsonObj.getString("msg");
								_handleFailure(statCode, errStr);

							}
						} catch (JSONException e) {
							e.printStackTrace();
							//客户端解析错误
							_handleFailure(-1, e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MCLog.w( TAG,  "url:" + url + " error:" + msg+", code:"+error.getExceptionCode());
						// The progress indicator is not hidden here; _handleFailure does that when
						// the post's flag is set.
						_handleFailure(-2, error.getMessage());
					}
				});
	}
	public void setPost(BasePost post) {
		this.post = post;
	}
	
	protected BasePost getPost(){
		return this.post;
	}
}
