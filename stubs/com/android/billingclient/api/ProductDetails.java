/* Stand-in for the Play Billing library, which no registry here serves; see README. */
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public static class OneTimePurchaseOfferDetails {

        /** The stand-in knows no price. */
        public String getFormattedPrice() {
            return "";
        }
    }
}
