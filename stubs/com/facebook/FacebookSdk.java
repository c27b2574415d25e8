// Stand-in for Facebook's SDK, a sign-in service not rebuilt here (see LoginManager): it has
// nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * This does nothing, unlike Facebook's, which sets up the SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
