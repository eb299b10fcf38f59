package com.mivorio.dev908196.app1056479;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial: it never has an ad, so InterstitialHelperBase.show
 * runs the pending action at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected void load() {
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean hasAd() {
        return false;
    }

    @Override
    protected boolean showAd(Activity context) {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialState.RUN_AFTER_SHOW;
    }
}
