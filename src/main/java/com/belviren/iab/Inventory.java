package com.belviren.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a store query found: the product details and the purchases owned, by product.
 */
public class Inventory {
    final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public List<Purchase> getAllPurchases() {
        // Returns a copy, so changing the list does not change the inventory; its order follows
        // the hash map.
        return new ArrayList<>(mPurchaseMap.values());
    }
}
