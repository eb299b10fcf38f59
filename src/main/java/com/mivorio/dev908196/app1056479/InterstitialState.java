package com.mivorio.dev908196.app1056479;

/**
 * When InterstitialHelperBase runs the pending action, relative to the ad.
 */
public final class InterstitialState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_FAIL = 3;

    private InterstitialState() {
    }
}
