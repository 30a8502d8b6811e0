/*
 * Unlike the billing sample's Inventory, it holds no SKU details, only purchases.
 */
package com.a.a.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play billing inventory (billing is not part of this build): the owned
 * purchases by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<String, Purchase>(purchases);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
