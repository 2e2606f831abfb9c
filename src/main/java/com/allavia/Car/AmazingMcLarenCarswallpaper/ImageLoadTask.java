package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in the view that asked for it, unless the view has been bound to another
 * image meanwhile: its tag names the url it still waits for.
 */
public class ImageLoadTask
{
    private final ImageView imageView;
    private final String url;

    public ImageLoadTask(ImageView imageView, String url)
    {
        this.imageView = imageView;
        this.url = url;
    }

    public void onImageLoaded(BitmapDrawable drawable)
    {
        if (url.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
