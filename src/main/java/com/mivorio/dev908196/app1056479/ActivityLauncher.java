package com.mivorio.dev908196.app1056479;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities through the interstitial, which runs the launch before, after or instead of
 * its ad.
 */
public final class ActivityLauncher {

    static InterstitialHelperBase interstitial = new InterstitialHelper();

    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
