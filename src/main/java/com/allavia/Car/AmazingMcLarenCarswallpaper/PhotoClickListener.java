/*
 * Callback that receives the position of a tapped photo.
 */
package com.allavia.Car.AmazingMcLarenCarswallpaper;

public interface PhotoClickListener
{
    void onPhotoClick(int position);
}
