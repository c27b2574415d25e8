/*
 * Places a launcher shortcut to this app by broadcasting the INSTALL_SHORTCUT intent and records
 * that it did so in preferences. checkShortcut reads that flag first and, when it is unset,
 * queries the launcher favorites provider for an entry titled with the app name, trying a second
 * provider authority when the first returns no cursor.
 */
package com.belviren;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.facebook.R;

public class ShortcutUtil
{

    /**
     * Preference key written by addShortcut and read by checkShortcut.
     */
    private static final String CREATE_SHORTCUT = "short_cut";

    public static void addShortcut(Context context)
    {
        // 创建快捷方式的Intent
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        intent.putExtra("duplicate", false);
        // The shortcut opens the same launch intent the launcher uses for this package.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);

        String appName = "";
        // The label lookup, broadcast and flag write share one try block, so any exception leaves
        // no shortcut sent and the flag unset; the flag is written once the broadcast is sent, not
        // when a launcher confirms it.
        try
        {
            PackageManager pm = context.getPackageManager();
            appName = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
            System.out.println("title" + appName);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            // 快捷方式的图标
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.abc_ic_star_half_black_36dp);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            context.sendBroadcast(intent);
            // 标识快捷方式已经创建过
            PreferencesUtils.putBoolean(context, CREATE_SHORTCUT, true);
        } catch (Exception e)
        {
        }
    }

    public static boolean checkShortcut(Context context)
    {
        // 防止重复创建快捷方式
        boolean result = PreferencesUtils.getBoolean(context, CREATE_SHORTCUT, false);
        // A stored flag makes the method return true without touching the content providers.
        if (result)
        {
            result = true;
        } else
        {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor;
            cursor = resolver.query(Uri.parse("content://com.android.launcher.settings/favorites?notify=true"), new String[]{
                            "title", "iconResource"}, "title=?",
                    new String[]{context.getString(R.string.app_name)}, null);
            // The second authority is queried only when the first query returns null.
            if (null == cursor)
                cursor = resolver
                        .query(Uri
                                        .parse("content://com.android.launcher2.settings/favorites?notify=true"),
                                new String[]{"title",
                                        "iconResource"}, "title=?",
                                new String[]{context
                                        .getString(R.string.app_name)}, null);
            // Any matching row counts as an existing shortcut; the cursor is closed whether or not
            // a row matched.
            if (null != cursor && cursor.getCount() > 0)
            {
                result = true;
            }
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return result;

    }

}
