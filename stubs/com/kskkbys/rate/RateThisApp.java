// Stand-in for the RateThisApp library, which no registry serves: goRate opens the app's store
// page, and showRateDialog asks the user to rate, opening that page on the positive button.
package com.kskkbys.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class RateThisApp {
    public static void goRate(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goRate(context);
                    }
                })
                .setNegativeButton("No, thanks", null)
                .show();
    }
}
