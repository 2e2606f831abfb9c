/*
 * Starts the given intent from the given activity, adding no checks or extras of its own.
 */
package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.app.Activity;
import android.content.Intent;

public final class ActivityStarter
{
    public static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
