package android.app.wallpaper;

/**
 * Stand-in for a class that Android 16 added: Robolectric 4.18.1's WallpaperManager names it,
 * and without it WallpaperManager cannot load on Android 15.
 */
public final class WallpaperDescription
{
}
