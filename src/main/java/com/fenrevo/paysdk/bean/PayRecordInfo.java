/*
 * Holds the fields of one payment event for PayRecord.record, which sets the session, app and time
 * fields and serializes the whole object. The constructor fills device and locale defaults through
 * fillDefault, and updateFromOrder copies fields from an order. setProduct_id also pulls a
 * currency from PayRecord's product cache. Numeric fields left at 0 and string fields left null
 * are omitted from the uploaded JSON, so these defaults decide which keys appear.
 */
package com.fenrevo.paysdk.bean;

import com.fenrevo.open.HcplayUtils;
import com.fenrevo.open.OrderInfo;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.common.Constant;

import java.util.Locale;

public class PayRecordInfo {
    private long account_time = 0;
    private int state = 0;            // 定单状态
    private String token = null;
    private String account = null;        // 账号
    private String openid = null;         // SDK账号
    private String sdk_version = null;    // SDK版本号
    private String bundle_version = null; // app版本号
    private String fgame_id = null;       // appid
    private String fgame_name = null;     // 应用名
    private String UID = null;            // 设备号
    private String app_channel = null;    // 渠道号
    /**
     * Defaults to 1, and PayRecord.record sets it to 1 again.
     */
    private int platform = 1;           // 平台号
    private String msg = null;
    private int pay_type = 0;         // 支付方式
    private String product_id = null;     // 游戏产品id
    private String sdk_orderId = null;    // sdk订单id
    private String itunes_back = null;    // 苹果回执
    private String orderId = null;        // app侧订单id
    private String game_orderId = null;   // 游戏侧订单id
    private int price = 0;
    public long create_time = 0;     // 用户下单时间戳
    public long pay_time = 0; // 用户支付成功时间
    /**
     * These start as empty strings, not null, so they are always written to the JSON. fillDefault
     * replaces language and country in the constructor; currency changes only through setCurrency
     * or setProduct_id.
     */
    public String mCurrency = "", mLanguage="", mCountry="";
    /**
     * 1 when HcplayUtils reports an emulator, otherwise 0.
     */
    private int mEmulator = 0;
    private String mAdjustId = null;
    private String mGaId = null; //google advertisingId

    public PayRecordInfo()
    {
        fillDefault();
    }

    public long getAccount_time() {
        return account_time;
    }

    public void setAccount_time(long value) {
        this.account_time = value;
    }

    /**
     * Returns the int state widened to long.
     */
    public long getState() {
        return state;
    }

    public void setState(int value) {
        this.state = value;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        this.token = value;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String value) {
        this.account = value;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String value) {
        this.openid = value;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setsdk_version(String value) {
        this.sdk_version = value;
    }

    public String getbundle_version() {
        return bundle_version;
    }

    public void setbundle_version(String value) {
        this.bundle_version = value;
    }

    public String getFgame_id() {
        return fgame_id;
    }

    public void setfgame_id(String value) {
        this.fgame_id = value;
    }

    public String getFgame_name() {
        return fgame_name;
    }

    public void setFgame_name(String value) {
        this.fgame_name = value;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String value) {
        this.UID = value;
    }

    public String getApp_channel() {
        return app_channel;
    }

    public void setApp_channel(String value) {
        this.app_channel = value;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int value) {
        this.platform = value;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String value) {
        this.msg = value;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int value) {
        this.pay_type = value;
    }

    public String getProduct_id() {
        return product_id;
    }

    /**
     * Besides storing the id, looks it up in PayRecord's product cache and, if an entry is found,
     * copies its currency code. An unknown id leaves the currency unchanged, and a currency set
     * after this call replaces the cached one.
     */
    public void setProduct_id(String value) {
        this.product_id = value;

        PayRecord.MyProudctDetails details = PayRecord.getInstance().getProductDetails(value);
        if(details != null){
            setCurrency(details.getCurrencyCode());
        }
    }

    public String getSdk_orderId() {
        return sdk_orderId;
    }

    public void setSdk_orderId(String value) {
        this.sdk_orderId = value;
    }

    public String getItunes_back() {
        return itunes_back;
    }

    public void setItunes_back(String value) {
        this.itunes_back = value;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String value) {
        this.orderId = value;
    }

    public String getGame_orderId() {
        return game_orderId;
    }

    public void setGame_orderId(String value) {
        this.game_orderId = value;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int value) {
        this.price = value;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long value) {
        this.create_time = value;
    }

    public long getPay_time() {
        return pay_time;
    }

    public void setPay_time(long value) {
        this.pay_time = value;
    }

    public void setCurrency(String value) {
        this.mCurrency = value;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setLanguage(String value) {
        this.mLanguage = value;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setCountry(String value) {
        this.mCountry = value;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setEmulator(int value) {
        this.mEmulator = value;
    }

    public int getEmulator() {
        return mEmulator;
    }

    public void setAdjsutId(String value) {
        this.mAdjustId = value;
    }

    public String getAdjsutId() {
        return mAdjustId;
    }

    public void setGaid(String value) {
        this.mGaId = value;
    }

    public String getGaid() {
        return mGaId;
    }

    /**
     * Null product, SDK order and game order ids leave the existing values in place. Price is
     * always copied, so a 0 price drops out of the JSON, and pay_type is always set to 1.
     * orderInfo must not be null.
     */
    public void updateFromOrder(OrderInfo orderInfo){
        if(orderInfo.getProductId() != null){
            setProduct_id(orderInfo.getProductId());
        }

        if(orderInfo.getSdkOrderId() != null){
            setSdk_orderId(orderInfo.getSdkOrderId());
        }

        if(orderInfo.getGameOrderId() != null){
            setGame_orderId(orderInfo.getGameOrderId());
        }
        setPrice(orderInfo.getPrice());
        setPay_type(Constant.PAY_TYPE_GOOGLE_PAY);
    }

    /**
     * Called by the constructor; calling it again overwrites these fields with current values.
     */
    public void fillDefault(){
        setAdjsutId(ApiFlavors.getInstance().getAdjustAdid());
        setGaid(HcplayUtils.getInstance().getGaid());
        if (HcplayUtils.getInstance().isAndroidEmulator()) {
            setEmulator(1); // is simulator
        } else {
            setEmulator(0);
        }

        // Uses the default Locale at the time of the call, e.g. Locale.US gives language "en" and
        // country "US".
        Locale locale = Locale.getDefault();
        setLanguage(locale.getLanguage());
        setCountry(locale.getCountry());
    }

}
