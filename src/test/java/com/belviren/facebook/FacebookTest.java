/*
 * Robolectric tests of the Facebook features reached through InvokeHelper and Facebook: login and
 * logout, share with its extra permission, app-link tracking and the key hash. signIn plays the
 * sign-in screen by answering the activity's next started-for-result intent, so each login or
 * share must have opened that screen before signIn is called. Results appear as recorded calls in
 * Device.luaCalls, and app-link tracking is checked through the requests a SlotsServer received.
 */
package com.belviren.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.belviren.InvokeHelper;
import com.belviren.PreferencesUtils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import slots.SlotsServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * USER is the exact JSON expected for Lua and for preferences, and the strings are compared
     * whole; its keys are camelCase firstName, middleName and lastName, while the sign-in result
     * uses first_name, middle_name and last_name.
     */
    private static final String USER = "{\"id\":\"42\",\"name\":\"Ann Lee\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"middleName\":\"\"}";
    private static final String SHARE = "{\"link\":\"https://belviren.example\",\"message\":\"Big win\",\"title\":\"Slots\","
            + "\"description\":\"d\",\"caption\":\"c\",\"picture\":\"https://belviren.example/p.png\"}";

    /** The sign-in screen ends: OK with the user Ann Lee, or cancelled. Returns the permissions asked. */
    private static String signIn(AppActivity app, boolean ok) {
        // Answers the oldest start-for-result, so answers must follow starts in order; the user
        // extras are sent only on OK, and a cancel returns no data.
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        Intent user = new Intent().putExtra("id", "42").putExtra("name", "Ann Lee").putExtra("first_name", "Ann")
                .putExtra("middle_name", "").putExtra("last_name", "Lee");
        shadowOf(app).receiveResult(request.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? user : null);
        // Answers the permissions the screen was opened with, such as [public_profile] for login
        // and [publish_actions] for share.
        return request.intent.getStringArrayListExtra("permissions").toString();
    }

    @Test
    public void loginCallsLuaWithTheProfileAndLogoutEndsIt() {
        AppActivity app = Device.start(null);
        InvokeHelper.facebookLogin(3);
        assertEquals("[public_profile]", signIn(app, true));

        // Callback 3, given to facebookLogin, gets the profile JSON, and the id and JSON are also
        // kept in preferences under facebook_user_id and facebook_user_info.
        assertTrue(Device.luaCalls().contains("callLuaFunctionWithString 3 " + USER));
        assertEquals("42", PreferencesUtils.getString(app, "facebook_user_id", ""));
        assertEquals(USER, PreferencesUtils.getString(app, "facebook_user_info", ""));
        assertTrue(Facebook.isLogin());
        // The picture URL is built from the stored user id and the requested width and height, and
        // it becomes "" after logout.
        assertEquals("https://graph.facebook.com/42/picture?width=50&height=50", Facebook.getProfilePicURI(50, 50));

        Facebook.logout(4);
        Device.idle(0);
        assertFalse(Facebook.isLogin());
        // Logout reports "1" to its own callback 4, checked after Device.idle(0).
        assertTrue(Device.luaCalls().contains("callLuaFunctionWithString 4 1"));
        assertEquals("", Facebook.getProfilePicURI(50, 50));
    }

    @Test
    public void cancelledLoginCallsLuaWithNoUser() {
        AppActivity app = Device.start(null);
        InvokeHelper.facebookLogin(3);
        signIn(app, false);

        assertFalse(Facebook.isLogin());
        // A cancelled login passes "{}" to Lua and then releases the function, and no other Lua
        // call is made.
        assertEquals(Arrays.asList("callLuaFunctionWithString 3 {}", "releaseLuaFunction 3"), Device.luaCalls());
    }

    @Test
    public void shareAsksForThePermissionThenPosts() {
        AppActivity app = Device.start(null);
        InvokeHelper.facebookLogin(3);
        signIn(app, true);
        InvokeHelper.facebookShare(SHARE, 5);
        // Sharing opens a second sign-in screen asking for publish_actions and posts only once it
        // is granted; success reaches callback 5 as "1", waited for with a condition.
        assertEquals("[publish_actions]", signIn(app, true));

        Device.await(() -> Device.luaCalls().contains("callLuaFunctionWithString 5 1"));
    }

    @Test
    public void shareWhosePermissionIsRefusedCallsLuaWith0() {
        AppActivity app = Device.start(null);
        InvokeHelper.facebookLogin(3);
        signIn(app, false);
        InvokeHelper.facebookShare(SHARE, 5);
        // Even after a cancelled login, share still asks for publish_actions, and refusing it
        // reports "0" to callback 5.
        assertEquals("[publish_actions]", signIn(app, false));

        assertTrue(Device.luaCalls().contains("callLuaFunctionWithString 5 0"));
    }

    @Test
    public void startFromAnAppLinkIsTracked() throws Exception {
        SlotsServer server = Device.prepare();
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://belviren.example/promo");
        // The activity starts from a view intent carrying al_applink_data with a target_url; the
        // tracking request then carries the share URI without its query, the target link, and the
        // packagename, deviceid and imei keys that AppInfo writes.
        Device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://belviren.example/share?ref=7"))
                .putExtra("al_applink_data", appLink));

        // Polled with a five-second timeout because the request may arrive after start returns;
        // poll gives null on timeout, and the next line then fails.
        Map<String, String> track = server.requests.poll(5, TimeUnit.SECONDS);
        assertEquals("/share_track", track.get("path"));
        assertEquals("https://belviren.example/share", track.get("share_uri"));
        assertEquals("https://belviren.example/promo", track.get("target_link"));
        assertEquals("com.belviren", track.get("packagename"));
        assertTrue(track.keySet().containsAll(Arrays.asList("deviceid", "imei")));
    }

    @Test
    public void facebookHashIsTheSigningCertificatesSha1() throws Exception {
        AppActivity app = Device.start(null);
        // The installed package's signature becomes the two bytes 0xca 0xfe, and facebookHash must
        // answer their SHA-1 digest in Base64, ignoring surrounding whitespace.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.belviren").signatures = new Signature[]{new Signature("cafe")};
        byte[] sha = MessageDigest.getInstance("SHA").digest(new byte[]{(byte) 0xca, (byte) 0xfe});
        assertEquals(Base64.getEncoder().encodeToString(sha), Facebook.facebookHash().trim());
    }
}
