/*
 * Stand-in for Play Billing's BillingClient (Google Play can't be had here). It answers from the
 * PlayStore beside it, always later on the main thread as the real client does. A purchase flow
 * whose checkout pays nothing ends as USER_CANCELED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the context, which Play Billing's builder needs.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = PlayStore.isAvailable();
                if (ready) {
                    stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
                } else {
                    stateListener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ignores the feature name: once connected, every feature gives OK, while Play Billing answers
     * per feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /**
     * Answers OK even when not connected, where Play Billing gives SERVICE_DISCONNECTED.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        List<String> ids = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ids.add(product.productId);
        }
        final List<ProductDetails> details = PlayStore.details(ids);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), new QueryProductDetailsResult(details));
            }
        });
    }

    /**
     * Ignores the product type in params, so every owned purchase comes back.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned = ready ? PlayStore.getOwned() : Collections.<Purchase>emptyList();
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result(ready ? BillingResponseCode.OK
                        : BillingResponseCode.SERVICE_DISCONNECTED), owned);
            }
        });
    }

    /**
     * Ignores the activity: no purchase screen is shown, and the checkout runs before this
     * returns, unlike Play Billing.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready || params.productDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        if (PlayStore.owns(params.productDetails.getProductId())) {
            post(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
            return result(BillingResponseCode.OK);
        }
        Purchase purchase = PlayStore.checkout(params.productDetails, params.obfuscatedAccountId);
        if (purchase == null) {
            post(result(BillingResponseCode.USER_CANCELED), null);
        } else {
            post(result(BillingResponseCode.OK), Collections.singletonList(purchase));
        }
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final boolean consumed = ready && PlayStore.consume(params.purchaseToken);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result(consumed ? BillingResponseCode.OK
                        : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
            }
        });
    }

    private void post(final BillingResult billingResult, final List<Purchase> purchases) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(billingResult, purchases);
            }
        });
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response code " + code);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases, where Play Billing's build throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }
}
