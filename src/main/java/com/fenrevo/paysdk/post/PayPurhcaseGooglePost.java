/*
 * Reports a completed Google Play purchase to the server, carrying the purchase JSON, its
 * signature and the SDK order id. The caller fills it with chained setters. fillReqParam sends
 * only purchase, locale and device fields, while the product id and Google order id stay local for
 * the records. Both outcomes run on the factory Activity's UI thread. Acceptance, or a failure
 * code of 0 or more, records the order as done and lets the plugin finish the purchase; a negative
 * code records a failure and reports payFailure.
 */
package com.fenrevo.paysdk.post;

import com.fenrevo.open.HcplayApiFactory;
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

public class PayPurhcaseGooglePost extends BasePost {
    private static String TAG = "PayPurhcaseGooglePost";
    public String mCountry = "";
    public String mCurrency = "";
    private int mEmulator = 0;
    private String mGaId = null;
    public String mLanguage = "";
    /**
     * Raw purchase JSON, sent as purchase_data alongside data_signature.
     */
    public String mOrderJson = "";
    public String mOrderid = "";
    public int mPayType = 0;
    public String mProductId = "";
    /**
     * The SDK order id goes to the server as order_id, while mOrderid is only written into the
     * success record.
     */
    public String mSdkOrderid = "";
    public String mSignature = "";
    private String mAdjustId = null;

    /**
     * Static handler that reaches its post through getPost; every result is moved onto the UI
     * thread before PayRecord or HcplayPay is touched.
     */
    private static class PayPurchaseReqest extends BaseRequest {
        protected void handleSuccess(JSONObject object) {
            MCLog.w(PayPurhcaseGooglePost.TAG, "PayPlaceOrderReqest success:" + object);
            // Declared final so the Runnable can read the post's fields later.
            final PayPurhcaseGooglePost post = (PayPurhcaseGooglePost) getPost();
            HcplayApiFactory.getInstance().getContext().runOnUiThread(new Runnable() {
                public void run() {
                    PayRecordInfo info = new PayRecordInfo();
                    info.setProduct_id(post.mProductId);
                    info.setOrderId(post.mOrderid);
                    info.setSdk_orderId(post.mSdkOrderid);
                    info.setPay_type(post.mPayType);
                    PayRecord.getInstance().record(PayRecord.APPLE_RECROD_ORDER_ALL_DONE, info);
                    // The order is recorded as done first, and only then is the plugin told to
                    // finish the purchase for this pay type.
                    HcplayPay.Instance().PayPurchaseFinsh(post.mPayType, post.mSdkOrderid);
                }
            });
        }

        protected void handleFailure(final int retcode, final String msg) {
            final PayPurhcaseGooglePost post = (PayPurhcaseGooglePost) getPost();
            HcplayApiFactory.getInstance().getContext().runOnUiThread(new Runnable() {
                public void run() {
                    // The failure record carries only the SDK order id and pay type, not the
                    // product or the Google order id.
                    PayRecordInfo info = new PayRecordInfo();
                    info.setSdk_orderId(post.mSdkOrderid);
                    info.setPay_type(post.mPayType);
                    // A non-negative code means the purchase was already handled on the server
                    if (retcode >= 0) {
                        PayRecord.getInstance().record(PayRecord.APPLE_RECROD_ORDER_ALL_DONE, info);
                        HcplayPay.Instance().PayPurchaseFinsh(post.mPayType, post.mSdkOrderid);
                        return;
                    }
                    // For retcode -2 and msg fail, the record message is -2-fail and the game
                    // receives payFailure(-2, fail), which closes TransparencyActivity; retcode 0
                    // takes the branch above instead.
                    info.setMsg(String.format("%d-%s", retcode, msg));
                    PayRecord.getInstance().record(PayRecord.APPLE_RECROD_ORDER_ALL_FAILED, info);
                    HcplayPay.Instance().payFailure(retcode, msg);
                }
            });
        }

        protected boolean handleFailureMsg(int retcode, String msg) {
            return false;
        }
    }

    public PayPurhcaseGooglePost setUserType(int userType) {
        this.mUserType = userType;
        return this;
    }

    public PayPurhcaseGooglePost setOpenId(String openId) {
        this.mOpenId = openId;
        return this;
    }

    public PayPurhcaseGooglePost setUserName(String userName) {
        this.mUserName = userName;
        return this;
    }

    public PayPurhcaseGooglePost setToken(String token) {
        this.mToken = token;
        return this;
    }

    public PayPurhcaseGooglePost setSignature(String signature) {
        this.mSignature = signature;
        return this;
    }

    public PayPurhcaseGooglePost setOrderJson(String json) {
        this.mOrderJson = json;
        return this;
    }

    public PayPurhcaseGooglePost setPayType(int payType) {
        this.mPayType = payType;
        return this;
    }

    public PayPurhcaseGooglePost setSdkOrderId(String orderId) {
        this.mSdkOrderid = orderId;
        return this;
    }

    public PayPurhcaseGooglePost setOrderId(String orderId) {
        this.mOrderid = orderId;
        return this;
    }

    /**
     * Stores the product id, which is used only in the success record and is never sent.
     */
    public PayPurhcaseGooglePost setPorudctId(String productId) {
        this.mProductId = productId;
        return this;
    }

    public PayPurhcaseGooglePost setCurrency(String currency) {
        this.mCurrency = currency;
        return this;
    }

    public PayPurhcaseGooglePost setLanguage(String language) {
        this.mLanguage = language;
        return this;
    }

    public PayPurhcaseGooglePost setCountry(String country) {
        this.mCountry = country;
        return this;
    }

    public PayPurhcaseGooglePost setEmulator(int emulator) {
        this.mEmulator = emulator;
        return this;
    }

    public PayPurhcaseGooglePost setAdjsutId(String aid) {
        this.mAdjustId = aid;
        return this;
    }

    public PayPurhcaseGooglePost setGaid(String gaid) {
        this.mGaId = gaid;
        return this;
    }

    public PayPurhcaseGooglePost() {
        this.req = new PayPurchaseReqest();
        this.url = HcplayDomain.getPayPurhcaseGoogleUrl();
    }

    /**
     * adjust is always sent, empty when unset, and gaid is omitted when null; no price, product or
     * account fields are added here.
     */
    protected Map<String, String> fillReqParam(Map<String, String> maps) {
        maps.put("purchase_data", this.mOrderJson);
        maps.put("data_signature", this.mSignature);
        maps.put("order_id", this.mSdkOrderid);
        maps.put("country", this.mCountry);
        maps.put("currency", this.mCurrency);
        maps.put("lang_code", this.mLanguage);
        maps.put("emulator", String.valueOf(this.mEmulator));
        if (this.mAdjustId == null) {
            maps.put("adjust", "");
        } else {
            maps.put("adjust", this.mAdjustId);
        }
        if (this.mGaId != null) {
            maps.put("gaid", this.mGaId);
        }
        return maps;
    }

    /**
     * Requires the three purchase keys that fillReqParam fills, then leaves the check to
     * BasePost.checkParams.
     */
    protected boolean checkParams(Map<String, String> map, ArrayList<String> list) {
        list.add("purchase_data");
        list.add("data_signature");
        list.add("order_id");
        return super.checkParams(map, list);
    }
}
