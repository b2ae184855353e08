package android.app.wallpaper;

/**
 * Stand-in for a class of the Android host: Robolectric 4.18.1's wallpaper shadow names it, and
 * android-all 15 does not hold it. Empty; it only lets WallpaperManager load under Robolectric.
 */
public final class WallpaperDescription {
}
