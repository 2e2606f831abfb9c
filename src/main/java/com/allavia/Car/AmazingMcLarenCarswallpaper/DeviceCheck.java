package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.os.Build;

public final class DeviceCheck
{
    /**
     * Amazon's Fire devices keep their own home screen wallpaper, so setting one is not offered
     * there.
     */
    public static boolean isWallpaperBlocked()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
