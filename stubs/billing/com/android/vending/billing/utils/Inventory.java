/*
 * Stand-in for the in-app billing inventory (see IabHelper): the purchases a user owns.
 */
package com.android.vending.billing.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
