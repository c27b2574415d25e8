/*
 * Wraps an IabHelper for Google Play in-app billing and sends purchase results to Lua.
 * createInstance stores a single static instance, and onCreate must then start the helper.
 * isSupported stays false until setup succeeds; after that, owned purchases are queried and each
 * one is sent to the server for verification. A purchase started by purchaseItem comes back
 * through handleActivityResult to the purchase listener, which verifies it on a background thread
 * and consumes it once the server replies with code 0. onDestroy disposes the helper, and the
 * listeners check for a null helper so that late callbacks return early.
 */
package com.belviren.iab;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.belviren.Constants;
import com.belviren.tools.Functions;
import com.belviren.tools.HttpTools;

import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class GoogleIabManager {

    private static final String TAG = GoogleIabManager.class.getSimpleName();

    private static GoogleIabManager self;
    private AppActivity context;
    private IabHelper mHelper;
    private boolean mIsSupported;
    /**
     * Filled by the inventory listener, which then sends each entry to verifyAndConsume.
     */
    private List<Purchase> purchaselist;

    private GoogleIabManager(AppActivity context) {
        this.context = context;
        mIsSupported = false;
    }

    /**
     * Replaces any earlier instance; getInstance returns null until this has been called.
     */
    public static GoogleIabManager createInstance(AppActivity activity) {
        self = new GoogleIabManager(activity);
        return self;
    }

    public static GoogleIabManager getInstance() {
        return self;
    }


    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * The activity passed here replaces the one given to createInstance.
     */
    public void onCreate(AppActivity activity) {
        context = activity;
        mHelper = new IabHelper(context);

        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");


                if (!result.isSuccess()) {
                    mIsSupported = false;
                    Log.e(TAG, "Google In-app Billing not supported!");
                    return;
                }

                // Setup finishes asynchronously, so onDestroy may already have cleared the helper
                // by now.
                if (mHelper == null) return;
                mIsSupported = true;
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    public boolean isSupported() {
        return mIsSupported;
    }


    /**
     * Always accepts the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Returns false when the helper is gone, otherwise whether the helper handled the request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return false;
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * start iab purchase of this item.
     */
    public void purchaseItem(String item, String payload, int luaCallback) {

        // This also covers a setup that is still running, because the flag turns true only on
        // success.
        if (!isSupported()) {
            Log.e(TAG, "Google In-app Billing not supported!");
            Toast.makeText(context, "Sorry, Google in-app billing not supported!", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Log.i(TAG, "purchaseItem: set luacallback " + luaCallback);
            // Only one callback is held at a time. The purchase listener reads this field, so the
            // result goes to the callback of the most recently started purchase.
            this.luaCallback = luaCallback;

            // 100001 is the request code that comes back through handleActivityResult.
            mHelper.launchPurchaseFlow(context, item, 100001, mPurchaseFinishedListener, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void consume(Purchase purchase) {
        // Synchronized on this manager, so threads calling consume start consumeAsync one at a
        // time.
        synchronized (this) {
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    }


    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;

            // Success hands the purchase to server verification with the stored Lua callback.
            // Failure sends {"code":5} to Lua right away and shows the error as a toast unless the
            // user cancelled.
            if (result.isSuccess()) {
                verifyAndConsume(purchase,luaCallback);
            } else {
                //  there is an error

                Functions.luaFunction(context, luaCallback, "{\"code\":5}");
                if (result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                }
                Log.e(TAG, result.getMessage());
            }

        }
    };
    private int luaCallback;
    /**
     * Bound to the thread that constructs the manager. showToast posts here so that toasts
     * requested from the verification thread run on that thread.
     */
    final Handler handler = new Handler();

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed onQueryInventoryFinished: " + result.getMessage());
            } else {
                Log.d(TAG, "Query inventory was successful.");

                //check sku details
                for (SkuDetails sku : inventory.mSkuMap.values()) {
                    Log.i(TAG, "sku details: " + sku.toString());
                }

                purchaselist = inventory.getAllPurchases();

                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                // verify pending purchases without a lua callback
                for (Purchase item : purchaselist) {
                    verifyAndConsume(item,-1);
                }

            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Success only reaches onPurchaseSuccess, which logs. Lua was already answered in
            // verifyAndConsume.
            if (result.isSuccess()) {
                onPurchaseSuccess(purchase);

            } else {
                Log.e(TAG, "Error onConsumeFinished: " + result.getMessage());
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    public void showToast(final String msg, final int length) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, length).show();
            }
        });
    }

    /**
     * Runs on a new thread because verification is a blocking HTTP GET with a 10000 ms timeout.
     * The purchase JSON, plus this app's package name, is sent as the data parameter. Code 0
     * consumes the purchase; any other code leaves it unconsumed.
     */
    private void verifyAndConsume(final Purchase info, final int luaFunc) {
        new Thread(new Runnable() {
            public void run() {
                Bundle params = new Bundle();
                String msg = "";
                // Lua receives this default if an exception happens before the server answers.
                // Otherwise it gets the server's raw reply, whatever its code.
                String result = "{\"code\":1}";
                try{

                    JSONObject infoJson = info.toJSON();
                    infoJson.put("packageName",context.getPackageName());
                    params.putString("data", infoJson.toString());

                    result = HttpTools.httpGet(Constants.getSlotsServer() + "/google_iab_verify", params, 10000);
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 0) {
                        // Calls the helper's consume directly on this background thread instead of
                        // consumeAsync, so mConsumeFinishedListener does not run for this path.
                        mHelper.consume(info);
                        msg = "Purchase complete. The chips will be added to your account shortly.";
                    } else {
                        msg = "Purchase verification failed.";
                        Log.d(TAG, "Purchase verification failed!");
                    }

                }catch(Exception e){
                    msg = "Purchase verification failed. It will redo in your next game start.";
                    Log.d(TAG, "Purchase verification failed! Exception occurs: " + e.getMessage());

                }finally {
                    // The finally block makes each verification end with one toast and one Lua
                    // call, whether it succeeded or not.
                    showToast(msg, Toast.LENGTH_LONG);
                    Functions.luaFunction(context,luaFunc,result);
                }
            }
        }).start();
    }

    public void consumeItem(Purchase item) {
        mHelper.consumeAsync(item, mConsumeFinishedListener);
    }

    public void onPurchaseSuccess(Purchase purchase) {
        Log.d(TAG, "onPurchaseSuccess: " + purchase.toString());
    }

    /**
     * Logs the message and shows it in a dialog. alert builds the dialog from the stored activity,
     * so as an Android dialog it must be shown on the UI thread.
     */
    void complain(String message) {
        Log.e(TAG, message);
        alert("Error: " + message);
    }

    void alert(String message) {

        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

}
