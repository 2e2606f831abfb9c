package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone's launcher does and prints what its first screen shows. Run it with
 * mvn -q test -Dtest=StartApp; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Activity activity = Gallery182317Test.launch();
        RecyclerView recycler = Gallery182317Test.loadThumbnails(activity);
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < recycler.getChildCount(); i++)
        {
            Bitmap image = Gallery182317Test.shown(recycler.getChildAt(i)).getBitmap();
            System.out.println("Thumbnail " + (i + 1) + ": " + image.getWidth() + "x" + image.getHeight() + " image");
        }
    }
}
