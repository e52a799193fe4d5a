/*
 * Carries one purchase order: product id and name, game and SDK order ids, an integer price, and
 * callback info. All fields start as "" or 0. filmBundle writes them under fixed keys, and the
 * Bundle constructor reads those same keys back, so an order can pass through a Bundle and be
 * rebuilt. PayCallback is the listener for payment outcomes and reports failures with negative
 * status codes.
 */
package com.fenrevo.open;

import android.os.Bundle;

public class OrderInfo {
	private String productId = "";
	private String gameOrderId = "";
	private String sdkOrderId = "";
	private int price = 0;
	private String productName = "";
	private String callbackInfo = "";
	
	public OrderInfo(){}
	
	/**
	 * Missing keys fall back to "" or 0, so a partly filled Bundle still yields a usable order.
	 */
	public OrderInfo(Bundle b){
		productId = b.getString("productId", "");
		sdkOrderId = b.getString("sdkOrderId", "");
		gameOrderId = b.getString("gameOrderId", "");
		price = b.getInt("price", 0);
		productName = b.getString("productName", "");
		callbackInfo = b.getString("callbackInfo", "");
	}
	
	/**
	 * Writes into the caller's Bundle and overwrites any existing values under these keys.
	 */
	public void filmBundle(Bundle bundle){
		bundle.putString("productId", productId);
		bundle.putString("gameOrderId", gameOrderId);
		bundle.putString("sdkOrderId", sdkOrderId);
		bundle.putInt("price", price);
		bundle.putString("productName", productName);
		bundle.putString("callbackInfo", callbackInfo);
	}
	
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getGameOrderId() {
		return gameOrderId;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public String getSdkOrderId() {
		return sdkOrderId;
	}

	public void setSdkOrderId(String sdkOrderId) {
		this.sdkOrderId = sdkOrderId;
	}


	/**
	 * payFailure passes one of the codes from -1 to -9 below as failTag. paySucess receives the
	 * SDK and game order ids plus a pay type.
	 */
	public interface PayCallback {
		//支付成功
		void paySucess(String SDKOrderId, String CPOrderId, int payType);
		int PAY_STAT_SHOW_PAY_NO_TYPE = -1;
		int PAY_STAT_NET_ERROR = -2;
		int PAY_STAT_SYS_ERROR = -3;
		int PAY_STAT_SHOW_UI_ERROR = -4;
		int PAY_STAT_PLAY_CTRL_ERROR = -5;
		int PAY_STAT_LOST_ORDER_ERROR = -6;
		int PAY_STAT_CONSUME_ERROR = -7;		// 消费失败
		int PAY_STAT_BILLCLIENT_ERROR = -8;		// 客户端错误
		int PAY_STAT_PRODUCT_DETAILS_ERROR = -9;	// 获取商品详情失败
		//支付失败
		void payFailure(int failTag, String s);
		//打印lOG
		void payInfo(String s);

		//内购的信息
		void productDeitals(String productMsg);
	}
}
