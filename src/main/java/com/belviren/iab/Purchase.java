/*
 * Keeps the purchase data JSON exactly as received and reads productId and purchaseToken from it,
 * each "" when absent because optString is used; malformed JSON throws from the constructor.
 * toJSON parses the kept text again, so each call returns a new object.
 */
package com.belviren.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, as the store's purchase data JSON.
 */
public class Purchase {
    private final String mOriginalJson;
    final String mSku;
    final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject(mOriginalJson);
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
