package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.os.Build;

public final class DeviceCheck
{
    /**
     * Amazon's devices keep their own wallpaper and let no app change it.
     */
    public static boolean isWallpaperBlocked()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
