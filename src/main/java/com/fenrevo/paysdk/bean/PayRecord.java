/*
 * Keeps a local queue of payment-event records and uploads it on a timer. record() completes a
 * PayRecordInfo with session, app and device data and turns it into a JSONObject. It then appends
 * that object to a JSON array kept in SharedPreferences, passes the JSON to HcplayPay, and, if no
 * upload cycle is running, starts countDownTimer after a 60-second delay. Each tick posts the
 * whole stored array, and the cycle ends when the array is empty, after 24 hours, or through
 * clearPayRecordAndTime. The class also caches product details by product id for PayRecordInfo.
 */
package com.fenrevo.paysdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplayUtils;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.pay.HcplayPay;
import com.fenrevo.paysdk.post.PayPurchaseRecordPost;
import com.fenrevo.paysdk.utils.ApkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRecord {
    private static final String TAG = "PayRecord";
    private static PayRecord instance;
    /**
     * True from the moment record() schedules a start until a tick finds the list empty, the timer
     * finishes, or clearPayRecordAndTime runs. While it is true, record() schedules no further
     * start, so only one cycle runs at a time.
     */
    private boolean iscountDownTimer = false;
    // Uploads the stored pay records every 30 seconds while any are left
    private final CountDownTimer countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 30 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // While ApiFlavors reports this flag as false, the tick returns before touching
            // anything. The records stay stored and the timer keeps ticking until the flag turns
            // true or the 24 hours run out.
            if (!ApiFlavors.getInstance().getIsPrivateAgreemnt()) {
                return;
            }
            Log.d(TAG, "onTick");
            iscountDownTimer = true;
            JSONArray jsonArray = getPayRecordList();
            // onTick never removes records. An empty list cancels the cycle; otherwise the full
            // array is sent again on every tick until clearPayRecordAndTime empties it.
            if (jsonArray.length() < 1) {
                iscountDownTimer = false;
                countDownTimer.cancel();
            } else {
                // The post runs without progress display and without retry. A failed post is
                // covered by the next tick 30 seconds later, which sends the same records again.
                PayPurchaseRecordPost payPurchaseRecordPost = new PayPurchaseRecordPost();
                payPurchaseRecordPost.setHasProgress(false);
                payPurchaseRecordPost.setHasTry(false);
                payPurchaseRecordPost.setJsonData(jsonArray.toString());
                payPurchaseRecordPost.start(HcplayApiFactory.getInstance().getContext());
            }
        }

        @Override
        public void onFinish() {
            // Clearing the flag lets the next record() call schedule a fresh 24-hour cycle.
            iscountDownTimer = false;
        }
    };
    /**
     * Set by stopCountTimer when it pauses a running cycle, so that resumeCountTimer knows whether
     * to restart it.
     */
    private boolean needReCountTimer = false;

    /**
     * Reads the stored array from the "hcplay_payRecordList" preferences file and key. It never
     * returns null: with no Activity, no stored string, or a string that fails to parse, it
     * returns an empty array, so callers can test length() directly.
     */
    private JSONArray getPayRecordList() {
        JSONArray jsonArray = null;
        Activity activity = HcplayApiFactory.getInstance().getContext();
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("hcplay_payRecordList", Context.MODE_PRIVATE);
            String payRecord = preferences.getString("hcplay_payRecordList", "");
            try {
                if (!TextUtils.isEmpty(payRecord)) {
                    jsonArray = new JSONArray(payRecord);
                } else {
                    jsonArray = new JSONArray();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Works as read, append, write: with "[{A}]" stored, saving B writes "[{A},{B}]". apply()
     * writes asynchronously, and with no Activity the record is not stored anywhere.
     */
    private void savePayRecord(JSONObject jsonObject) {
        JSONArray jsonArray = getPayRecordList();
        jsonArray.put(jsonObject);

        Activity activity = HcplayApiFactory.getInstance().getContext();
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("hcplay_payRecordList", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putString("hcplay_payRecordList", jsonArray.toString());
            editor.apply();
        }
    }

    /**
     * Writes an empty array "[]" rather than removing the key, and getPayRecordList parses that
     * back to an empty array.
     */
    private void clearPayRecord() {
        JSONArray jsonArray = new JSONArray();
        Activity activity = HcplayApiFactory.getInstance().getContext();
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("hcplay_payRecordList", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putString("hcplay_payRecordList", jsonArray.toString());
            editor.apply();
        }
    }

    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static PayRecord getInstance() {
        if (instance == null) {
            instance = new PayRecord();
        }
        return instance;
    }

    /**
     * Only cancels the timer. iscountDownTimer keeps its value, so while it stays true, record()
     * schedules no new start.
     */
    public void destoryCountTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Stops the cycle and clears the running flag, so the next record() starts a new cycle, then
     * empties the stored list. needReCountTimer is left as it is, so a pending pause can still be
     * resumed by resumeCountTimer.
     */
    public void clearPayRecordAndTime() {
        if (countDownTimer != null) {
            iscountDownTimer = false;
            countDownTimer.cancel();
        }
        clearPayRecord();
    }

    public void record(int state, PayRecordInfo payRecord) {
        payRecord.setState(state);
        // Times are epoch seconds, e.g. 1234567 ms becomes 1234. The create, pay and account times
        // all get the current time, overwriting anything set earlier.
        payRecord.setCreate_time(System.currentTimeMillis() / 1000);
        payRecord.setPay_time(System.currentTimeMillis() / 1000);
        payRecord.setAccount_time(System.currentTimeMillis() / 1000);
        // Account, openid and token come only from a logged-in session. Otherwise they keep their
        // earlier values (null by default) and are left out of the JSON.
        if (HcplayApiFactory.getInstance().isLogin()) {
            payRecord.setAccount(PersonalCenterModel.getInstance().getAccount());
            payRecord.setOpenid(PersonalCenterModel.getInstance().getUserId());
            payRecord.setToken(PersonalCenterModel.getInstance().channelAndGame.getToken());
        }
        payRecord.setsdk_version(HcplayUtils.getInstance().getSDKVersion());
        // If the version name lookup throws, bundle_version stays null and its key is omitted.
        try {
            payRecord.setbundle_version(ApkInfo.versionName(HcplayApiFactory.getInstance().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        payRecord.setfgame_id(HcplayInfoBean.getInstance().getGameId());
        payRecord.setFgame_name(HcplayInfoBean.getInstance().getGameName());
        payRecord.setUID(HcplayUtils.getInstance().getDeviceNo(HcplayApiFactory.getInstance().getContext()));
        payRecord.setApp_channel(HcplayInfoBean.getInstance().getAppChannel());
        payRecord.setPlatform(Constant.ANROID);

        // Only non-null strings and positive numbers are written, so a 0 state, price or pay_type
        // and any null string drop out of the upload. Empty strings, such as the default currency
        // "", are still written.
        JSONObject js = new JSONObject();
        try {
            if (payRecord.getAccount_time() > 0) {
                js.put("account_time", payRecord.getAccount_time());
            }
            if (payRecord.getState() > 0) {
                js.put("state", payRecord.getState());
            }
            if (payRecord.getToken() != null) {
                js.put("token", payRecord.getToken());
            }
            if (payRecord.getAccount() != null) {
                js.put("account", payRecord.getAccount());
            }
            if (payRecord.getOpenid() != null) {
                js.put("openid", payRecord.getOpenid());
            }
            if (payRecord.getSdk_version() != null) {
                js.put("sdk_version", payRecord.getSdk_version());
            }
            if (payRecord.getbundle_version() != null) {
                js.put("bundle_version", payRecord.getbundle_version());
            }
            if (payRecord.getFgame_id() != null) {
                js.put("fgame_id", payRecord.getFgame_id());
            }
            if (payRecord.getFgame_name() != null) {
                js.put("fgame_name", payRecord.getFgame_name());
            }
            if (payRecord.getUID() != null) {
                js.put("UID", payRecord.getUID());
            }
            if (payRecord.getApp_channel() != null) {
                js.put("app_channel", payRecord.getApp_channel());
            }
            if (payRecord.getPlatform() > 0) {
                js.put("platform", payRecord.getPlatform());
            }
            if (payRecord.getMsg() != null) {
                js.put("msg", payRecord.getMsg());
            }
            if (payRecord.getPay_type() > 0) {
                js.put("pay_type", payRecord.getPay_type());
            }
            if (payRecord.getProduct_id() != null) {
                js.put("product_id", payRecord.getProduct_id());
            }
            if (payRecord.getSdk_orderId() != null) {
                js.put("sdk_orderId", payRecord.getSdk_orderId());
            }
            if (payRecord.getItunes_back() != null) {
                js.put("itunes_back", payRecord.getItunes_back());
            }
            if (payRecord.getOrderId() != null) {
                js.put("orderId", payRecord.getOrderId());
            }
            if (payRecord.getGame_orderId() != null) {
                js.put("game_orderId", payRecord.getGame_orderId());
            }
            if (payRecord.getPrice() > 0) {
                js.put("price", payRecord.getPrice());
            }
            if (payRecord.getCreate_time() > 0) {
                js.put("create_time", payRecord.getCreate_time());
            }
            if (payRecord.getPay_time() > 0) {
                js.put("pay_time", payRecord.getPay_time());
            }

            // Always written, and as the string "0" or "1" rather than a number.
            js.put("emulator", String.valueOf(payRecord.getEmulator()));
            if (payRecord.getCountry() != null) {
                js.put("country", payRecord.getCountry());
            }
            if (payRecord.getCurrency() != null) {
                js.put("currency", payRecord.getCurrency());
            }
            if (payRecord.getLanguage() != null) {
                // Key names differ from the getters here: the language goes out as "lang_code" and
                // the adjust id as "adjust".
                js.put("lang_code", payRecord.getLanguage());
            }
            if (payRecord.getGaid() != null) {
                js.put("gaid", payRecord.getGaid());
            }
            if (payRecord.getAdjsutId() != null) {
                js.put("adjust", payRecord.getAdjsutId());
            }
            // The record is stored first, then the same JSON text goes to HcplayPay.payInfo.
            savePayRecord(js);
            HcplayPay.Instance().payInfo(js.toString());

            // Example: a record at time T schedules the timer start at T+60 s, and ticks then
            // follow every 30 s. Records added in the meantime only append to the stored list,
            // because the flag is already true.
            if (!iscountDownTimer) {
                iscountDownTimer = true;
                // Each scheduling creates its own java.util.Timer, and countDownTimer.start() is
                // called from that Timer's thread, which then ends.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        countDownTimer.start();
                        timer.cancel();
                    }
                };

                timer.schedule(task, 60 * 1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If a cycle is running, needReCountTimer remembers it for resumeCountTimer. iscountDownTimer
     * stays true, so record() does not start a second cycle during the pause.
     */
    public void stopCountTimer() {
        if (countDownTimer != null) {
            if (iscountDownTimer) {
                needReCountTimer = true;
            }
            countDownTimer.cancel();
        }
    }

    /**
     * Restarts only a cycle that stopCountTimer paused, again after 60 seconds.
     * CountDownTimer.start() begins a full new 24-hour count rather than continuing the old one.
     */
    public void resumeCountTimer() {
        if (needReCountTimer) {
            needReCountTimer = false;
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    countDownTimer.start();
                    timer.cancel();
                }
            };

            timer.schedule(task, 60 * 1000);
        }
    }

    /**
     * State codes passed to record() and written under the "state" key; every one of them is
     * positive, so the key is always present.
     */
    public static int APPLE_RECROD_ORDER = 1;
    public static int APPLE_RECROD_ORDER_OK = 2;
    public static int APPLE_RECROD_REMEDY = 3;
    public static int APPLE_RECROD_SHOW_PAY_UI = 4;
    public static int APPLE_RECROD_PURCHASE_OK = 5;
    public static int APPLE_RECROD_REMEDY_PURCHASE_OK = 6;
    public static int APPLE_RECROD_ORDER_ALL_DONE = 7;
    public static int APPLE_RECROD_ORDER_ALL_FAILED = 8;
    public static int APPLE_RECROD_ORDER_FAILED = 9;
    public static int APPLE_RECROD_PURCHASE_CANCEL = 10;
    public static int APPLE_RECROD_PURCHASE_ERROR = 11;
    public static int APPLE_RECROD_ORDER_ALL_ERROR = 12;
    public static int APPLE_RECROD_ORDER_MISSED = 13;
    public static int APPLE_RECROD_ORDER_NO_SDK_ORDER_ID = 14;
    public static int APPLE_RECROD_APPLE_ERROR = 15;

    /**
     * A second group of state codes starting at 201, passed and written the same way.
     */
    public static int APPLE_RECROD_PURCHASES_UPDATED_NULL = 201;
    public static int APPLE_RECROD_PURCHASES_UPDATED_EMPTY = 202;
    public static int APPLE_RECROD_PURCHASES_UPDATED_MEND = 203;
    public static int APPLE_RECROD_BILLCLIENT_DISCONN = 204;
    public static int APPLE_RECROD_PRODUCT_DETAIL_EMPTY = 205;

    /**
     * Maps product id to details. It is filled by updateMapProductDetails and read by
     * PayRecordInfo.setProduct_id to supply the currency.
     */
    protected Map<String, MyProudctDetails> map_productDetails = new HashMap<>();

    /**
     * Holds the product id and currency code of one product.
     */
    public static class MyProudctDetails {
        private String productId;
        private String currencyCode;

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductId() {
            return productId;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }
    }

    /**
     * A repeated product id replaces the earlier entry. For a record to get its currency, this
     * must run before PayRecordInfo.setProduct_id is called for that id.
     */
    public void updateMapProductDetails(String productId, MyProudctDetails productDetails) {
        map_productDetails.put(productId, productDetails);
    }

    /**
     * Returns null for an id that was never registered.
     */
    public MyProudctDetails getProductDetails(String productId) {
        MyProudctDetails productDetails = map_productDetails.get(productId);
        return productDetails;
    }

}
