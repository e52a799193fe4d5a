/*
 * Connects a game activity to Google Sign-In and Google Play Billing, and sends the resulting
 * login and purchase data on to the SDK's callbacks, records and server posts. The constructor
 * builds the sign-in client and the BillingClient, and registers this instance as the purchase
 * listener. Billing calls made before the connection is ready park their product ids in shared
 * fields, and the setup callback replays them. A purchase flows from toPay through
 * launchBillingFlow to onPurchasesUpdated and then payPurchasePost. It is then held under its SDK
 * order id until payPurchaseFinsh consumes it. Product ids that are posted but not yet
 * consumed are tracked so checkToPay can recover them before a new purchase.
 */
package com.fenrevo.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.activity.DialogCtrller;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.bean.PayRecord;
import com.fenrevo.paysdk.bean.PayRecordInfo;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.pay.HcplayPay;
import com.fenrevo.paysdk.post.PayPurhcaseGooglePost;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google 登录与 Google 支付
 */
public class GooglePlugin implements PurchasesUpdatedListener {
    /**
     * Set to the most recently constructed instance; the UI-thread helpers reach the activity
     * through it rather than through this.
     */
    private static GooglePlugin sInstance = null;
    private static final String TAG = "GooglePlugin";
    // 登录参数
    private GoogleSignInClient mGoogleSignInClient;
    //登录code
    private int RC_SIGN_IN = 10001;
    // 登录进度提示框
    private ProgressDialog progressDialog;
    /**
     * Product ids whose purchase was posted to the server but not yet consumed; entries are added
     * in payPurchasePost and removed after a successful consume or when checkToPay finds no
     * matching purchase.
     */
    private Map<String,Boolean> mapPayNoFinish = new HashMap<>();
    private Activity mActivity;
    /**
     * Bound to the main looper, so the reconnect retries run on the UI thread whatever thread
     * scheduled them.
     */
    private static  final Handler handler = new Handler(Looper.getMainLooper());

    // 当前支付的标记
    private Purchase mNowPurchase = null;
    // Purchases posted to the server and not yet consumed, by SDK order id
    private final Map<String, Purchase> mPostedPurchases = new HashMap<>();

    // google pay 对象
    private BillingClient billingClient;
    // google pay 是否连接成功
    private boolean mIsConnectedIAP = false;
    // 连接成功前排队等待查询订单的商品ID
    private ArrayList<String> tmpProductIdList = null;

    // 连接成功前排队等待查询详情的商品ID
    private ArrayList<String> tmpProductDetailList = null;

    // 当前重连间隔时间
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    // 指数重连时间最大限制
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000; // 15 minutes
    // 重连时间开始起点
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1 * 1000L; // 1 second


    // 构造函数，需要Activity并且同时构建此功能的Instance
    public GooglePlugin(Activity activity) {
        // The activity is kept for launching the billing flow, showing toasts and the UI-thread
        // helpers.
        mActivity = activity;
        // Assigned before the sign-in client is built, because the next lines read the activity
        // through sInstance.
        sInstance = this;
        // google登录的参数
        String googleId = HcplaySettings.getInstance().getGoogleId(activity);
        // The sign-in client is only created when a Google id is configured; signIn,
        // refreshIdToken, signOut and revokeAccess all dereference it, so they need that setting.
        if (googleId != null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(googleId)
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(sInstance.mActivity, gso);
        } else {
            MCLog.e(TAG, "没有google id");
        }
        // Passing this as the listener routes every purchase result to onPurchasesUpdated; pending
        // one-time purchases are enabled, and payPurchasePost handles them by closing the payment
        // page without posting.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // 商品已初始化时连接billing
        if (HcplayPay.Instance().getInitedProduct()) {
            // If products are not initialised yet, no connection is started here, and a later
            // startBillingClient call must open it.
            startBillingClient(activity);
        }
    }

