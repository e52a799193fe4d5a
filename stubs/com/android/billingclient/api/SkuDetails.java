/*
 * Stand-in for Play Billing's old SkuDetails: only named by an unused method of the SDK.
 */
package com.android.billingclient.api;

public class SkuDetails {
}
