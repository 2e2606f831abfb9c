package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this project: it loads no ad and leaves the
 * ad row empty.
 */
public final class AdLoader
{
    public static void load(Activity activity, LinearLayout adLayout)
    {
        if (adLayout != null)
        {
            adLayout.removeAllViews();
        }
    }
}
