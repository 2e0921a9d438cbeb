package com.valberia.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the store reports as owned, by SKU.
 */
public class Inventory {
    /**
     * Keyed by SKU, so a later purchase of the same SKU replaces the earlier one. Insertion order
     * is kept.
     */
    private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * A new list each call, so a caller may change it.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases.values());
    }
}
