/*
 * Wires third-party sign-in and account binding into the SDK's login dialogs, and passes a
 * server-created order on to the Google payment step. A single shared instance registers one
 * Facebook callback, but only if the Facebook SDK is already initialized. The click listeners it
 * installs on dialog builders set DialogCtrller's ctrl3rdFlag to 1 for login or 2 for binding
 * before launching a provider, and the Facebook success callback reads that flag to choose between
 * a login post and a bind post. The hosting activity must forward its results to onActivityResult
 * so the Facebook result reaches the registered callback. Every launch needs
 * TransparencyActivity.instance to be set, otherwise the click does nothing.
 */
package com.fenrevo.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.OrderInfo;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.bean.PayRecord;
import com.fenrevo.paysdk.bean.PayRecordInfo;
import com.fenrevo.paysdk.bean.PersonalCenterModel;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.dialog.LoginAllDialog;
import com.fenrevo.paysdk.dialog.UserLoginDialog;
import com.fenrevo.paysdk.dialog.YKBindChooseDialog;
import com.fenrevo.paysdk.pay.HcplayPay;
import com.fenrevo.paysdk.pay.PaymentInfo;
import com.fenrevo.paysdk.post.PayPlaceOrderPost;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFlavorsCtrller {
	private static final String TAG = "LoginActivity";
	private static DialogFlavorsCtrller instance;
	/**
	 * Builds the instance on the first call and registers the Facebook callback at that point;
	 * later calls return the same object, so this method never registers the callback twice.
	 */
	public static DialogFlavorsCtrller getInstance(){
		if(null == instance){
			instance = new DialogFlavorsCtrller();
			instance.fbLoginInit();
		}
		return instance;
	}
	/**
	 * Stays null when the Facebook SDK was not initialized at the first getInstance call;
	 * onActivityResult then lets every result pass.
	 */
	private CallbackManager fbLoginCallback;
	private void fbLoginInit(){
		if(FacebookSdk.isInitialized()){
			fbLoginCallback = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(fbLoginCallback,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							MCLog.w(TAG,"FacebookCallback onSuccess!!!!!");
							// Id and token come from the fresh login result; the account label
							// defaults to the localized fb_account string and is replaced by the
							// profile name when a profile is cached.
							String uid = loginResult.getAccessToken().getUserId();
							String access_token = loginResult.getAccessToken().getToken();
							Activity activity = HcplayApiFactory.getInstance().getContext();
							String un = MCHInflaterUtils.getStringByLanguageTag(activity, "fb_account");
							Profile profile = Profile.getCurrentProfile();
							if (profile != null) {
								un = profile.getName();
							}
							// Flag 1 means the click came from a login dialog; any other value,
							// such as the 2 set by the bind buttons, binds the Facebook account to
							// the user id and token held in PersonalCenterModel.
							if (DialogCtrller.getInstance().ctrl3rdFlag == Constant.FLAG_3rd_LOGIN) {
								DialogCtrller.getInstance().start3rdLoginPost(activity,uid,null,access_token,Constant.MCH_USER_TYPE_FB,un);
							}else{
								String user_id = PersonalCenterModel.getInstance().channelAndGame.getUserId();
								String token = PersonalCenterModel.getInstance().channelAndGame.getToken();
								DialogCtrller.getInstance().start3rdBindPost(activity,user_id,uid,token,access_token,Constant.MCH_USER_TYPE_FB,un);
							}
							// The flag is reset only on success; cancel and error leave it as the
							// click set it.
							DialogCtrller.getInstance().ctrl3rdFlag = 0;
						}

						@Override
						public void onCancel() {
							MCLog.w(TAG, "facebook login onCancel:");
							MCLog.w(TAG, AccessToken.getCurrentAccessToken() == null
									? "Login unSuccessful..Please contact developer... "
									: "Login Successful. ");
						}

						@Override
						public void onError(FacebookException error) {
							MCLog.w(TAG, "facebook login error:" + error.getMessage());
							// The error is shown as a toast only while the transparent activity
							// exists, since it supplies the context.
							TransparencyActivity inst = TransparencyActivity.instance;
							if(inst!=null){
								ToastUtil.show(inst, error.getMessage());
							}

						}
					});
		}
	}
	/**
	 * Both builder overloads attach the same three login listeners under the keys fb, gp and tw.
	 */
	public void setLoginBuilder(LoginAllDialog.Builder builder){
		builder.append3rdLoginCLick("fb",loginAllFBLoginCallback);
		builder.append3rdLoginCLick("gp",loginAllGPLoginCallback);
		builder.append3rdLoginCLick("tw",loginAllTWLoginCallback);
	}
	public void setLoginBuilder(UserLoginDialog.Builder builder){
		builder.append3rdLoginCLick("fb",loginAllFBLoginCallback);
		builder.append3rdLoginCLick("gp",loginAllGPLoginCallback);
		builder.append3rdLoginCLick("tw",loginAllTWLoginCallback);
	}
	/**
	 * Bind dialogs get listeners that set flag 2 instead of 1.
	 */
	public void setBindChooseBuilder(YKBindChooseDialog.Builder builder){
		builder.append3rdLoginCLick("fb",FBBindCallback);
		builder.append3rdLoginCLick("gp",GPBindCallback);
		builder.append3rdLoginCLick("tw",TWBindCallback);
	}
	View.OnClickListener FBBindCallback =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TransparencyActivity.instance != null) {
				DialogCtrller.getInstance().ctrl3rdFlag = Constant.FLAG_3rd_BIND;
				// An unexpired token is logged out first, so binding always goes through a new
				// Facebook login and gets a fresh token.
				AccessToken token = AccessToken.getCurrentAccessToken();
				if (token != null && !token.isExpired()) {
					LoginManager.getInstance().logOut();
				}

				Log.d(TAG, "logInWithReadPermissions!!");
				LoginManager.getInstance().logInWithReadPermissions(TransparencyActivity.instance, Arrays.asList("public_profile"));

			}
		}
	};


	View.OnClickListener GPBindCallback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TransparencyActivity.instance != null) {
				DialogCtrller.getInstance().ctrl3rdFlag = Constant.FLAG_3rd_BIND;

				ApiFlavors.getInstance().getGooglePlugin().signIn(TransparencyActivity.instance);
			}
		}
	};

	/**
	 * Twitter綁定：只設定綁定標記
	 */
	View.OnClickListener TWBindCallback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only marks bind mode; no provider is launched here.
			DialogCtrller.getInstance().ctrl3rdFlag = Constant.FLAG_3rd_BIND;
		}
	};
	View.OnClickListener loginAllFBLoginCallback = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onFacebookLogin();
		}
	};
	View.OnClickListener loginAllGPLoginCallback = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onGoogleLogin();
		}
	};
	View.OnClickListener loginAllTWLoginCallback = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			DialogCtrller.getInstance().ctrl3rdFlag = Constant.FLAG_3rd_LOGIN;
		}
	};

	/**
	 * With a cached, unexpired token and a cached profile, the login is posted at once without
	 * showing Facebook. A missing profile, or a missing or expired token, logs out and asks again
	 * for public_profile, whose result comes back through onActivityResult to the success callback
	 * above.
	 */
	public void onFacebookLogin() {
		if (TransparencyActivity.instance != null) {
			DialogCtrller.getInstance().ctrl3rdFlag = Constant.FLAG_3rd_LOGIN;
			AccessToken token = AccessToken.getCurrentAccessToken();
			if (token != null && !token.isExpired()) {
				String uid = token.getUserId();
				String access_token = token.getToken();
				Profile profile = Profile.getCurrentProfile();
				if (profile != null) {
					String nickname = profile.getName();
					DialogCtrller.getInstance().start3rdLoginPost(HcplayApiFactory.getInstance().getContext(),uid,null,access_token,Constant.MCH_USER_TYPE_FB,nickname);

				} else {
					LoginManager.getInstance().logOut();
					LoginManager.getInstance().logInWithReadPermissions(TransparencyActivity.instance, Arrays.asList("public_profile"));
				}
			} else {
				LoginManager.getInstance().logOut();
				LoginManager.getInstance().logInWithReadPermissions(TransparencyActivity.instance, Arrays.asList("public_profile"));
			}


		}
	}
	public void onGoogleLogin() {
		if (TransparencyActivity.instance != null) {
			DialogCtrller.getInstance().ctrl3rdFlag = Constant.FLAG_3rd_LOGIN;
			// Flag 1 is set before sign-in so that the result is treated as a login.
			ApiFlavors.getInstance().getGooglePlugin().signIn(TransparencyActivity.instance);
		}
	}
	/**
	 * Called after the server accepts an order. It stores the order_id on the order info; for pay
	 * type 1 it also records the order and starts the payment on the transparent activity. Other
	 * pay types only get the order id stored.
	 */
	public void handleSuccessPayPlaceOrderReqest(PayPlaceOrderPost abstractPost,JSONObject object){
		String sdk_orderid = null;
		try {
			sdk_orderid = object.getString("order_id");
			abstractPost.mOrderInfo.setSdkOrderId(sdk_orderid);
			if (abstractPost.mPayType == Constant.PAY_TYPE_GOOGLE_PAY) {
				// GOOGLE支付發請求
				MCLog.d(TAG, "[支付流程]:服务端下单google支付成功");
				if (TransparencyActivity.instance != null) {
					PayRecordInfo payRecordInfo = new PayRecordInfo();
					payRecordInfo.setProduct_id(abstractPost.mProductId);
					payRecordInfo.setSdk_orderId(sdk_orderid);
					payRecordInfo.setPay_type(abstractPost.mPayType);
					PayRecord.getInstance().record(PayRecord.APPLE_RECROD_ORDER_OK,payRecordInfo);
					HcplayPay.Instance().toPay(TransparencyActivity.instance, abstractPost.mPayType, abstractPost.mOrderInfo, new PaymentInfo());
				} else {
					PayRecordInfo payRecordInfo = new PayRecordInfo();
					payRecordInfo.setProduct_id(abstractPost.mProductId);
					payRecordInfo.setSdk_orderId(sdk_orderid);
					payRecordInfo.setPay_type(abstractPost.mPayType);
					payRecordInfo.setMsg("SDK客户端异常");
					PayRecord.getInstance().record(PayRecord.APPLE_RECROD_ORDER_FAILED,payRecordInfo);
					HcplayPay.Instance().payFailure(OrderInfo.PayCallback.PAY_STAT_SYS_ERROR, "SDK异常");
				}
			}
		} catch (JSONException e) {
			PayRecordInfo payRecordInfo = new PayRecordInfo();
			payRecordInfo.setProduct_id(abstractPost.mProductId);
			payRecordInfo.setSdk_orderId(sdk_orderid);
			payRecordInfo.setPay_type(abstractPost.mPayType);
			payRecordInfo.setMsg("接收服务端数据异常");
			PayRecord.getInstance().record(PayRecord.APPLE_RECROD_ORDER_FAILED,payRecordInfo);
			e.printStackTrace();
			HcplayPay.Instance().payFailure(-2, "数据异常");
		}
	}
	/**
	 * Returns true only when the Facebook callback manager consumed the result, so the caller can
	 * pass other request codes on.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		if(fbLoginCallback != null) {
			MCLog.w(TAG, "fb onActivityResult!!!");
			if(fbLoginCallback.onActivityResult(requestCode, resultCode, data)){
				return true;
			}
		}
		return false;
	}
}
