/*
 * Stand-in for an in-app billing purchase (see IabHelper): the product (sku) that was bought.
 * The stand-in never makes one; only a test creates it.
 */
package com.android.vending.billing.utils;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
