package com.mivorio.dev908196.app1056479;

/**
 * Stand-in for the ad network, which isn't here: there are no ads to load, count or update, so
 * each call does nothing.
 */
public final class AdManager {

    private AdManager() {
    }

    public static void loadAds() {
    }

    public static void onActivityCreated() {
    }

    public static void updateAds() {
    }
}
