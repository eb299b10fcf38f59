package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of Android 16 in a method signature, so
 * WallpaperManager fails to load on SDK 35 without it. Only its name is needed.
 */
public final class WallpaperDescription {
}
