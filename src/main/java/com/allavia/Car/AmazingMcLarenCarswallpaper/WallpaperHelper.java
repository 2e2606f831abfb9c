package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * How a device that cannot simply hand a photo to "set as" gets it as wallpaper.
 */
public final class WallpaperHelper
{
    /**
     * Below Gingerbread, Eclair and later still go through the "set as" chooser, and older
     * devices stream the photo straight into WallpaperManager.
     */
    public static boolean prefersChooser()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * The system's wallpaper picker is opened from KitKat on. Older devices set the photo
     * directly.
     */
    public static boolean canOpenPicker()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void openPicker(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
