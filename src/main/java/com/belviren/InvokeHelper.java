/*
 * Exposes device details and Android services (browser, mail, rating prompts, purchases, login,
 * sharing, ads and dialogs) to the game through static methods, answering either by return value,
 * often a "1"/"0" string, or through an integer callback handle passed on to other helpers.
 * Methods that reach the platform read the shared static context, which must already hold the
 * running AppActivity; only getDeviceID, getMacAddress and openWifi check it for null. Work that
 * starts activities or builds views is posted with runOnUiThread, while calls into Lua are posted
 * with runOnGLThread.
 */
package com.belviren;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.belviren.facebook.Facebook;
import com.belviren.iab.GoogleIabManager;
import com.belviren.tools.Functions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kskkbys.rate.RateThisApp;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeHelper
{
    /**
     * Shared by most methods here; nothing in this class assigns it, so it has to be set before
     * any method that dereferences it runs.
     */
    public static AppActivity context;
    private static final String TAG = InvokeHelper.class.getName();
    /**
     * Replaced on every googleAdInterstitial call; the onAdLoaded listener reads this field rather
     * than a local, so it shows whichever ad was created last.
     */
    private static InterstitialAd interstitialAd;
    private static FacebookAdActivity facebookAdActivity;
    private static UnityAdsActivity unityAdsActivity;

    /**
     * Holds the last value read by getMacAddress and is overwritten on every call.
     */
    private static String macAddress=null;

    /**
     * Obtained once, when the class is initialized.
     */
    private final static VunglePub vunglePub = VunglePub.getInstance();

    public static String getVersionType()
    {
        return "production";
    }

    /**
     * Uses the same Constants.isProduction() switch as getScriptURL, so the version resource and
     * the script archive always come from the same environment.
     */
    public static String getVersionURL()
    {
        String result;
        if (Constants.isProduction())
        {
            result = "https://assets.example/resources/slots/gitversion";
        } else
        {
            result = "https://assets.example/resources/slots/test_gitversion";
        }
        return result;
    }

    public static String getScriptURL()
    {
        String result;
        if (Constants.isProduction())
        {
            result = "https://assets.example/resources/slots/game.zip";
        } else
        {
            result = "https://assets.example/resources/slots/test_game.zip";
        }
        return result;
    }

    /**
     * Reads versionName of this app's own package; if the lookup throws NameNotFoundException the
     * empty string is returned instead.
     */
    public static String GetGameVersion()
    {
        String version = "";
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
        }
        return version;
    }

    public static String MobileInfo()
    {
        return android.os.Build.MODEL;
    }

    public static void browserToJump(final String url)
    {

        context.runOnUiThread(new Runnable()
        {
            public void run()
            {

                // A null url throws here inside the runnable; whitespace-only text such as "  "
                // trims to empty and opens nothing, and the trimmed text is what gets parsed.
                if (!"".equals(url.trim()))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The purchase is started on the UI thread, and luaCallback is handed through unchanged to
     * GoogleIabManager.
     */
    public static void purchaseItem(final String itemId, final String orderId, final int luaCallback)
    {
        context.runOnUiThread(new Runnable()
        {
            public void run()
            {

                Log.d(TAG, "Going to purchaseItem: " + itemId);
                GoogleIabManager.getInstance().purchaseItem(itemId, orderId, luaCallback);
            }
        });
    }

    public static boolean ExitGame()
    {
        return false;

    }

    public static void sendEmail(final String subject, final String body)
    {
        context.runOnUiThread(new Runnable()
        {
            public void run()
            {

                // Each part is passed through Uri.encode, so a subject of "Hi there" becomes
                // "?subject=Hi%20there".
                StringBuilder uri = new StringBuilder("mailto:" + Uri.encode("help@mail.example"));
                if (subject != null)
                {
                    uri.append("?subject=" + Uri.encode(subject));
                    // The body is appended only when a subject exists, because "&body=" relies on
                    // the "?" that the subject starts.
                    if (body != null)
                    {
                        uri.append("&body=" + Uri.encode(body));
                    }
                }
                try
                {
                    // ACTION_SENDTO with a mailto URI limits the choice to mail apps; when none is
                    // installed the first catch shows a toast instead of letting the exception
                    // escape.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(context, "Sorry, no email app found!", Toast.LENGTH_LONG).show();
                } catch (Exception ex)
                {
                    Toast.makeText(context, "Sorry, unkonwn exception occurs!", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void testLuaCall()
    {
        // Lua functions must be called on the GL thread, where the Cocos2d-x Lua state runs.
        context.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                String funcName = "purchase_callback";
                String data = "oooooooooooooooooooooooooooooooo";
                //调用Lua的函数
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funcName, data);
            }
        });
    }

    public static String getRegisterInfo()
    {
        return AppInfo.getInstance().initSysInfo();
    }

    /**
     * On first use the internal files directory is stored under cache_root_path; later calls
     * return the stored string without checking the directory again.
     */
    public static String getCachePath()
    {
        String cachepath = PreferencesUtils.getString(context, "cache_root_path", "");
        if ("".equals(cachepath))
        {
            File path = context.getFilesDir();
            cachepath = path.getAbsolutePath();
            PreferencesUtils.putString(context, "cache_root_path", cachepath);
        }
        return cachepath;
    }

    public static void rateThisApp()
    {
        context.runOnUiThread(new Runnable()
        {
            public void run()
            {

                RateThisApp.goRate(context);
                Log.d("debug", "dddddddddddddddddddddd");
            }
        });
    }

    public static void showRateDialog()
    {
        context.runOnUiThread(new Runnable()
        {
            public void run()
            {
                RateThisApp.showRateDialog(context);
            }
        });
    }

    public static void facebookLogin(final int callback)
    {

        // The log line runs on the caller's thread, before the login is posted.
        Log.i("InvokerHelper", "Enter facebookLogin  " + context);

        context.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // A failing login is only printed; nothing is sent to the callback from here.
                try
                {
                    Facebook.login(callback);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike facebookLogin, this runs on the caller's thread with no UI-thread post.
     */
    public static void facebookShare(final String params, final int callback)
    {
        Facebook.post(params, callback);
    }

    public static void facebookProfile()
    {
    }

    public static boolean isFacebookLogin()
    {
        return false;
    }

    public static void facebookAdInterstitial(final String ad_id)
    {

        // Each call builds a fresh FacebookAdActivity and asks it to load ad_id; the previous
        // instance is simply dropped.
        Log.i("InvokerHelper", "Enter facebookAdInterstitial  " + context);

        context.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // init Interstitial Ad
                    facebookAdActivity = new FacebookAdActivity();
                    facebookAdActivity.loadInterstitialAd(ad_id);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call creates, loads and, once loaded, shows a new interstitial for ad_id.
     */
    public static void googleAdInterstitial(final String ad_id)
    {

        Log.i("InvokerHelper", "Enter googleAdInterstitial  " + context);

        context.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // init Interstitial Ad
                    interstitialAd = new InterstitialAd(context);
                    interstitialAd.setAdUnitId(ad_id);


                    AdRequest adRequest = new AdRequest.Builder().build();

                    interstitialAd.loadAd(adRequest);

                    // Only onAdLoaded is overridden, so a failed load does nothing and nothing is
                    // shown.
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdLoaded()
                        {
                            interstitialAd.show();
                        }
                    });
                    Log.i("InvokerHelper", "try googleAdInterstitial  ");
                } catch (Exception e)
                {
                    Log.i("InvokerHelper", "exception googleAdInterstitial  ");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The new UnityAdsActivity reads its own static activity set through
     * UnityAdsActivity.setActivity, not this class's context.
     */
    public static void showUnityAds()
    {

        Log.i("InvokerHelper", "Enter showUnityAds  " + context);

        context.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    unityAdsActivity = new UnityAdsActivity();

                    // The "1"/"0" result from show() is only logged and is not returned to the
                    // caller.
                    String show = unityAdsActivity.show();

                    Log.i("InvokerHelper", "try showUnityAds  " + show);
                } catch (Exception e)
                {
                    Log.i("InvokerHelper", "exception showUnityAds  ");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns a "1"/"0" string rather than a boolean.
     */
    public static String isUnityAdsReady()
    {
        return UnityAds.isReady() ? "1" : "0";
    }

    /**
     * Runs on the caller's thread; SDK exceptions are caught and logged.
     */
    public static void showVungleAds()
    {
        try
        {
            vunglePub.playAd();
        } catch (Exception e)
        {
            Log.i("InvokerHelper", "exception showVungleAds ");
            e.printStackTrace();
        }
    }

    public static String isVungleAdsReady()
    {
        return vunglePub.isAdPlayable() ? "1" : "0";
    }

    public static void showAppLovinAds()
    {
        try
        {
            AppLovin.getInstance().playAd();
        } catch (Exception e)
        {
            Log.i("InvokerHelper", "exception showAppLovinAds ");
            e.printStackTrace();
        }
    }

    /**
     * The value is passed through exactly as AppLovin reports it, with no "1"/"0" mapping done
     * here.
     */
    public static String isAppLovinAdsReady()
    {
        return AppLovin.getInstance().isReady();
    }

    /**
     * data is JSON such as {"title":"Quit?","message":"Leave
     * now?","buttons":[{"type":0,"name":"No"},{"type":2,"name":"Yes"}]}; "title", "message" and
     * "buttons" are all required, and any missing key or malformed text throws JSONException,
     * which is printed and no dialog appears.
     */
    public static void dialog(final String data, final int callback)
    {
        context.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    JSONObject jsonobj = new JSONObject(data);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                            .setTitle(jsonobj.getString("title"))
                            .setMessage(jsonobj.getString("message"));

                    JSONArray array = jsonobj.getJSONArray("buttons");
                    for (int i = 0; i < array.length(); i++)
                    {
                        final JSONObject obj = array.getJSONObject(i);
                        // Captured as a string per iteration so each listener sends its own
                        // button's full JSON object to the callback.
                        final String buttonData = obj.toString();
                        // type 0 maps to the negative button, 1 to the neutral one and any other
                        // value to the positive one; AlertDialog holds one button per slot, so a
                        // later entry of the same type replaces an earlier one.
                        if (obj.getInt("type") == 0)
                        {
                            dialog.setNegativeButton(obj.getString("name"), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Functions.luaFunction(context, callback, buttonData);
                                }
                            });
                        } else if (obj.getInt("type") == 1)
                        {
                            dialog.setNeutralButton(obj.getString("name"), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Functions.luaFunction(context, callback, buttonData);
                                }
                            });
                        } else
                        {
                            dialog.setPositiveButton(obj.getString("name"), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Functions.luaFunction(context, callback, buttonData);
                                }
                            });
                        }
                    }
                    // Not cancelable, so back or an outside tap cannot dismiss it; it closes only
                    // through a button, and every button calls the callback.
                    dialog.setCancelable(false).show();

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }


            }
        });
    }

    public static void shareWithFriends(final long callback)
    {
    }

    public static void createShortcut()
    {
        ShortcutUtil.addShortcut(context);
    }

    /**
     * Returns null, not an empty string, when the lookup throws.
     */
    public static String getAppPackageName()
    {
        String baseName = null;
        try
        {
            PackageManager pm = context.getPackageManager();
            baseName = pm.getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return baseName;
    }

    /**
     * Set once when the class is initialized to the current time in milliseconds, so getKey
     * returns the same value for the whole process.
     */
    public static String Key = String.valueOf(System.currentTimeMillis());

    /**
     * Returns "" when context is null or when the telephony call throws, for example a
     * SecurityException without the phone-state permission; getDeviceId may itself return null.
     */
    public static String getDeviceID()
    {
        String deviceid = "";

        if (InvokeHelper.context == null)
        {
            return deviceid;
        }

        try
        {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyMgr != null)
            {
                deviceid = mTelephonyMgr.getDeviceId();
            }
        } catch (Exception e)
        {

        }

        return deviceid;
    }

    public static String getKey()
    {
        return Key;
    }

    /**
     * Returns "" when context or the WifiManager is missing; otherwise returns what WifiInfo
     * reports and caches it in macAddress.
     */
    public static String getMacAddress()
    {
        if (InvokeHelper.context == null)
        {
            return "";
        }

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifi == null)
            return "";
        WifiInfo info = wifi.getConnectionInfo();
        macAddress = info.getMacAddress();
        return macAddress;
    }

    public static String getMobileVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Does nothing while context is null.
     */
    public static void openWifi()
    {
        if (InvokeHelper.context == null)
        {
            return;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
    }
}
