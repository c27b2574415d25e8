// Stand-in for Facebook's SDK: hears of profile changes from its creation until stopTracking.
package com.facebook;

public abstract class ProfileTracker {
    public ProfileTracker() {
        Profile.trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        Profile.trackers.remove(this);
    }
}
