/*
 * The store behind the Play Billing stand-in (Google Play can't be had here). The host or a test
 * tells it what the store sells (sell) and whether the billing service can be reached
 * (setAvailable). It keeps the purchases the user owns until they are consumed. Every purchase
 * flow goes through the checkout, which by default ends without payment; only a test may put in
 * a checkout that pays.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStore {
    /** The payment sheet: answers the purchase of a product, or null when nothing was paid. */
    public interface Checkout {
        Purchase pay(ProductDetails product, String obfuscatedAccountId);
    }

    private static final Checkout UNPAID = new Checkout() {
        @Override
        public Purchase pay(ProductDetails product, String obfuscatedAccountId) {
            return null;
        }
    };
    private static final Map<String, ProductDetails> catalog = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static Checkout checkout = UNPAID;
    private static boolean available = true;

    private PlayStore() {
    }

    public static synchronized void sell(String productId, long priceAmountMicros, String currencyCode) {
        catalog.put(productId, new ProductDetails(productId, priceAmountMicros, currencyCode));
    }

    public static synchronized void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    public static synchronized void setCheckout(Checkout newCheckout) {
        checkout = newCheckout == null ? UNPAID : newCheckout;
    }

    public static synchronized List<Purchase> getOwned() {
        return new ArrayList<>(owned);
    }

    public static synchronized void reset() {
        catalog.clear();
        owned.clear();
        checkout = UNPAID;
        available = true;
    }

    static synchronized boolean isAvailable() {
        return available;
    }

    static synchronized List<ProductDetails> details(List<String> productIds) {
        List<ProductDetails> list = new ArrayList<>();
        for (String id : productIds) {
            if (catalog.containsKey(id)) {
                list.add(catalog.get(id));
            }
        }
        return list;
    }

    static synchronized boolean owns(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    static synchronized Purchase checkout(ProductDetails product, String obfuscatedAccountId) {
        Purchase purchase = checkout.pay(product, obfuscatedAccountId);
        if (purchase != null) {
            owned.add(purchase);
        }
        return purchase;
    }

    static synchronized boolean consume(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                owned.remove(purchase);
                return true;
            }
        }
        return false;
    }
}
