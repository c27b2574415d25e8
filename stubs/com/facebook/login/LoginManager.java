// Stand-in for Facebook's sign-in, which is not rebuilt here. A login opens the sign-in screen
// (action com.facebook.LOGIN, extra "permissions") for a result. The result that comes back
// through CallbackManager.onActivityResult signs the user in: RESULT_OK grants the permissions
// asked for, and the extras "id", "name", "first_name", "middle_name" and "last_name", where
// given, make the current profile; any other result is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();
    private final Set<String> requestedPermissions = new HashSet<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.loginCallback = callback;
    }

    /**
     * Nothing is checked here, whereas Facebook's throws FacebookException when given a publish
     * permission.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Likewise, Facebook's throws here when given read permissions.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        requestedPermissions.clear();
        requestedPermissions.addAll(permissions);
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        Set<String> permissions = new HashSet<>(requestedPermissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            permissions.addAll(current.getPermissions());
        }
        AccessToken accessToken = new AccessToken(permissions);
        AccessToken.setCurrentAccessToken(accessToken);
        if (data != null && data.hasExtra("id")) {
            Profile.setCurrentProfile(new Profile(data.getStringExtra("id"), data.getStringExtra("first_name"),
                    data.getStringExtra("middle_name"), data.getStringExtra("last_name"), data.getStringExtra("name")));
        }
        callback.onSuccess(new LoginResult());
    }
}
