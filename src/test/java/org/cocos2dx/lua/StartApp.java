package org.cocos2dx.lua;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: AppActivity created and resumed under Robolectric, on a device whose store app
 * provides the billing service stand-in, with the slots server stand-in on this machine.
 * Run it with: mvn -q test -Dtest=StartApp -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.prepare();
        // The same intent a launcher sends.
        Device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Lets background setup finish and log before the test ends.
        Device.idle(1000);
    }
}
