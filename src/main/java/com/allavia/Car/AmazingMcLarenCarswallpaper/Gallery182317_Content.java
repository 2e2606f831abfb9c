/*
 * Shows one gallery photo at full size. It looks up the position's file name in the
 * Gallery182317_photo_files array and decodes that file from the gallery_0 asset folder into an
 * ImageView, which becomes the whole content view.
 */
package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo at the "index_position" extra full size.
 */
public class Gallery182317_Content extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ImageView photo = new ImageView(this);
        // Without the extra, the first photo (position 0) is shown. A position past the array's
        // end throws when it is indexed.
        int position = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery182317_photo_files);
        try (InputStream inputStream = getAssets().open("Gallery182317/gallery_0/" + photoFiles[position]))
        {
            photo.setImageDrawable(Drawable.createFromStream(inputStream, photoFiles[position]));
        }
        catch (IOException e)
        {
            // On a read failure the ImageView stays empty but is still set as the content.
            e.printStackTrace();
        }
        setContentView(photo);
    }
}
