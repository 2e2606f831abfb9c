package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the drawables of the asset images that have been loaded, and loads the others off the
 * main thread.
 */
public final class ImageCache
{
    private static ImageCache instance = null;
    private final Context context;
    // Only touched on the main thread.
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();

    private ImageCache(Context context)
    {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the kept drawable of the asset at once. Else returns null, loads it and hands it,
     * on the main thread, to the task.
     */
    public BitmapDrawable loadDrawable(final String url, final ImageLoadTask task)
    {
        BitmapDrawable drawable = drawables.get(url);
        if (drawable != null)
        {
            return drawable;
        }
        loader.execute(() ->
        {
            try (InputStream inputStream = context.getAssets().open(url))
            {
                final BitmapDrawable loaded = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(inputStream));
                new Handler(Looper.getMainLooper()).post(() ->
                {
                    drawables.put(url, loaded);
                    task.onImageLoaded(loaded);
                });
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        });
        return null;
    }
}
