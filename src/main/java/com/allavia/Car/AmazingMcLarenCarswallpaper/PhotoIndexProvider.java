package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.app.Activity;
import android.content.Context;

public final class PhotoIndexProvider
{
    /**
     * The position a screen was started with in its "index_position" extra, or -1 when it has
     * none.
     */
    public static int getIndex(Context context)
    {
        if (context instanceof Activity)
        {
            return ((Activity) context).getIntent().getIntExtra("index_position", -1);
        }
        return -1;
    }
}
