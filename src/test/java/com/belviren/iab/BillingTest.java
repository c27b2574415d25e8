package com.belviren.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.PlayBillingService;
import com.belviren.InvokeHelper;

import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Device;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import slots.SlotsServer;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The 7 matches the last argument this class passes to purchaseItem.
     */
    private static final String LUA_PREFIX = "callLuaFunctionWithString 7 ";

    /** Lua buys the product; the store's purchase screen answers as the store was set to. */
    private static void purchase(AppActivity app, String sku) {
        InvokeHelper.purchaseItem(sku, "order-1", 7);
        ShadowActivity shadow = shadowOf(app);
        // Robolectric records the started intent without running it, so the test builds
        // PurchaseScreen itself; create() runs onCreate, which sets the result and finishes.
        Activity screen = Robolectric.buildActivity(PlayBillingService.PurchaseScreen.class,
                shadow.getNextStartedActivity()).create().get();
        // Returns the screen's result under the request code the app used, as the system would.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static PlayBillingService store() {
        return new PlayBillingService(RuntimeEnvironment.getApplication());
    }

    private static List<String> owned() {
        // A fresh stub reads the same static owned map, so it sees what the app's bound instance
        // recorded.
        return store().getPurchases(3, "com.belviren", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    }

    @Test
    public void unpaidPurchaseCallsLuaWithCode5AndNoToast() throws Exception {
        SlotsServer server = Device.prepare();
        // With no pay() call, the screen ends RESULT_CANCELED with response code 1.
        purchase(Device.start(null), "chips_100");

        assertTrue(Device.luaCalls().contains(LUA_PREFIX + "{\"code\":5}"));
        // Waits so that a late toast or server request would show before the negatives are
        // asserted.
        Device.idle(200);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        SlotsServer server = Device.prepare();
        AppActivity app = Device.start(null);
        // Must precede purchase(), because PurchaseScreen checks paid in onCreate.
        PlayBillingService.pay("chips_100");
        purchase(app, "chips_100");

        Device.await(() -> Device.luaCalls().contains(LUA_PREFIX + "{\"code\":0}"));
        // poll() takes the first recorded request.
        Map<String, String> verify = server.requests.poll();
        assertEquals("/google_iab_verify", verify.get("path"));
        JSONObject data = new JSONObject(verify.get("data"));
        assertEquals("chips_100", data.getString("productId"));
        assertEquals("com.belviren", data.getString("packageName"));
        // An empty list means the app consumed the verified purchase.
        assertTrue(owned().isEmpty());
        assertTrue(ShadowToast.showedToast("Purchase complete. The chips will be added to your account shortly."));
    }

    @Test
    public void purchaseTheServerRefusesIsNotConsumed() throws Exception {
        Device.prepare();
        AppActivity app = Device.start(null);
        // An empty product id is the case the server refuses.
        PlayBillingService.pay("");
        purchase(app, "");

        Device.await(() -> Device.luaCalls().contains(LUA_PREFIX + "{\"code\":2}"));
        Device.await(() -> ShadowToast.showedToast("Purchase verification failed."));
        List<String> owned = owned();
        assertEquals(1, owned.size());
        // Consumes the leftover so it does not remain in the static owned map for later tests.
        store().consumePurchase(3, "com.belviren", new JSONObject(owned.get(0)).getString("purchaseToken"));
    }

    @Test
    public void ownedPurchaseFoundAtStartIsConsumedWithoutLua() throws Exception {
        SlotsServer server = Device.prepare();
        // Recorded before start, so the app's startup query of owned purchases finds it.
        PlayBillingService.own("com.belviren", "chips_500", "order-0");
        Device.start(null);

        Device.await(() -> owned().isEmpty());
        assertTrue(server.requests.poll().get("data").contains("chips_500"));
        Device.idle(100);
        // No bridge call in the log, so the startup consumption is never reported to Lua.
        assertFalse(Device.luaCalls().toString().contains("callLuaFunctionWithString"));
    }

    @Test
    public void withoutTheBillingServicePurchaseIsNotSupported() {
        // Binding to the billing service fails, so the app's setup finds no billing.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        Device.start(null);
        InvokeHelper.purchaseItem("chips_100", "order-1", 7);

        assertTrue(ShadowToast.showedToast("Sorry, Google in-app billing not supported!"));
        assertTrue(shadowOf(InvokeHelper.context).getLastIntentSenderRequest() == null);
    }
}
