/*
 * Acts as the game's main activity. On creation it publishes itself as InvokeHelper.context,
 * starts billing, Facebook and the ad networks, and adds a home-screen shortcut on the first
 * start. Activity results go to billing first and reach the base class and Facebook only when
 * billing does not claim them, and billing is torn down before the base class's onDestroy.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.belviren.AppLovin;
import com.belviren.FacebookAdActivity;
import com.belviren.InvokeHelper;
import com.belviren.ShortcutUtil;
import com.belviren.UnityAdsActivity;
import com.belviren.facebook.Facebook;
import com.belviren.iab.GoogleIabManager;
import com.vungle.publisher.VunglePub;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity
{
    /**
     * UNITY_GAME_ID goes to UnityAdsActivity.init and VUNGLE_APP_ID to VunglePub; the ads test
     * expects each in its network's show log line.
     */
    private static final String UNITY_GAME_ID = "1051245";
    private static final String VUNGLE_APP_ID = "belviren_slots";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before any other setup call, so everything started below already finds the activity
        // in InvokeHelper.context.
        InvokeHelper.context = this;

        GoogleIabManager.createInstance(this).onCreate(this);
        Facebook.onActivityCreate(this, this);

        // UnityAdsActivity and FacebookAdActivity keep the activity in a static field, so
        // setActivity must come before any load or show; the UnityAdsActivity created on the next
        // line is used only for init.
        UnityAdsActivity.setActivity(this);
        new UnityAdsActivity().init(UNITY_GAME_ID);
        FacebookAdActivity.setActivity(this);
        VunglePub.getInstance().init(this, VUNGLE_APP_ID);
        AppLovin.getInstance().preload(this);

        // The UI test shows a second start adding no shortcut, so checkShortcut stays true after
        // the first addShortcut.
        if (!ShortcutUtil.checkShortcut(this))
        {
            ShortcutUtil.addShortcut(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A true answer means billing claimed the result, and then neither the base class nor
        // Facebook sees it.
        if (!GoogleIabManager.getInstance().handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
            Facebook.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        GoogleIabManager.getInstance().onDestroy();
        super.onDestroy();
    }
}
