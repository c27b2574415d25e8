// Stand-in for Google Play's billing service, which can't be had here: a local store that answers
// unpaid. Nothing is owned, and the purchase screen ends as cancelled, unless a test's own call
// records a payment (pay) or an owned purchase (own). Register it as the bound service that the
// device's store app would provide.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;
    private static final Set<String> paid = new HashSet<>();
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private final Context context;

    public PlayBillingService(Context context) {
        this.context = context;
    }

    /** Test only: the next purchase screen for this product ends paid. */
    public static void pay(String sku) {
        paid.add(sku);
    }

    /** Test only, and the paid purchase screen: records an owned purchase and returns its JSON. */
    public static synchronized String own(String packageName, String sku, String developerPayload) throws JSONException {
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA." + token)
                .put("packageName", packageName)
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", developerPayload)
                .put("purchaseToken", token);
        owned.put(token, purchase);
        return purchase.toString();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESPONSE_OK : RESPONSE_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent(context, PurchaseScreen.class)
                .putExtra("packageName", packageName)
                .putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESPONSE_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> purchases = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            if (packageName.equals(purchase.optString("packageName"))) {
                purchases.add(purchase.toString());
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESPONSE_OK);
        // Unlike Google Play, this sends no item or signature lists and puts everything on one
        // page, ignoring continuationToken.
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESPONSE_OK : RESPONSE_ITEM_NOT_OWNED;
    }

    /** The store's purchase screen: paid when pay was called for its product, else cancelled. */
    public static class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent request = getIntent();
            String sku = request.getStringExtra("sku");
            Intent result = new Intent();
            try {
                if (paid.remove(sku)) {
                    result.putExtra("RESPONSE_CODE", RESPONSE_OK);
                    // No INAPP_DATA_SIGNATURE is added, unlike Google Play.
                    result.putExtra("INAPP_PURCHASE_DATA", own(request.getStringExtra("packageName"), sku,
                            request.getStringExtra("developerPayload")));
                    setResult(Activity.RESULT_OK, result);
                } else {
                    result.putExtra("RESPONSE_CODE", RESPONSE_USER_CANCELED);
                    setResult(Activity.RESULT_CANCELED, result);
                }
            } catch (JSONException e) {
                setResult(Activity.RESULT_CANCELED, result);
            }
            finish();
        }
    }
}
