package com.belviren;

import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's identity, as a JSON object string with "packagename", "deviceid" and "imei". Each
 * key is always there, "" when the device gives no value.
 */
public class AppInfo
{
    /**
     * One shared instance. initSysInfo reads the device through InvokeHelper.context, so that
     * field must be set before it runs.
     */
    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance()
    {
        return instance;
    }

    public String initSysInfo()
    {
        JSONObject info = new JSONObject();
        try
        {
            info.put("packagename", orEmpty(InvokeHelper.context.getPackageName()));
            info.put("deviceid", orEmpty(Settings.Secure.getString(InvokeHelper.context.getContentResolver(), Settings.Secure.ANDROID_ID)));
            info.put("imei", orEmpty(InvokeHelper.getDeviceID()));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return info.toString();
    }

    /**
     * JSONObject.put removes a key whose value is null, so null becomes "" and every key stays
     * present.
     */
    private static String orEmpty(String value)
    {
        return value == null ? "" : value;
    }
}
