package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Base of the app's screens. initScreen lays a screen out from what the subclass declares: its
 * layout, its title, fullscreen or not, and whether it shows ads.
 */
public abstract class AndromoActivity extends Activity
{
    public static class AdHelper
    {
        /**
         * The network "none" means the screen has no ads.
         */
        public boolean shouldShowAd(Context context, String adNetwork)
        {
            return !"none".equals(adNetwork);
        }
    }

    protected abstract boolean isFullscreenEnabled();

    public abstract String[] getActivityClassNames();

    protected abstract String getTitleKey();

    protected abstract String getTitleText();

    protected abstract boolean shouldShowAd();

    protected abstract void initLayout();

    public void loadAds()
    {
        // The ad row stays hidden until a screen that shows ads loads them into it.
        View adLayout = findViewById(R.id.contentAdLayout);
        if (adLayout != null)
        {
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void initScreen()
    {
        if (isFullscreenEnabled())
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initLayout();
        setTitle(getTitleText());
        if (shouldShowAd())
        {
            loadAds();
        }
    }
}
