// Stand-in for Facebook's SDK: the signed-in user's token with the permissions granted.
package com.facebook;

import java.util.Set;

public class AccessToken {
    /**
     * Expires sixty days after construction; the SDK's token carries the expiry it was issued.
     */
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken currentAccessToken;
    private final Set<String> permissions;
    private final long expires = System.currentTimeMillis() + LIFETIME_MS;

    public AccessToken(Set<String> permissions) {
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
