/*
 * Robolectric tests of the InvokeHelper calls that show UI or open other apps: the store rating
 * page, the launcher shortcut, a Lua-driven dialog, the email composer and the browser. Each test
 * starts the activity with Device.start and checks the intents, broadcasts, dialogs and toasts
 * that Robolectric records.
 */
package com.belviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvokeHelperUiTest {
    /**
     * Takes the oldest recorded activity start and removes it, or returns null when none is left,
     * so successive calls check the starts in order.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rateOpensTheStorePageDirectlyOrFromTheDialog() {
        Device.start(null);
        InvokeHelper.rateThisApp();
        assertEquals("market://details?id=com.belviren", nextStarted().getDataString());

        // The dialog's positive button leads to the same store page as the direct call, and the
        // start is checked only after Device.idle(0).
        InvokeHelper.showRateDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle(0);
        assertEquals("market://details?id=com.belviren", nextStarted().getDataString());
    }

    @Test
    public void theFirstStartAddsTheShortcutAndASecondAddsNone() {
        Device.start(null);
        // The first broadcast is the launcher's install-shortcut request, named after the app and
        // pointing its intent at AppActivity, and the short_cut preference records that it was
        // sent.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Belviren Slots", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(AppActivity.class.getName(),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
        assertTrue(PreferencesUtils.getBoolean(InvokeHelper.context, "short_cut", false));

        Device.start(null);
        // The second start finds short_cut set, so the broadcast count stays at one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void dialogButtonsCallLuaWithTheirOwnJson() {
        Device.start(null);
        // The dialog JSON carries a title, a message and buttons with a type and a name; here type
        // 0 becomes the negative button and type 2 the positive one, and the clicked button's own
        // JSON object goes to Lua function 9.
        InvokeHelper.dialog("{\"title\":\"Bonus\",\"message\":\"Collect?\",\"buttons\":[{\"type\":0,\"name\":\"No\"},{\"type\":2,\"name\":\"Yes\"}]}", 9);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle(0);
        assertTrue(Device.luaCalls().contains("callLuaFunctionWithString 9 {\"type\":2,\"name\":\"Yes\"}"));

        ShadowAlertDialog.reset();
        // JSON that fails to parse shows no dialog.
        InvokeHelper.dialog("{\"title\":\"Bonus\"", 9);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sendEmailOpensMailtoOrToastsWithoutAnEmailApp() {
        Device.start(null);
        InvokeHelper.sendEmail("Help me", "Lost 5 & won?");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Subject and body are percent-encoded into the mailto URI, spaces as %20, & as %26 and ?
        // as %3F, so body text cannot start another query parameter.
        assertEquals("mailto:help%40mail.example?subject=Help%20me&body=Lost%205%20%26%20won%3F", mail.getDataString());

        // checkActivities(true) makes Robolectric refuse intents no activity can handle, so
        // sendEmail falls back to a toast; a null body is accepted.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        InvokeHelper.sendEmail("Help me", null);
        assertEquals("Sorry, no email app found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserOpensTheTrimmedUrlAndIgnoresABlankOne() {
        Device.start(null);
        // A blank URL starts nothing; otherwise surrounding spaces are trimmed before the view
        // intent is sent.
        InvokeHelper.browserToJump("  ");
        assertNull(nextStarted());
        InvokeHelper.browserToJump(" https://belviren.example/news ");
        assertEquals("https://belviren.example/news", nextStarted().getDataString());
    }
}
