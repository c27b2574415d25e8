package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import slots.SlotsServer;

/** The device around the app under Robolectric: its store app, the slots server, the Lua log. */
public class Device {
    /** Registers the billing stand-in and points the app at a new slots server stand-in. */
    public static SlotsServer prepare() throws Exception {
        // bindService for this component gets the stub binder, which asInterface then finds as a
        // local interface.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new PlayBillingService(RuntimeEnvironment.getApplication()));
        SlotsServer server = new SlotsServer(0);
        // Each prepare overwrites this JVM-wide property, so every test gets a fresh server.
        System.setProperty("slots.server", server.url());
        return server;
    }

    /** Starts the app as its launcher does and lets its setup finish. */
    public static AppActivity start(Intent intent) {
        AppActivity app = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        idle(200);
        return app;
    }

    /** Runs the main looper for a while, so that the app's background work can report back. */
    public static void idle(long millis) {
        // Idles repeatedly and sleeps between passes, so work that background threads post during
        // the wait still runs. The idle after the loop catches the last posts.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void await(BooleanSupplier condition) {
        // The condition is checked before each idle, so one that already holds returns without
        // running the looper. The test fails with "timed out" after 5000 ms.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the Lua side received, as the bridge stand-in logged it. */
    public static List<String> luaCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, and the wait goes on.
            Thread.currentThread().interrupt();
        }
    }
}
