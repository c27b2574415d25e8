/*
 * Binds to Google Play's billing service, checks in-app billing v3 support, launches purchases,
 * parses their results, lists owned purchases and consumes them. startSetup must report success
 * before the other calls, since they all go through mService, which is set only when the
 * connection arrives. A purchase runs in two halves: launchPurchaseFlow stores the request code
 * and listener, and handleActivityResult, fed from the activity's onActivityResult, claims the
 * matching result and clears the listener so it fires once. queryInventoryAsync and consumeAsync
 * make their blocking service calls on a new thread and post the listener call back through
 * mHandler.
 */
package com.belviren.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * Talks to Google Play's in-app billing service (version 3), bound as a service. The asynchronous
 * calls run on a worker thread and report on the thread that made the helper.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";
    /**
     * Every service call here passes API_VERSION and "inapp", so only one-off in-app products are
     * handled, never subscriptions.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mPackageName;
    /**
     * Created with no Looper argument, so it posts to the thread that built the helper; that
     * thread needs a Looper, and the async listeners run on it.
     */
    private final Handler mHandler = new Handler();
    private boolean mDebugLog;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * These two fields hold the single purchase in flight between launchPurchaseFlow and
     * handleActivityResult, and a new launch overwrites them.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx) {
        // Keeps the application context rather than the one passed in, so the service binding is
        // tied to the application and not to a single activity.
        mContext = ctx.getApplicationContext();
        mPackageName = mContext.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            // The system calls this on the main thread once the bind completes; the setup listener
            // hears back from here, or from the bindService check below when binding fails at
            // once.
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // isBillingSupported answers a store response code; any exception becomes
                    // -1001, so the listener always gets a result.
                    response = mService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "Error checking for billing v3 support."));
            }

            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is dropped; the connection stays bound, and if the
                // system reconnects it calls onServiceConnected again, which reports to the setup
                // listener a second time.
                mService = null;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit; Android 5.0 and later reject implicit
        // service intents, and it keeps another app exporting the same action from being bound.
        serviceIntent.setPackage("com.android.vending");
        // false means no billing service could be bound; the listener then gets response 3
        // synchronously, inside startSetup, and mServiceConn is cleared so dispose does not try to
        // unbind it.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        // Unbinds only if startSetup's bind went through; after dispose, service calls need a new
        // startSetup, and a late purchase result goes unclaimed because mPurchaseListener is null.
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Opens the store's purchase screen; its result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mPackageName, sku, ITEM_TYPE_INAPP, extraData);
            // The Bundle's RESPONSE_CODE says whether the item can be bought; any code but 0 goes
            // straight to the listener with a null purchase and nothing is stored.
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only once a buy intent exists, so a launch that fails does not register this
            // listener for handleActivityResult.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The three zeros are the fill-in flags mask, flag values and extra flags, so the
            // store's intent is sent unchanged; the screen's result comes back to the activity's
            // onActivityResult under requestCode.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            Log.e(TAG, "Failed to launch the purchase flow", e);
            // Any exception from the service call or from sending the intent is reported as -1004
            // with no purchase.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Handles the purchase screen's result; false for a request that is not this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is claimed only when its code matches the last launch and a purchase is still
        // pending; otherwise false lets the caller pass it on, as AppActivity does.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so the same purchase is never reported twice and a
        // listener that starts a new purchase can register a fresh one.
        mPurchaseListener = null;

        // A missing data intent counts as response 0 here, so only the missing purchase data turns
        // it into a failure below.
        int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        IabResult result;
        Purchase purchase = null;
        // Checks run in order: cancel gives -1005; then a non-OK activity result, a non-zero store
        // code or missing data gives the store code if it is non-zero and -1002 otherwise. For
        // example, RESULT_OK with RESPONSE_CODE 1 gives 1, and RESULT_OK with code 0 but no data
        // gives -1002.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE, "Problem purchasing item.");
        } else {
            logDebug("Purchase data: " + purchaseData);
            try {
                // Success needs only that the purchase JSON parses; a parse failure gives -1002
                // with a null purchase.
                purchase = new Purchase(purchaseData);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (Exception e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Lists the purchases the user owns.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // The service call blocks, so each query runs on its own new thread and fills its own
        // Inventory.
        new Thread(new Runnable() {
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // A null continuation token requests the first page of owned purchases.
                    Bundle owned = mService.getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, null);
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        // Purchases are keyed by product id, so a later entry with the same id
                        // replaces an earlier one.
                        for (String purchaseData : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                            Purchase purchase = new Purchase(purchaseData);
                            inventory.mPurchaseMap.put(purchase.mSku, purchase);
                        }
                    }
                    // The result carries the store's code even when it is not 0, and the inventory
                    // is then left empty; a purchase JSON that fails to parse throws and turns the
                    // whole result into -1001.
                    result = new IabResult(response, "Inventory refresh: response " + response);
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                final IabResult finalResult = result;
                // Posting through mHandler makes the listener run on the thread that built the
                // helper, not on the worker.
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes the purchase, so that it can be bought again; throws when the store refuses.
     */
    public void consume(Purchase purchase) throws Exception {
        logDebug("Consuming sku " + purchase.mSku);
        // A blocking service call; consumeAsync wraps it in a worker thread, and a non-zero
        // response becomes an exception whose message carries the code.
        int response = mService.consumePurchase(API_VERSION, mPackageName, purchase.mToken);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new Exception("Error consuming sku " + purchase.mSku + " (response " + response + ")");
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    consume(purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.mSku);
                } catch (Exception e) {
                    // Every failure, a refused consume included, is reported as -1001; the store's
                    // own code survives only inside the exception message.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, e.getMessage());
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        // This listener takes the purchase first and the result second, the
                        // reverse of the other listeners.
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }
}
