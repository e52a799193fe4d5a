/*
 * Stand-in for Play Billing's ProductDetailsResponseListener (the Billing 8 form).
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
