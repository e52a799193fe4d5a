/*
 * Stand-in for Play Billing's BillingFlowParams: the product to buy and the obfuscated account id.
 */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final ProductDetails productDetails;
    final String obfuscatedAccountId;

    BillingFlowParams(ProductDetails productDetails, String obfuscatedAccountId) {
        this.productDetails = productDetails;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private ProductDetails productDetails;
        private String obfuscatedAccountId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            // Keeps only the first entry, while Play Billing keeps the whole list.
            this.productDetails = list.isEmpty() ? null : list.get(0).productDetails;
            return this;
        }

        /**
         * Ignores the SkuDetails, which Play Billing would buy.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * Builds with no product, where Play Billing's build throws.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(productDetails, obfuscatedAccountId);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;

        ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
