package com.mivorio.dev908196.app1056479;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtils2 {

    private DeviceUtils2() {
    }

    /**
     * True for the large and extra large screen size classes.
     */
    public static boolean isLargeScreen(Context context) {
        final int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The display width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
