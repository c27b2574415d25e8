/*
 * Bridges the Facebook SDK to Lua scripts. onActivityCreate stores the context and activity in
 * static fields and creates the callback manager, so it must run before any other method. Login,
 * posting and logout run on the UI thread and answer through a Lua callback handle via
 * Functions.luaFunction: login returns profile JSON or empty JSON, and post and logout return "1"
 * or "0" strings. Posting first checks for publish_actions, requests it through a second login if
 * it is absent, and then sends a Graph API POST to /me/feed. When the app is opened from an app
 * link, a background thread reports the share link to the slots server.
 */
package com.belviren.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import bolts.AppLinks;

import com.belviren.AppInfo;
import com.belviren.Constants;
import com.belviren.PreferencesUtils;
import com.belviren.tools.Functions;
import com.belviren.tools.HttpTools;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.ShareDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
    /**
     * Receives activity results through onActivityResult and dispatches them to the LoginManager
     * callbacks registered in login and loginWithPublishPermission.
     */
    private static CallbackManager callbackManager;
    private static ShareDialog shareDialog;
    private static Context context;
    private static AppActivity mainActivity;

    public static void onActivityCreate(Context context, AppActivity activity) {
        Facebook.context = context;
        mainActivity = activity;

        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();

        Log.i("vegaspalace", "Initialize Facebook SDK");

        // check app link
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(context, mainActivity.getIntent());
        // This block runs only when the launch intent carries an app link target. The report goes
        // to a new thread because it makes a blocking HTTP call with a 10000 ms timeout.
        if (targetUrl != null) {
            final String targetUrlStr = targetUrl.toString();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bundle params = new Bundle();
                    try {
                        String info = AppInfo.getInstance().initSysInfo();
                        JSONObject infoJson = new JSONObject(info);
                        // Keeps only the part of the launch intent's data string before the first
                        // '?', so "a/b?c=d" becomes "a/b".
                        String uri = mainActivity.getIntent().getDataString().split("\\?")[0];
                        params.putString("share_uri", uri);
                        params.putString("target_link", targetUrlStr);
                        params.putString("packagename", infoJson.getString("packagename"));
                        params.putString("deviceid", infoJson.getString("deviceid"));
                        params.putString("imei", infoJson.getString("imei"));
                        String result = HttpTools.httpGet(Constants.getSlotsServer() + "/share_track", params, 10000);
                        JSONObject json = new JSONObject(result);
                        // The server signals success with code 0. Any other code, a non-JSON reply
                        // or a network error only produces a log line, and nothing is retried.
                        if (json.getInt("code") == 0) {
                            Log.d("vegaspalace", "track success");
                        } else {
                            Log.d("vegaspalace", "track failed");
                        }
                    } catch (Exception e) {
                        Log.d("vegaspalace", "track error" + e.toString());
                    }
                }
            });
            thread.start();

        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the activity's own onActivityResult, otherwise the registered login
        // callbacks never receive their result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes a SHA digest of each signing certificate, Base64-encodes it and logs it. With several
     * signatures only the last one's hash is returned. A lookup or digest failure returns the
     * initial empty value.
     */
    public static String facebookHash() {
        String keyhash = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("Facebook KeyHash:", keyhash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
        return keyhash;
    }

    /**
     * Starts a read-permission login. On success it reports the profile JSON built by getProfile,
     * and on cancel or error it reports an empty JSON object.
     */
    public static void login(final int callback) {
        Log.i("vegaspalace", "Enter facebookLogin  " + mainActivity);

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Logging out first means each call starts from a fresh session rather than
                    // reusing an existing token.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.i("vegaspalace", "Facebook login success");
                            Profile profile = Profile.getCurrentProfile();
                            // Right after login the current profile may not be loaded yet. The
                            // tracker waits for a profile change, stops itself so it acts only
                            // once, and then reads the profile.
                            if (profile == null) {
                                Log.e("vegaspalace", "current profile is null");
                                ProfileTracker tracker = new ProfileTracker() {
                                    @Override
                                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                        Log.d("vegaspalace", "profile has changed");
                                        stopTracking();
                                        Facebook.getProfile(callback);
                                    }
                                };
                            } else {
                                Facebook.getProfile(callback);
                            }
                        }

                        @Override
                        public void onCancel() {
                            Log.i("vegaspalace", "Facebook login cancel");
                            Functions.luaFunction(mainActivity, callback, new JSONObject().toString());
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.i("vegaspalace", "Facebook login error");
                            Functions.luaFunction(mainActivity, callback, new JSONObject().toString());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This call sits outside the try, so the login dialog still opens even if
                // registering the callback threw.
                LoginManager.getInstance().logInWithReadPermissions(mainActivity, Arrays.asList("public_profile"));
            }
        });
    }

    /**
     * Builds a JSON object with the id, the full name and the name parts. A JSONException keeps
     * the fields put so far and still returns the object's text.
     */
    private static String getUserInfo(Profile profile) {
        JSONObject user = new JSONObject();
        try {
            user.put("id", profile.getId());
            user.put("name", profile.getName());
            user.put("firstName", profile.getFirstName());
            user.put("lastName", profile.getLastName());
            user.put("middleName", profile.getMiddleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user.toString();
    }

    /**
     * The result goes to Lua, not to the caller. A missing profile yields empty JSON. Otherwise
     * the id and the full info JSON are also saved in preferences under facebook_user_id and
     * facebook_user_info.
     */
    private static void getProfile(int callback) {
        Profile profile = Profile.getCurrentProfile();
        String userInfo;

        if (profile == null) {
            Log.e("vegaspalace", "profile is null");
            Functions.luaFunction(mainActivity, callback, new JSONObject().toString());
            return;
        }

        userInfo = Facebook.getUserInfo(profile);
        PreferencesUtils.putString(mainActivity, "facebook_user_id", profile.getId());
        PreferencesUtils.putString(mainActivity, "facebook_user_info", userInfo);
        Log.i("vegaspalace", "Facebook Profile: " + userInfo);

        Functions.luaFunction(mainActivity, callback, userInfo);
    }

    /**
     * Returns an empty string when there is no current profile, else the SDK's picture URI for the
     * requested size.
     */
    public static String getProfilePicURI(int width, int height) {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            return "";
        }
        Uri uri = profile.getProfilePictureUri(width, height);
        return uri.toString();
    }

    /**
     * Checks only that a token exists; an expired token still counts here.
     */
    public static boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * True only when a token exists, is not expired and lists the named permission.
     */
    private static boolean isPermissionGranted(String permissionName) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return false;
        }

        boolean res = !accessToken.isExpired();
        res = res && accessToken.getPermissions().contains(permissionName);
        return res;
    }

    /**
     * Whatever the outcome of the publish login, control passes to share. share checks the
     * permission again and reports "0" to Lua if it is still missing, so every branch answers the
     * callback.
     */
    private static void loginWithPublishPermission(final Bundle params, final int callback) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i("vegaspalace", "Facebook login with public_actions success");
                        Facebook.share(params, callback);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("vegaspalace", "Facebook login with public_actions cancel");
                        Facebook.share(params, callback);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i("vegaspalace", "Facebook login with public_actions error");
                        Facebook.share(params, callback);
                    }
                });
                LoginManager.getInstance().logInWithPublishPermissions(mainActivity, Arrays.asList("publish_actions"));
            }
        });
    }

    /**
     * Posts params to the user's feed asynchronously. Lua receives "1" when the Graph response has
     * no error and "0" otherwise. If publish_actions is not granted, Lua gets "0" at once and no
     * request is sent.
     */
    private static void share(Bundle params, final int callback) {
        if (!Facebook.isPermissionGranted("publish_actions")) {
            Functions.luaFunction(mainActivity, callback, "0");
        } else {
            Log.d("vegaspalace", "call share");
            Log.d("vegaspalace", params.toString());
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            Log.d("vegaspalace", accessToken.getPermissions().toString());
            GraphRequest request = new GraphRequest(
                    accessToken,
                    "/me/feed",
                    params,
                    HttpMethod.POST,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            Log.d("vegaspalace", response.toString());
                            String res;
                            if (response.getError() != null) {
                                res = "0";
                            } else {
                                res = "1";
                            }
                            Functions.luaFunction(mainActivity, callback, res);
                        }
                    });
            request.executeAsync();
        }
    }

    /**
     * Expects a JSON string containing all six keys: link, message, title, description, caption
     * and picture. A missing key or bad JSON sends "0" to Lua and stops.
     */
    public static void post(String attachedParams, int callback) {
        Log.d("vegaspalace", "call post");
        Bundle params = new Bundle();
        try {
            JSONObject json = new JSONObject(attachedParams);
            params.putString("link", json.getString("link"));
            params.putString("message", json.getString("message"));
            params.putString("title", json.getString("title"));
            params.putString("description", json.getString("description"));
            params.putString("caption", json.getString("caption"));
            params.putString("picture", json.getString("picture"));
        } catch (Exception e) {
            Functions.luaFunction(mainActivity, callback, "0");
            return;
        }


        // Without the permission, the post waits until the publish login finishes.
        if (!Facebook.isPermissionGranted("publish_actions")) {
            Log.d("vegaspalace", "no permission");
            Facebook.loginWithPublishPermission(params, callback);
        } else {
            Log.d("vegaspalace", "post");
            Facebook.share(params, callback);
        }
    }

    /**
     * Always reports "1", because logOut gives no result to check.
     */
    public static void logout(final int callback) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
                Log.i("vegaspalace", "Facebook Logout");
                Functions.luaFunction(mainActivity, callback, "1");
            }
        });
    }
}
