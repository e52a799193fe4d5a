/*
 * Asks the pay server to create an order before a Google Play purchase. HcplayPay fills it through
 * chained setters, fillReqParam turns the fields into form parameters, and checkParams names the
 * keys BasePost requires. The nested handler reaches the post through getPost. On success it hands
 * the post and the server JSON to DialogFlavorsCtrller. On failure it records the failed order in
 * PayRecord and reports payFailure to the game.
 */
package com.fenrevo.paysdk.post;

import com.fenrevo.open.OrderInfo;
import com.fenrevo.paysdk.activity.DialogFlavorsCtrller;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.bean.PayRecord;
import com.fenrevo.paysdk.bean.PayRecordInfo;
import com.fenrevo.paysdk.http.BasePost;
import com.fenrevo.paysdk.http.BaseRequest;
import com.fenrevo.paysdk.pay.HcplayPay;
import com.fenrevo.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PayPlaceOrderPost extends BasePost {
    private static String TAG = "PayPlaceOrderPost";
    public String mCountry = "";
    public String mCurrency = "";
    private int mEmulator = 0;
    public String mExtension = "";
    public String mGameOrderId = "";
    private String mGaId = null;
    public String mLanguage = "";
    /**
     * Not sent to the server; it travels with the post into the success handler.
     */
    public OrderInfo mOrderInfo = null;
    public int mPayType = 0;
    public int mPrice = 0;
    public String mProductId = "";
    public String mProductName = "";
    private String mAdjustId = null;

    public PayPlaceOrderPost setOrderInfo(OrderInfo orderInfo) {
        this.mOrderInfo = orderInfo;
        return this;
    }

    /**
     * Static, so it holds no outer reference; getPost supplies the PayPlaceOrderPost it belongs
     * to.
     */
    private static class PayPlaceOrderReqest extends BaseRequest {
        protected void handleSuccess(JSONObject object) {
            MCLog.w(PayPlaceOrderPost.TAG, "PayPlaceOrderReqest success:" + object);
            DialogFlavorsCtrller.getInstance().handleSuccessPayPlaceOrderReqest((PayPlaceOrderPost) getPost(), object);
        }

        /**
         * Builds a failure record from the post's fields, then passes the server's code and
         * message unchanged to payFailure, which closes TransparencyActivity.
         */
        protected void handleFailure(int retcode, String msg) {
            PayPlaceOrderPost post = (PayPlaceOrderPost) getPost();
            PayRecordInfo info = new PayRecordInfo();
            info.setProduct_id(post.mProductId);
            info.setPay_type(post.mPayType);
            info.setGame_orderId(post.mGameOrderId);
            info.setPrice(post.mPrice);
            // For retcode -1 and msg timeout, this stores -1-timeout.
            info.setMsg(String.format("%d-%s", retcode, msg));
            PayRecord.getInstance().record(PayRecord.APPLE_RECROD_ORDER_FAILED, info);
            HcplayPay.Instance().payFailure(retcode, msg);
        }

        protected boolean handleFailureMsg(int retcode, String msg) {
            return false;
        }
    }

    /**
     * mUserType, mOpenId, mUserName and mToken are declared in BasePost; each setter returns this
     * for chaining.
     */
    public PayPlaceOrderPost setUserType(int userType) {
        this.mUserType = userType;
        return this;
    }

    public PayPlaceOrderPost setOpenId(String openId) {
        this.mOpenId = openId;
        return this;
    }

    public PayPlaceOrderPost setUserName(String userName) {
        this.mUserName = userName;
        return this;
    }

    public PayPlaceOrderPost setToken(String token) {
        this.mToken = token;
        return this;
    }

    public PayPlaceOrderPost setPrice(int price) {
        this.mPrice = price;
        return this;
    }

    public PayPlaceOrderPost setGameOrderId(String gameOrderId) {
        this.mGameOrderId = gameOrderId;
        return this;
    }

    public PayPlaceOrderPost setExtension(String extension) {
        this.mExtension = extension;
        return this;
    }

    public PayPlaceOrderPost setPayType(int payType) {
        this.mPayType = payType;
        return this;
    }

    public PayPlaceOrderPost setProductId(String productId) {
        this.mProductId = productId;
        return this;
    }

    public PayPlaceOrderPost setProductName(String productName) {
        this.mProductName = productName;
        return this;
    }

    public PayPlaceOrderPost setCurrency(String currency) {
        this.mCurrency = currency;
        return this;
    }

    public PayPlaceOrderPost setLanguage(String language) {
        this.mLanguage = language;
        return this;
    }

    public PayPlaceOrderPost setCountry(String country) {
        this.mCountry = country;
        return this;
    }

    /**
     * Each post gets its own handler instance, and the URL is read from HcplayDomain when the post
     * is built.
     */
    public PayPlaceOrderPost() {
        this.req = new PayPlaceOrderReqest();
        this.url = HcplayDomain.getPayPlaceOrderUrl();
    }

    public PayPlaceOrderPost setEmulator(int emulator) {
        this.mEmulator = emulator;
        return this;
    }

    public PayPlaceOrderPost setAdjsutId(String aid) {
        this.mAdjustId = aid;
        return this;
    }

    public PayPlaceOrderPost setGaid(String gaid) {
        this.mGaId = gaid;
        return this;
    }

    /**
     * Adds order, locale and device fields to the map BasePost passes in; openid, token and UID
     * are not added here.
     */
    protected Map<String, String> fillReqParam(Map<String, String> maps) {
        maps.put("price", String.valueOf(this.mPrice));
        maps.put("game_orderId", this.mGameOrderId);
        maps.put("extension", this.mExtension);
        maps.put("pay_type", String.valueOf(this.mPayType));
        maps.put("product_id", this.mProductId);
        maps.put("account", this.mUserName);
        maps.put("product_name", this.mProductName);
        maps.put("country", this.mCountry);
        maps.put("currency", this.mCurrency);
        maps.put("lang_code", this.mLanguage);
        maps.put("emulator", String.valueOf(this.mEmulator));
        // adjust is always present, as an empty string when no id was set, while gaid is left out
        // entirely when null.
        if (this.mAdjustId == null) {
            maps.put("adjust", "");
        } else {
            maps.put("adjust", this.mAdjustId);
        }
        if (this.mGaId != null) {
            maps.put("gaid", this.mGaId);
        }
        maps.put("register_type", String.valueOf(this.mUserType));
        return maps;
    }

    /**
     * Adds the keys this request needs, including some that fillReqParam does not set, then leaves
     * the check to BasePost.checkParams.
     */
    protected boolean checkParams(Map<String, String> map, ArrayList<String> list) {
        list.add("account");
        list.add("openid");
        list.add("token");
        list.add("register_type");
        list.add("UID");
        list.add("price");
        list.add("game_orderId");
        list.add("extension");
        list.add("pay_type");
        list.add("product_id");
        return super.checkParams(map, list);
    }
}
