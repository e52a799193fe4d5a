/*
 * Coordinates Google Play payments through one lazily created instance. initProductList turns the
 * game's product JSON into a productId-to-payType-to-price table. If any product has a googlepay
 * price, it starts the Google plugin's billing client and queries pending orders and product
 * details. showPay opens TransparencyActivity, and choosePayPlaceOrderPost then prices and records
 * the order before placing it with the server or first fetching missing product details. Results
 * go back through payFailure, paySuccess, productDetails and payInfo to the single PayCallback the
 * game set.
 */
package com.fenrevo.paysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplayUtils;
import com.fenrevo.open.OrderInfo;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.bean.PayRecord;
import com.fenrevo.paysdk.bean.PayRecordInfo;
import com.fenrevo.paysdk.bean.PersonalCenterModel;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.post.PayPlaceOrderPost;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HcplayPay {
    public static String TAG = "HcplayPay";
    private static HcplayPay instance;
    /**
     * Maps productId to a map of pay type (1 for googlepay) to price; initProductList rebuilds it
     * and getPriceForProduct reads it.
     */
    private Map<String, Map<Integer, Integer>> productInfoList = new HashMap<>();
    /**
     * initProductList sets this to true only once some product carries a googlepay price, and
     * never clears it.
     */
    private boolean isInitedProduct = false;
    /**
     * The only receiver for payment outcomes; when null, results are dropped, but success and
     * failure still finish TransparencyActivity.
     */
    private OrderInfo.PayCallback paycallback = null;

    /**
     * Creates the instance on first call without locking, so every caller shares one product table
     * and one callback.
     */
    public static HcplayPay Instance() {
        if (instance == null) {
            instance = new HcplayPay();
        }
        return instance;
    }

    public void setInitedProduct(boolean inited) {
        this.isInitedProduct = inited;
    }

    public boolean getInitedProduct() {
        return this.isInitedProduct;
    }

    public void setPaycallback(OrderInfo.PayCallback cb) {
        this.paycallback = cb;
    }

    public void init(Activity act) {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Does nothing while a TransparencyActivity instance is live, so a second request cannot open
     * another; otherwise the order is copied into the intent extras with the MCH_OPEN_PAY start
     * flag.
     */
    public void showPay(Activity act, OrderInfo orderInfo) {
        if (TransparencyActivity.instance == null) {
            Intent intent = new Intent(act, TransparencyActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("start", Constant.MCH_OPEN_PAY);
            orderInfo.filmBundle(bundle);
            intent.putExtras(bundle);
            act.startActivity(intent);
        }
    }

    /**
     * Stamps the order with the table price for this pay type (0 if none) and records it as
     * APPLE_RECROD_ORDER. For pay type 1 it then asks the plugin whether paying is allowed. It
     * returns true for pay type 1 even when checkToPay refuses, and false for any other type.
     */
    public boolean choosePayPlaceOrderPost(Activity act, int payType, OrderInfo orderInfo) {
        int price = Instance().getPriceForProduct(orderInfo.getProductId(), payType);
        orderInfo.setPrice(price);
        PayRecordInfo recordInfo = new PayRecordInfo();
        recordInfo.updateFromOrder(orderInfo);
        // Cached Google product details; whether they exist decides between placing the order now
        // and having the plugin query it first.
        PayRecord.MyProudctDetails mpd = PayRecord.getInstance().getProductDetails(orderInfo.getProductId());
        PayRecord.getInstance().record(PayRecord.APPLE_RECROD_ORDER, recordInfo);
        if (payType == Constant.PAY_TYPE_GOOGLE_PAY) {
            if (ApiFlavors.getInstance().getGooglePlugin().checkToPay(orderInfo.getProductId())) {
                MCLog.d(TAG, "[支付流程]:向服务端要求下单google支付");
                if (mpd != null) {
                    GooglePayPlaceOrderPost(orderInfo);
                } else {
                    MCLog.d(TAG, "choosePayPlaceOrderPost: 需要请求商品信息");
                    ApiFlavors.getInstance().getGooglePlugin().queryPayOrder2(orderInfo);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the place-order request from the logged-in account, the order and the device locale.
     * The product details must already be cached, because their currency code is read without a
     * null check.
     */
    public void GooglePayPlaceOrderPost(OrderInfo orderInfo) {
        PayRecord.MyProudctDetails detail = PayRecord.getInstance().getProductDetails(orderInfo.getProductId());
        Locale locale = Locale.getDefault();
        PayPlaceOrderPost post = new PayPlaceOrderPost();
        post.setOpenId(PersonalCenterModel.getInstance().channelAndGame.getUserId())
                .setUserName(PersonalCenterModel.getInstance().channelAndGame.getAccount())
                .setToken(PersonalCenterModel.getInstance().channelAndGame.getToken())
                .setPrice(orderInfo.getPrice())
                .setGameOrderId(orderInfo.getGameOrderId())
                .setExtension(orderInfo.getCallbackInfo())
                .setPayType(Constant.PAY_TYPE_GOOGLE_PAY)
                .setUserType(PersonalCenterModel.getInstance().channelAndGame.getUserRegisterType())
                .setProductId(orderInfo.getProductId())
                .setProductName(orderInfo.getProductName())
                .setCountry(locale.getCountry())
                .setLanguage(locale.getLanguage())
                .setCurrency(detail.getCurrencyCode())
                .setAdjsutId(ApiFlavors.getInstance().getAdjustAdid())
                .setGaid(HcplayUtils.getInstance().getGaid())
                .setOrderInfo(orderInfo);
        if (HcplayUtils.getInstance().isAndroidEmulator()) {
            post.setEmulator(1);
        } else {
            post.setEmulator(0);
        }
        // Sends the request with the factory's Activity; PayPlaceOrderPost's handlers deal with
        // the server reply.
        post.start(HcplayApiFactory.getInstance().getContext());
    }

    /**
     * Handles only pay type 1; if the plugin fails to start the purchase, the game gets payFailure
     * with code -3 and the localized PAY_SHOW_UI_FAILED text.
     */
    public void toPay(Activity activity, int payType, OrderInfo orderInfo, PaymentInfo paymentInfo) {
        if (payType == Constant.PAY_TYPE_GOOGLE_PAY && !ApiFlavors.getInstance().getGooglePlugin().toPay(orderInfo)) {
            String message = MCHInflaterUtils.getStringByLanguageTag(activity, "PAY_SHOW_UI_FAILED");
            Instance().payFailure(-3, message);
        }
    }

    /**
     * Expects a JSON array such as [{productId: p1, prices: {googlepay: 499, x: 1}}], which yields
     * p1 -> {1: 499} after the unknown key x is logged and skipped.
     */
    public void initProductList(Activity act, String productJson) {
        try {
            // Cleared first, so a JSONException partway through leaves only the products parsed
            // before it.
            this.productInfoList.clear();
            JSONArray products = new JSONArray(productJson);
            ArrayList<String> googleProducts = new ArrayList<>();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                String productId = product.getString("productId");
                Map<Integer, Integer> priceList = new HashMap<>();
                JSONObject prices = product.getJSONObject("prices");
                Iterator<String> keys = prices.keys();
                boolean hasGooglePrice = false;
                while (keys.hasNext()) {
                    String payModel = keys.next();
                    int payType = payModel2Type(payModel);
                    if (payType != 0) {
                        priceList.put(payType, prices.getInt(payModel));
                        if (payType == Constant.PAY_TYPE_GOOGLE_PAY) {
                            hasGooglePrice = true;
                        }
                    } else {
                        MCLog.e(TAG, "initProductList 处理 productId:" + productId
                                + ",收到的prices 类型:" + payModel + "无法辨认");
                    }
                }
                // A productId listed twice keeps only its later price map, and if both entries
                // have a googlepay price it is added to googleProducts twice.
                this.productInfoList.put(productId, priceList);
                if (hasGooglePrice) {
                    googleProducts.add(productId);
                }
            }
            // Start billing only when at least one product has a Google Play price
            if (!googleProducts.isEmpty()) {
                // The billing client is started before the order and details queries, which go
                // through the same plugin.
                setInitedProduct(true);
                ApiFlavors.getInstance().getGooglePlugin().startBillingClient(act);
                queryPayOrder(payType2Model(Constant.PAY_TYPE_GOOGLE_PAY), googleProducts);
                queryProductDetails(googleProducts);
            }
        } catch (JSONException e) {
            MCLog.e(TAG, "initProductList failed");
            e.printStackTrace();
        }
    }

    private void queryProductDetails(ArrayList<String> productList) {
        if (productList != null) {
            ApiFlavors.getInstance().getGooglePlugin().queryProductDetails(productList);
        }
    }

    /**
     * Returns 0 and logs an error when the product or its pay type is missing, so callers cannot
     * tell a missing price from a zero price.
     */
    public int getPriceForProduct(String productID, int paytype) {
        if (this.productInfoList.containsKey(productID)) {
            Map<Integer, Integer> priceList = this.productInfoList.get(productID);
            if (priceList.containsKey(paytype)) {
                return priceList.get(paytype);
            }
            MCLog.e(TAG, "getPriceForProduct productID:" + productID + ",payType:" + paytype + " is not pirce");
            return 0;
        }
        MCLog.e(TAG, "getPriceForProduct productID is no price:" + productID);
        return 0;
    }

    /**
     * Passes the list on only for googlepay with a non-null list; any other input is ignored.
     */
    public void queryPayOrder(String payModel, ArrayList<String> productList) {
        if (payModel2Type(payModel) == 1 && productList != null) {
            ApiFlavors.getInstance().getGooglePlugin().queryPayOrder(productList);
        }
    }

    /**
     * Called once the server accepts a purchase, so the Google plugin can complete it; other pay
     * types are ignored.
     */
    public void PayPurchaseFinsh(int payType, String sdkOrderId) {
        if (payType == Constant.PAY_TYPE_GOOGLE_PAY) {
            ApiFlavors.getInstance().getGooglePlugin().payPurchaseFinsh(sdkOrderId);
        }
    }

    public String payType2Model(int payType) {
        if (payType != Constant.PAY_TYPE_GOOGLE_PAY) {
            return null;
        }
        return "googlepay";
    }

    /**
     * Only the exact, case-sensitive googlepay maps to 1; every other model yields 0, which
     * initProductList logs as unrecognized.
     */
    public int payModel2Type(String payModel) {
        if (payModel.equals("googlepay")) {
            return Constant.PAY_TYPE_GOOGLE_PAY;
        }
        return 0;
    }

    /**
     * Moves to the UI thread of the factory's Activity, then notifies the callback and closes
     * TransparencyActivity; it closes the activity even when no callback is set.
     */
    public void payFailure(final int errorCode, final String msg) {
        HcplayApiFactory.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                if (HcplayPay.this.paycallback != null) {
                    HcplayPay.this.paycallback.payFailure(errorCode, msg);
                }
                if (TransparencyActivity.instance != null) {
                    TransparencyActivity.instance.finish();
                }
            }
        });
    }

    /**
     * Unlike the other notifiers, this runs on the caller's thread, not the UI thread.
     */
    public void productDetails(String details) {
        if (this.paycallback != null) {
            this.paycallback.productDeitals(details);
        }
    }

    public void paySuccess(final String producdtId, final String orderId, final int price) {
        HcplayApiFactory.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                if (HcplayPay.this.paycallback != null) {
                    HcplayPay.this.paycallback.paySucess(producdtId, orderId, price);
                }
                if (TransparencyActivity.instance != null) {
                    TransparencyActivity.instance.finish();
                }
            }
        });
    }

    /**
     * Checks for a callback before posting, so nothing is queued when none is set; the Runnable
     * reads the field again when it runs.
     */
    public void payInfo(final String jsonData) {
        if (this.paycallback != null) {
            HcplayApiFactory.getInstance().getContext().runOnUiThread(new Runnable() {
                public void run() {
                    HcplayPay.this.paycallback.payInfo(jsonData);
                }
            });
        }
    }
}
