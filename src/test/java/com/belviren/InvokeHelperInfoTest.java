/*
 * Robolectric tests of the InvokeHelper calls that answer device and app information, return the
 * cache path, switch wifi on and call Lua, each on an activity started through Device.start.
 */
package com.belviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Device;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvokeHelperInfoTest {
    @Test
    public void infoCallsAnswerOnAStartedApp() throws Exception {
        Device.prepare();
        Device.start(null);

        assertEquals("production", InvokeHelper.getVersionType());
        assertEquals("https://assets.example/resources/slots/gitversion", InvokeHelper.getVersionURL());
        assertEquals("https://assets.example/resources/slots/game.zip", InvokeHelper.getScriptURL());
        assertEquals("1.0", InvokeHelper.GetGameVersion());
        assertEquals("com.belviren", InvokeHelper.getAppPackageName());
        assertEquals(android.os.Build.MODEL, InvokeHelper.MobileInfo());
        assertEquals(android.os.Build.VERSION.RELEASE, InvokeHelper.getMobileVersion());
        // getKey is checked only to give the same answer twice, and the MAC address only to be
        // non-empty.
        assertEquals(InvokeHelper.getKey(), InvokeHelper.getKey());
        assertFalse(InvokeHelper.getMacAddress().isEmpty());

        // getRegisterInfo answers a JSON object with AppInfo's keys; deviceid and imei are checked
        // only for presence because their values depend on the device.
        JSONObject info = new JSONObject(InvokeHelper.getRegisterInfo());
        assertEquals("com.belviren", info.getString("packagename"));
        assertTrue(info.has("deviceid") && info.has("imei"));
    }

    @Test
    public void cachePathIsStoredOnceThenReadBack() {
        Device.start(null);
        // With nothing stored, the answer is the app's files directory; once cache_root_path is in
        // preferences, that stored value is returned instead, so the preference is read again on
        // each call.
        String path = InvokeHelper.getCachePath();
        assertEquals(InvokeHelper.context.getFilesDir().getAbsolutePath(), path);
        PreferencesUtils.putString(InvokeHelper.context, "cache_root_path", "/stored/path");
        assertEquals("/stored/path", InvokeHelper.getCachePath());
    }

    @Test
    public void openWifiEnablesWifi() {
        AppActivity app = Device.start(null);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi is switched off first, so the assertion shows that openWifi turned it on and did
        // not just find it on.
        wifi.setWifiEnabled(false);
        InvokeHelper.openWifi();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void testLuaCallReachesTheLuaGlobal() {
        Device.start(null);
        InvokeHelper.testLuaCall();
        // The Lua call is expected only after Device.idle(0), so testLuaCall queues it rather than
        // making it at once.
        Device.idle(0);
        assertTrue(Device.luaCalls().contains("callLuaGlobalFunctionWithString purchase_callback oooooooooooooooooooooooooooooooo"));
    }
}