    /**
     * billing 连接状态监听
     */
    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        // On OK it marks the client connected and resets the backoff to one second, then replays
        // any queued order or detail queries. Because the queries store their ids before checking
        // the connection, the lists are still set here. Any other response code schedules a retry.
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult != null) {
                MCLog.w(TAG, "onBillingSetupFinished getResponseCode："+billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsConnectedIAP = true;
                    reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                    // 有排队中的查询订单?，如果启动连接前需要查询订单，则将ID设置到此字段
                    if (tmpProductIdList != null) {
                        queryPayOrder(tmpProductIdList);
                    }
                    // 有排队中的查询商品?
                    if (tmpProductDetailList != null) {
                        MCLog.w(TAG, "onBillingSetupFinished , queryProductDetails");
                        queryProductDetails(tmpProductDetailList);
                    }

                } else {
                    // 重连
                    retryBillingServiceConnectionWithExponentialBackoff();
                }
            } else {
                // 未收到正确回调
                MCLog.w(TAG, "onBillingSetupFinished: 初始化google pay 成功是成功了取返回值异常");
            }
        }

        // Clearing the flag makes the queued-query and startBillingClient paths treat the client
        // as offline until setup succeeds again.
        @Override
        public void onBillingServiceDisconnected() {
            MCLog.w(TAG, "onBillingServiceDisconnected: 初始化google pay失败");
            mIsConnectedIAP = false;
            // 重连
            retryBillingServiceConnectionWithExponentialBackoff();
        }
    };

    /**
     * Returns at once when already connected, so repeated calls do not open a second connection
     * while one is live.
     */
    public void  startBillingClient(Activity activity) {
        if (mIsConnectedIAP) {
            return;
        }
        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * 显示进度提示框
     *
     * @param activity
     */
    private void showProgress(final Activity activity) {
        // The dialog is touched only on the UI thread; if one is already showing, no second dialog
        // is stacked on top of it.
        sInstance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }

                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Server connection...");
                progressDialog.show();
            }
        });
    }


    /**
     * The dismiss happens only while TransparencyActivity is alive and not finishing. The
     * reference is always cleared, so the next showProgress builds a fresh dialog.
     */
    public void hideProgress() {
        sInstance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TransparencyActivity.instance!=null && !TransparencyActivity.instance.isFinishing()) {
                        if (progressDialog!=null &&progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                progressDialog = null;
            }
        });
    }


    /**
     * The request code used here must match the one onActivityResult checks; the progress dialog
     * shown after the launch stays up until that result arrives.
     */
    public void signIn(Activity activity) {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, Constant.ACT_REQ_CODE_GP_LOGIN);
        showProgress(activity);
    }

    /**
     * A silent sign-in with no UI; its result goes through the same handleSignInResult path as the
     * interactive sign-in, so success also triggers the SDK login callback.
     */
    public void refreshIdToken() {
        // Attempt silent sign in.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(sInstance.mActivity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        handleSignInResult(task);
                    }
                });
    }

    /**
     * getResult throws ApiException when the task failed. A missing id or id token aborts with a
     * toast, while a missing email becomes an empty string and a missing or empty display name
     * falls back to a localized default. Only then does the SDK third-party login callback receive
     * id, token, email and nickname.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            String id = account.getId();
            if (id == null) {
                Toast.makeText(sInstance.mActivity, "SignIn Fail. no id ", Toast.LENGTH_LONG).show();
                return;
            }

            String idToken = account.getIdToken();
            if (idToken == null) {
                Toast.makeText(sInstance.mActivity, "SignIn Fail. no idToken ", Toast.LENGTH_LONG).show();
                return;
            }
            String email = account.getEmail();
            if (email == null) {
                email = "";
            }
            String nickname = account.getDisplayName();
            if (nickname == null || nickname.isEmpty()) {
                nickname = MCHInflaterUtils.getStringByLanguageTag(HcplayApiFactory.getInstance().getContext(),"gp_account");
            }
             DialogCtrller.getInstance().platformUserCallback.sdk_3rd_login(Constant.MCH_USER_TYPE_GP, id, idToken, email, nickname);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "handleSignInResult:error", e);
            // A user cancel ends silently with no toast; every other status code is shown to the
            // user together with its message.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                // 点击google登录取消
                return;
            }
            Toast.makeText(sInstance.mActivity, "SignIn Fail Code:" + e.getStatusCode() + "," + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
    }


    /**
     * Signs out of the Google client; the completion listener is empty, so callers get no notice
     * of the outcome.
     */
    public void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(sInstance.mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Revokes the app's Google access; as with signOut, the result is not reported.
     */
    public void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(sInstance.mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }


    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        MCLog.d(TAG, "firebaseAuthWithGooogle:" + account.getId());
    }


    /**
     * Returns true when the request code matches the one signIn used, so the host can tell the
     * result was handled. The progress dialog is hidden after the result is processed.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.ACT_REQ_CODE_GP_LOGIN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
            hideProgress();
            return true;
        }
        return false;
    }

    // 按指数退避重连billing
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        // 重连间隔时间按5倍递增，最大不超过RECONNECT_TIMER_MAX_TIME_MILLISECONDS
        handler.postDelayed(new Runnable() {
                    // The connected check runs when the delay expires, so a connection that
                    // succeeded in the meantime is not restarted.
                    @Override
                    public void run() {
                        MCLog.d(TAG, "retryBillingServiceConnectionWithExponentialBackoff");
                        if (!mIsConnectedIAP) {
                            billingClient.startConnection(billingClientStateListener);
                        }
                    }
                }, reconnectMilliseconds);
        // The delay just scheduled is the old value; the next one grows five-fold up to the cap.
        // Starting from 1 s the delays are 1 s, 5 s, 25 s, 125 s, 625 s, then min(3125 s, 900 s) =
        // 900 s from then on.
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 5, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }


    /**
     * 查询订单列表
     *
     * @param productIdList
     */
    @SuppressLint("LongLogTag")
    public void queryPayOrder(final ArrayList<String> productIdList) {
        // The ids are stored before the connection check, so a call made while offline is replayed
        // by onBillingSetupFinished rather than lost.
        tmpProductIdList = productIdList;
        // 此处，检查是否连接成功
        if (!mIsConnectedIAP) {
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        // Queries all owned in-app purchases, then matches them against the queued ids.
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                // A null list means another response already processed and cleared the queue, so
                // nothing is posted twice.
                if (tmpProductIdList == null) {
                    return;
                }
                // For each queued id only the first owned purchase containing it is posted as a
                // remedy purchase. For example, the queue [a, b] with only a owned posts one
                // purchase for a.
                for (String tmpProductId : tmpProductIdList) {
                    for (Purchase item : purchases) {
                        if (item.getProducts().contains(tmpProductId)) {
                            payPurchasePost(item, tmpProductId, true);
                            break;
                        }
                    }
                }
                // Cleared after the scan, so a later reconnect does not replay the same ids.
                tmpProductIdList = null;
            }
        });
    }

    /**
     * 查询商品详情后提交订单
     *
     * @param orderInfo
     */
    @SuppressLint("LongLogTag")
    public void queryPayOrder2(final OrderInfo orderInfo) {
        // When disconnected, the failure (code -8) is recorded and reported on the UI thread and a
        // reconnect is scheduled; the order is not queued, so the caller must start again once
        // connected.
        if (!mIsConnectedIAP) {
            MCLog.d(TAG, "billclient 中断了");
            PayRecordInfo payRecordInfo = new PayRecordInfo();
            payRecordInfo.updateFromOrder(orderInfo);
            payRecordInfo.setMsg("Blilclient disconnected");
            HcplayApiFactory.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayRecord.getInstance().record(PayRecord.APPLE_RECROD_BILLCLIENT_DISCONN, payRecordInfo);
                    HcplayPay.Instance().payFailure(OrderInfo.PayCallback.PAY_STAT_BILLCLIENT_ERROR,"Blillclient disconnected");
                }
            });
            // 此处应该重连
            retryBillingServiceConnectionWithExponentialBackoff();
            return;
        }
        // The product details are fetched first because the currency code cached from them is
        // later attached to the server post in payPurchasePost.
        List<String> tmpIdList = new ArrayList<>();
        tmpIdList.add(orderInfo.getProductId());
        // The details query runs only when this feature check returns OK; otherwise the order
        // fails with code -9 and a localized message.
        if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            MCLog.w(TAG, "pay v8 queryProductDetailsAsync");
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productId : tmpIdList) {
                products.add(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .setProductId(productId)
                            .build()
                );
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            // The order is placed only when a returned product with a one-time offer matches the
            // order's id; its currency is cached under that id before GooglePayPlaceOrderPost is
            // called. Otherwise the order fails with code -9, as below.
            billingClient.queryProductDetailsAsync(params, (billingResult,list) -> {
                for (ProductDetails skuDetails : list.getProductDetailsList()) {
                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                    if (oneTimePurchaseOfferDetails == null) {
                        continue;
                    }
                    if (skuDetails.getProductId().equals(orderInfo.getProductId())) {
                        String currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                        PayRecord.MyProudctDetails myProudctDetails = new PayRecord.MyProudctDetails();
                        myProudctDetails.setProductId(skuDetails.getProductId());
                        myProudctDetails.setCurrencyCode(currencyCode);
                        PayRecord.getInstance().updateMapProductDetails(myProudctDetails.getProductId(), myProudctDetails);
                        // 提交订单
                        HcplayPay.Instance().GooglePayPlaceOrderPost(orderInfo);
                        return;
                    }
                }
                PayRecordInfo payRecordInfo = new PayRecordInfo();
                payRecordInfo.updateFromOrder(orderInfo);
                payRecordInfo.setMsg("无法查询商品信息");
                PayRecord.getInstance().record(PayRecord.APPLE_RECROD_PRODUCT_DETAIL_EMPTY, payRecordInfo);
                HcplayPay.Instance().payFailure(OrderInfo.PayCallback.PAY_STAT_PRODUCT_DETAILS_ERROR, MCHInflaterUtils.getStringByLanguageTag(HcplayApiFactory.getInstance().getContext(),"Failed_to_fetch_product_details"));
            });
        } else {
            // This record is made without order data, so it carries only the message.
            PayRecordInfo payRecordInfo = new PayRecordInfo();
            payRecordInfo.setMsg("无法查询商品信息");
            PayRecord.getInstance().record(PayRecord.APPLE_RECROD_PRODUCT_DETAIL_EMPTY, payRecordInfo);
            String msg = MCHInflaterUtils.getStringByLanguageTag(HcplayApiFactory.getInstance().getContext(),"Failed_to_fetch_product_details");
            HcplayPay.Instance().payFailure(OrderInfo.PayCallback.PAY_STAT_PRODUCT_DETAILS_ERROR, msg);
        }
    }


    /**
     * 查询商品信息
     */
    @SuppressLint("LongLogTag")
    public void queryProductDetails(final ArrayList<String> tmpIdList) {
        // As with queryPayOrder, the list is stored before the connection check so
        // onBillingSetupFinished can replay it.
        tmpProductDetailList = tmpIdList;
        MCLog.w(TAG, "queryProductDetails mIsConnectedIAP:"+mIsConnectedIAP);
        // 是否连接成功
        if (!mIsConnectedIAP) {
            return;
        }

        // Builds one in-app product entry per id; a null list yields an empty product list for the
        // query.
        if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            MCLog.w(TAG, "pay v8 queryProductDetailsAsync");
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            if (tmpIdList != null) {
                for (String productId : tmpIdList) {
                    products.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .setProductId(productId)
                                    .build()
                    );
                }
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                    JSONArray items = new JSONArray();
                    // Products without a one-time offer are skipped. Each remaining product
                    // becomes a JSON item and has its currency cached for later purchase posts.
                    for (ProductDetails skuDetails : queryProductDetailsResult.getProductDetailsList()) {
                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                        if (oneTimePurchaseOfferDetails == null) {
                            continue;
                        }
                        JSONObject item = new JSONObject();
                        try {
                            item.put("productId", skuDetails.getProductId());
                            item.put("countryCode", Locale.getDefault().getCountry());

                            String currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                            item.put("currencyCode", currencyCode);
                            item.put("currencySymbol", Currency.getInstance(currencyCode).getSymbol());
                            // The micros amount is divided by one million and formatted to two
                            // decimals in the default locale, so 4990000 micros becomes 4.99 with
                            // a locale-dependent separator. The store's own formatted text goes in
                            // showPrice.
                            item.put("price", String.format("%.2f",oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1E06));
                            item.put("showPrice", oneTimePurchaseOfferDetails.getFormattedPrice());

                            items.put(item);

                            // 获取商品详情信息记录
                            PayRecord.MyProudctDetails myProudctDetails = new PayRecord.MyProudctDetails();
                            myProudctDetails.setProductId(skuDetails.getProductId());
                            myProudctDetails.setCurrencyCode(currencyCode);
                            // 通过商品的id来缓存
                            PayRecord.getInstance().updateMapProductDetails(myProudctDetails.getProductId(), myProudctDetails);

                        } catch (JSONException err) {
                            err.printStackTrace();
                        }
                    }
                    // 清空待查询列表
                    tmpProductDetailList = null;
                    // json 组包返回商品详情
                    if (items.length() > 0) {
                        // Sends a JSON array of objects with productId, countryCode, currencyCode,
                        // currencySymbol, price and showPrice to HcplayPay.
                        String strProductDetails = items.toString();
                        HcplayPay.Instance().productDetails(strProductDetails);
                    } else {
                        // When no product yields an item, nothing is sent to HcplayPay and only an
                        // empty-detail record is written.
                        PayRecordInfo payRecordInfo = new PayRecordInfo();
                        payRecordInfo.setMsg("初始化获取商品详情为空");
                        PayRecord.getInstance().record(PayRecord.APPLE_RECROD_PRODUCT_DETAIL_EMPTY, payRecordInfo);
                    }
                }
            });
        }
    }

    /**
     * 支付查询
     */
    public boolean checkToPay(final String productId) {
        // 产品如果没有处理完成,必须先补单,此处接口只需要查询到本地是否有,没有走正常充值,有走补单流程
        if (mapPayNoFinish.containsKey(productId)) {
            // A product id still in the map means an earlier purchase was posted but never
            // consumed; it must be settled before a new purchase of the same product.
            MCLog.d(TAG, "[支付流程]:该商品id上次掉单,需要补单处理");
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            // If an owned purchase for the product exists, it is reposted as a remedy, and
            // consuming it later clears the map entry.
            billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    for (Purchase item : list) {
                        if (item.getProducts().contains(productId)) {
                            payPurchasePost(item, productId, true);
                            return;
                        }
                    }
                    // No owned purchase matched, so the stale entry is dropped and the pay attempt
                    // fails with code -4; the next call to checkToPay then returns true.
                    MCLog.d(TAG, "[支付流程]:找不到补单");
                    mapPayNoFinish.remove(productId);
                    String msg = MCHInflaterUtils.getStringByLanguageTag(mActivity,"Failed_to_order_product");
                    HcplayPay.Instance().payFailure(-4, msg);
                }
            });
            // False tells the caller that the recovery path took over and a normal purchase must
            // not start now.
            return false;
        } else {
            // True means no unfinished purchase is known for this id, so the normal purchase can
            // proceed.
            return true;
        }
    }

    /**
     * 支付流程
     */
    @SuppressLint("LongLogTag")
    public boolean toPay(final OrderInfo orderInfo) {
        // Returns false only when the client is not ready; in every other case it returns true and
        // the outcome arrives later through payFailure or onPurchasesUpdated (-9 at once when
        // product details can't be queried).
        if (!billingClient.isReady()) {
            PayRecordInfo payRecordInfo = new PayRecordInfo();
            payRecordInfo.setMsg("billingClient未准备完成");
            PayRecord.getInstance().record(PayRecord.APPLE_RECROD_APPLE_ERROR, payRecordInfo);
            return false;
        }

        // Get new Sku details
        if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Fresh details are queried for the single ordered product, because launching the
            // billing flow needs a ProductDetails object.
            List<QueryProductDetailsParams.Product> queryProducts = new ArrayList<>();
            queryProducts.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .setProductId(orderInfo.getProductId())
                            .build()
            );
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(queryProducts).build();
            // An empty result fails with code -3, as does a result where no returned id equals the
            // order's product id.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                    List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                    MCLog.e(TAG, "toPay v8 onProductDetailsResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , skuDetailsList = " + productDetailsList);
                    // Records the failure together with the order data before reporting it.
                    if (productDetailsList.isEmpty()) {
                        PayRecordInfo payRecordInfo = new PayRecordInfo();
                        payRecordInfo.updateFromOrder(orderInfo);
                        payRecordInfo.setMsg("querry sku list is empty");
                        PayRecord.getInstance().record(PayRecord.APPLE_RECROD_APPLE_ERROR, payRecordInfo);
                        HcplayPay.Instance().payFailure(-3, "querry sku list is empty");
                        return;
                    }
                    ProductDetails skuDetail = null;
                    // While looking for the matching product, the loop also caches the currency of
                    // every product that has a one-time offer.
                    for (ProductDetails skuDetails : productDetailsList) {
                        MCLog.e(TAG, "onProductDetailsResponse skuDetails = " + skuDetails.toString());
                        if (orderInfo.getProductId().equals(skuDetails.getProductId())) {
                            skuDetail = skuDetails;
                        }
                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                        if (oneTimePurchaseOfferDetails == null) {
                            continue;
                        }

                        String currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                        Currency.getInstance(currencyCode);


                        // 获取商品详情信息记录
                        PayRecord.MyProudctDetails myProudctDetails = new PayRecord.MyProudctDetails();
                        myProudctDetails.setProductId(skuDetails.getProductId());
                        myProudctDetails.setCurrencyCode(currencyCode);
                        // 通过商品的id来缓存
                        PayRecord.getInstance().updateMapProductDetails(myProudctDetails.getProductId(), myProudctDetails);

                    }
                    if (skuDetail != null) {
                        pay_v6(skuDetail, orderInfo.getSdkOrderId(), orderInfo);
                    } else {
                        PayRecordInfo payRecordInfo = new PayRecordInfo();
                        payRecordInfo.updateFromOrder(orderInfo);
                        payRecordInfo.setMsg("product querry sku is null");
                        PayRecord.getInstance().record(PayRecord.APPLE_RECROD_APPLE_ERROR, payRecordInfo);
                        HcplayPay.Instance().payFailure(-3, "product querry sku is null");
                    }
                }
            });
        } else {
            PayRecordInfo payRecordInfo = new PayRecordInfo();
            payRecordInfo.updateFromOrder(orderInfo);
            payRecordInfo.setMsg("无法查询商品信息");
            PayRecord.getInstance().record(PayRecord.APPLE_RECROD_PRODUCT_DETAIL_EMPTY, payRecordInfo);
            HcplayPay.Instance().payFailure(OrderInfo.PayCallback.PAY_STAT_PRODUCT_DETAILS_ERROR, MCHInflaterUtils.getStringByLanguageTag(mActivity, "Failed_to_fetch_product_details"));
        }
        return true;
    }

    @SuppressLint("LongLogTag")
    private void pay_v6(final ProductDetails skuDetails, String orderId, final OrderInfo orderInfo) {
        MCLog.d(TAG, "拉起支付，使用v6 pay");
        final PayRecordInfo payRecordInfo = new PayRecordInfo();
        payRecordInfo.updateFromOrder(orderInfo);
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(skuDetails)
                .build());
        PayRecord.getInstance().record(PayRecord.APPLE_RECROD_SHOW_PAY_UI, payRecordInfo);
        // The result of this launch arrives in onPurchasesUpdated, not here.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(orderId)
                .build();
        billingClient.launchBillingFlow(mActivity, billingFlowParams).getResponseCode();
    }

    /**
     * Same launch sequence as pay_v6 but driven by a SkuDetails object instead of ProductDetails.
     */
    @SuppressLint("LongLogTag")
    private void pay(final SkuDetails skuDetails, String orderId,final OrderInfo orderInfo) {
        MCLog.d(TAG, "拉起支付，使用v5 pay");
        final PayRecordInfo payRecordInfo = new PayRecordInfo();
        payRecordInfo.updateFromOrder(orderInfo);
        PayRecord.getInstance().record(PayRecord.APPLE_RECROD_SHOW_PAY_UI, payRecordInfo);
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(orderId)
                .build();
        billingClient.launchBillingFlow(mActivity, billingFlowParams).getResponseCode();
    }

    /**
     * 发送充值消息到服务器
     */
    @SuppressLint("LongLogTag")
    public void payPurchasePost(final Purchase purchase, String productId, final boolean remdy) {
        // 待处理的购买不上报，直接关闭支付页面
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Pending purchases are not posted; the transparent payment activity is closed on the
            // UI thread, and the purchase is picked up again once its state changes.
            sInstance.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TransparencyActivity.instance!=null) {
                        TransparencyActivity.instance.finish();
                    }
                }
            });
            return;
        }
        // When no product id is given, as with onPurchasesUpdated, the purchase's first product is
        // used.
        if (productId == null && !purchase.getProducts().isEmpty()) {
            productId = purchase.getProducts().get(0);
        }
        MCLog.d(TAG, "[支付流程]:上报服务端支付成功");
        // Each posted purchase is kept under its SDK order id until payPurchaseFinsh consumes it;
        // the latest one also goes into the error record of onPurchasesUpdated.
        mNowPurchase = purchase;
        // Marks the product as unfinished until consumption succeeds, which makes checkToPay route
        // a new purchase of it through recovery.
        if (productId != null) {
            mapPayNoFinish.put(productId,true);
        }
        // This is the SDK order id placed by the billing flow; requireNonNull throws if the
        // purchase carries no account identifiers.
        String sdkOrderId = Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId();
        mPostedPurchases.put(sdkOrderId, purchase);
        PayRecordInfo payRecordInfo = new PayRecordInfo();
        payRecordInfo.setProduct_id(productId);
        payRecordInfo.setOrderId(purchase.getOrderId());
        payRecordInfo.setSdk_orderId(sdkOrderId);
        payRecordInfo.setPay_type(Constant.PAY_TYPE_GOOGLE_PAY);
        // The creation time is recorded in seconds, the remedy flag chooses the record type, and
        // pay type 1 marks these as Google purchases.
        payRecordInfo.setCreate_time(System.currentTimeMillis() / 1000);
        if (remdy) {
            PayRecord.getInstance().record(PayRecord.APPLE_RECROD_REMEDY_PURCHASE_OK, payRecordInfo);
        } else {
            PayRecord.getInstance().record(PayRecord.APPLE_RECROD_PURCHASE_OK, payRecordInfo);
        }
        PayPurhcaseGooglePost purhcaseGooglePost = new PayPurhcaseGooglePost();
        purhcaseGooglePost.setOrderJson(purchase.getOriginalJson())
                .setSignature(purchase.getSignature())
                .setOrderId(payRecordInfo.getOrderId())
                .setPorudctId(payRecordInfo.getProduct_id())
                .setSdkOrderId(sdkOrderId)
                .setAdjsutId(ApiFlavors.getInstance().getAdjustAdid())
                .setGaid(HcplayUtils.getInstance().getGaid())
                .setPayType(Constant.PAY_TYPE_GOOGLE_PAY);
        Locale locale = Locale.getDefault();
        purhcaseGooglePost.setCountry(locale.getCountry());
        purhcaseGooglePost.setLanguage(locale.getLanguage());
        // The currency comes from the details cached by the product queries; if none was cached
        // for this id, no currency is set on the post.
        PayRecord.MyProudctDetails productDetails = PayRecord.getInstance().getProductDetails(payRecordInfo.getProduct_id());
        if (productDetails != null) {
            purhcaseGooglePost.setCurrency(productDetails.getCurrencyCode());
        }
        // An emulator flag of 1 or 0 is sent with the post.
        if (HcplayUtils.getInstance().isAndroidEmulator()) {
            purhcaseGooglePost.setEmulator(1);
        }else {
            purhcaseGooglePost.setEmulator(0);
        }
        // The post runs against the SDK's context, and its result is handled outside this class;
        // payPurchaseFinsh is what consumes the purchase afterwards.
        purhcaseGooglePost.start(HcplayApiFactory.getInstance().getContext());
    }


    // 购买结果回调
    @SuppressLint("LongLogTag")
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Dispatches on the response code. OK posts each purchase; ITEM_ALREADY_OWNED reposts an
        // owned one; USER_CANCELED records cancels and fails with -7; any other code records the
        // error and also fails with -7.
        MCLog.d(TAG, "onPurchasesUpdated code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
        // With OK and a list, every purchase is posted; a null list is only recorded.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    MCLog.w(TAG, "onPurchasesUpdated ok-> purcahse:"+purchase.getPurchaseState());
                    // A null product id lets payPurchasePost take the purchase's first product.
                    payPurchasePost(purchase, null, false);
                }
                // This record is written after the loop, even when purchases were posted.
                PayRecordInfo payRecordInfo = new PayRecordInfo();
                payRecordInfo.setPay_type(Constant.PAY_TYPE_GOOGLE_PAY);
                PayRecord.getInstance().record(PayRecord.APPLE_RECROD_PURCHASES_UPDATED_EMPTY, payRecordInfo);
            } else {
                PayRecordInfo payRecordInfo = new PayRecordInfo();
                payRecordInfo.setPay_type(Constant.PAY_TYPE_GOOGLE_PAY);
                PayRecord.getInstance().record(PayRecord.APPLE_RECROD_PURCHASES_UPDATED_NULL, payRecordInfo);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The store reports the product as already owned, which means an earlier purchase was
            // never consumed; the owned purchases are fetched so it can be posted and then
            // consumed.
            MCLog.d(TAG, "[支付流程]:你拥有此物品，需要重新查询商品购买信息");
            PayRecordInfo payRecordInfo = new PayRecordInfo();
            payRecordInfo.setPay_type(Constant.PAY_TYPE_GOOGLE_PAY);
            PayRecord.getInstance().record(PayRecord.APPLE_RECROD_PURCHASES_UPDATED_MEND, payRecordInfo);

            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            // The first product of each purchase is always contained in its product list, so the
            // first purchase returned is posted as a remedy and the scan stops.
            billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    for (Purchase item : list) {
                        // get(0) assumes every returned purchase has at least one product.
                        String productId = item.getProducts().get(0);
                        if (item.getProducts().contains(productId)) {
                            payPurchasePost(item, productId, true);
                            return;
                        }
                    }
                    MCLog.d(TAG,"[支付流程]:找不到任何商品");
                    // With no owned purchase at all, the payment page is closed and no failure is
                    // reported.
                    sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TransparencyActivity.instance!=null) {
                                TransparencyActivity.instance.finish();
                            }
                        }
                    });
                }
            });
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Each cancelled purchase in the list is recorded with its product and SDK order id
            // before the single failure callback.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    PayRecordInfo payRecordInfo = new PayRecordInfo();
                    String sdkOrderId = Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId();
                    payRecordInfo.setProduct_id(purchase.getProducts().get(0));
                    payRecordInfo.setSdk_orderId(sdkOrderId);
                    payRecordInfo.setPay_type(Constant.PAY_TYPE_GOOGLE_PAY);
                    PayRecord.getInstance().record(PayRecord.APPLE_RECROD_PURCHASE_CANCEL, payRecordInfo);
                }
            }
            // One cancel failure is reported whether or not a purchase list came with the result.
            HcplayPay.Instance().payFailure(-7, "user canceled");
        } else {
            // The error record takes its product and order ids from the last posted purchase, if
            // any, and its message as the response code and debug text, for example 6-<debug
            // message>.
            PayRecordInfo payRecordInfo = new PayRecordInfo();
            // mNowPurchase may belong to an earlier purchase than the one that failed.
            if (mNowPurchase != null) {
                String sdkOrderId = Objects.requireNonNull(mNowPurchase.getAccountIdentifiers()).getObfuscatedAccountId();
                payRecordInfo.setProduct_id(mNowPurchase.getProducts().get(0));
                payRecordInfo.setSdk_orderId(sdkOrderId);
            }
            payRecordInfo.setPay_type(Constant.PAY_TYPE_GOOGLE_PAY);
            payRecordInfo.setMsg(String.format("%d-%s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
            PayRecord.getInstance().record(PayRecord.APPLE_RECROD_PURCHASE_ERROR, payRecordInfo);
            HcplayPay.Instance().payFailure(-7, "google pay failured");
        }
    }

    // 消费完成
    public void payPurchaseFinsh(String sdkOrderId) {
        // Takes the purchase that payPurchasePost kept under this order id, so a second finish of
        // the same order finds nothing to consume. Only a PURCHASED purchase is consumed; any
        // other state leads to no consume and no callback.
        final Purchase purchase = mPostedPurchases.remove(sdkOrderId);
        if (purchase == null) {
            return;
        }
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = (BillingResult billingResult, String s) -> {
                MCLog.w(TAG, "onConsumeResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , purchaseToken = " + s);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The product id is taken before the latest-purchase field is cleared; the
                    // success callback needs it afterwards.
                    String productId = purchase.getProducts().get(0);
                    //刪除
                    mapPayNoFinish.remove(purchase.getProducts().get(0));
                    mNowPurchase = null;
                    MCLog.d(TAG, "[支付流程]:订单消耗完成");
                    // 通知完成
                    int price = HcplayPay.Instance().getPriceForProduct(productId,Constant.PAY_TYPE_GOOGLE_PAY);
                    // 支付成功了
                    HcplayPay.Instance().paySuccess(productId, sdkOrderId, price);
                } else {
                    // A failed consume leaves the product in the unfinished map, so the purchase
                    // stays owned and checkToPay recovers it later.
                    String msg = MCHInflaterUtils.getStringByLanguageTag(mActivity,"PAYMENT_CAN_NOT_BE_CONSUME");
                    HcplayPay.Instance().payFailure(OrderInfo.PayCallback.PAY_STAT_CONSUME_ERROR, msg);
                }
            };
            // 消费
            billingClient.consumeAsync(consumeParams, listener);
        }
    }
}
