/*
 * Base for interstitial ad helpers. Subclasses report the ad's state and availability, and this
 * class decides when a caller's deferred action runs relative to the ad. show stores the action
 * and runs it before the show, after it, on close or on failure, depending on getState. Each run
 * clears the stored action, so it executes at most once per show call, and every run, close or
 * failure is followed by AdManager.updateAds. Static helpers keep a random event count in shared
 * preferences, and a nested receiver records a pending audio item on pause.
 */
package com.mivorio.dev908196.app1056479;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialHelperBase {
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("".equals(intent.getAction())) {
                    String stateName = intent.getStringExtra("");
                    // The extra must name a PlaybackState constant, because valueOf throws for a
                    // null or unknown name.
                    PlaybackStates.PlaybackState state = PlaybackStates.PlaybackState.valueOf(stateName);
                    switch (state) {
                    case Preparing:
                        break;

                    case Playing:
                        break;

                    case Paused:
                        // Only a pause arriving while awaitingAudio is set stores the parcelable
                        // item. Clearing the flag means only the first such pause is recorded.
                        if (awaitingAudio) {
                            pendingAudio = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;

                    case Stopped:
                        break;
                    }
                }
            }
        }
    }

    static AudioItem pendingAudio;
    static boolean awaitingAudio;
    static Context appContext;
    boolean enabled = true;

    private Runnable pendingAction;

    protected abstract boolean canShow();

    protected abstract void load();

    protected abstract boolean isReady();

    protected abstract boolean hasAd();

    protected abstract boolean showAd(Activity context);

    protected abstract int getState();

    protected void onReset() {
    }

    protected void onActivityStarted(Activity context) {
    }

    protected void onActivityResumed(Activity context) {
    }

    static int pickEventCount(Context context) {
        // nextInt(3) gives 0, 1 or 2, and adding 2 shifts that range. The count is saved before it
        // is returned.
        int eventCount = new Random().nextInt(3) + 2; // 2 to 4
        saveEventCount(context, eventCount);
        return eventCount;
    }

    static void saveEventCount(Context context, int eventCount) {
        SharedPreferences pref = context.getSharedPreferences("com.mivorio.dev908196.app1056479.interstitial",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("interstitialAdEventCount", eventCount);
        // apply writes in the background without blocking the caller.
        edit.apply();
    }

    public final boolean show(Runnable action) {
        this.pendingAction = action;
        // In RUN_BEFORE_SHOW state the action runs before hasAd is even checked.
        if (this.getState() == InterstitialState.RUN_BEFORE_SHOW) {
            this.runPendingAction();
            AdManager.updateAds();
        }

        boolean hasAd = this.hasAd();
        // With no ad available the action runs now in any state. In RUN_AFTER_SHOW state it runs
        // here even when an ad exists. In the other states with an ad, for example RUN_ON_CLOSE,
        // it waits for onAdClosed or onAdFailed.
        if (!hasAd || this.getState() == InterstitialState.RUN_AFTER_SHOW) {
            this.runPendingAction();
            AdManager.updateAds();
        }

        return hasAd;
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onAdClosed() {
        // RUN_ON_CLOSE_OR_FAIL runs the action on either callback, while RUN_ON_CLOSE runs it only
        // on close.
        if (this.getState() == InterstitialState.RUN_ON_CLOSE
                || this.getState() == InterstitialState.RUN_ON_CLOSE_OR_FAIL) {
            this.runPendingAction();
        }

        AdManager.updateAds();
    }

    protected final void onAdFailed() {
        if (this.getState() == InterstitialState.RUN_ON_CLOSE_OR_FAIL) {
            this.runPendingAction();
        }

        AdManager.updateAds();
    }
}
