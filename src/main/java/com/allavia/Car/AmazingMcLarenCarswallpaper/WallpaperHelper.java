package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper
{
    public static boolean prefersChooser()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    public static boolean canOpenPicker()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void openPicker(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
