/*
 * Empty class with no fields or methods; HcplayPay.toPay accepts one but never reads it.
 */
package com.fenrevo.paysdk.pay;

public class PaymentInfo {
}
