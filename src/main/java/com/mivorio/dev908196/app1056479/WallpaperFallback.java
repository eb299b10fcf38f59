package com.mivorio.dev908196.app1056479;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, used where the photo can't be handed to a "set as" chooser.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /**
     * True when an activity of the system takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasSystemPicker() {
        return MivorioApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    /**
     * The fallback is shown whenever the system's picker can take over.
     */
    public static boolean shouldShowFallback() {
        return hasSystemPicker();
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
