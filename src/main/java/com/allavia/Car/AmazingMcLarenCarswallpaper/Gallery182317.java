/*
 * Shows bundled asset photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers set-as-wallpaper and share actions on long press. onCreate sizes the
 * thumbnails from the display width and builds a ThumbnailAdapter over a string-array resource of
 * file names. Context menu items carry the adapter position as their item id and the action as
 * their group id (1 for wallpaper, 3 for share). Setting a wallpaper first secures storage write
 * permission, then either streams the asset into WallpaperManager or copies it into Pictures and
 * offers an attach-data chooser. A receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast while wallpaperPending is set.
 */
package com.allavia.Car.AmazingMcLarenCarswallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery182317 extends AndromoActivity implements PhotoClickListener
{
    /**
     * Computed once when the class loads; static so the nested holder can decide which context
     * menu entries to add.
     */
    private static boolean allowSetWallpaper = !DeviceCheck.isWallpaperBlocked();
    private static boolean allowShare = true;
    /**
     * One helper instance is shared by every instance of this activity.
     */
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();
    ThumbnailAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set to 2 before a permission request; onRequestPermissionsResult matches on the same value
     * 2.
     */
    int permissionRequestCode;
    /**
     * Holds the photo position across the asynchronous permission request, so the result callback
     * knows which photo to use.
     */
    private int pendingMenuPosition;
    /**
     * Loaded from PhotoIndexProvider in onCreate, but only while it still holds -1.
     */
    int selectedIndex = -1;
    private int savedPosition = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by the receiver after
     * it shows its toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    private int thumbnailSize = 0;
    /**
     * Computed in onCreate together with thumbnailSize.
     */
    private int columnCount = 0;
    /**
     * 1 gives a grid with spacing; 0 or any other value gives a single-column list.
     */
    private int layoutMode = 1;

    /**
     * Looks up the media store row whose DATA column equals the file's absolute path. When a row
     * exists, it builds the content Uri from that row's id. When no row exists but the file does,
     * it inserts a new row and returns the Uri from the insert, which may be null. Otherwise it
     * returns null.
     */
    private static Uri findMediaUri(Context context, File file)
    {
        String filePath = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ BaseColumns._ID }, MediaStore.MediaColumns.DATA + "=? ", new String[]{ filePath }, null);
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                final int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
                final int imageId = cursor.getInt(idColumnIndex);
                // For example, row id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            }
            else if (file.exists())
            {
                final ContentValues values = new ContentValues();
                // Only the path column is filled in for the new row.
                values.put(MediaStore.MediaColumns.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else
            {
                return null;
            }
        }
        finally
        {
            // The cursor is closed on every path, once its row has been read.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }


    /**
     * Tries the bare name first and then appends a counter. With prefix "wallpaper" and suffix
     * ".jpg" it checks wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg, and so on,
     * stopping at the first name that does not exist.
     */
    private static String uniqueFileUrl(String directory, String filePrefix, String fileSuffix)
    {
        // Construct a file URL with a unique, non-existing name.

        String fileName = filePrefix + fileSuffix;
        File file = new File(directory, fileName);
        int count = 0;

        while (file.exists())
        {
            count++;
            fileName = filePrefix + count + fileSuffix;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }


    /**
     * Copies the asset's bytes in 8 KB chunks until read returns -1.
     */
    private static void copyStream(AssetFileDescriptor fileDescriptor, File fileOutput) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(fileOutput));

            while (true)
            {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1)
                {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e)
        {
            // Logged and then rethrown, so copyAssetToPictures can delete the partial file and
            // show its failure toast.
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Closing the buffered output writes out its last buffered bytes, so the file is
            // complete only after this block runs. A failure while closing is also logged and
            // rethrown.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }

                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Supplies one item for each entry in the photo index array. Each item is bound to its
     * thumbnail through the shared ImageCache, and taps are passed to the listener given at
     * construction.
     */
    public final static class ThumbnailAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        String[] photoFiles;
        Resources resources;
        /**
         * The position of a name in this array is the same position later passed to assetPathAt,
         * which reads a different array resource.
         */
        int photoFilesArrayId = R.array.Gallery182317_photo_index_files;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        /**
         * Passes taps to the PhotoClickListener and builds the long-press menu for its item.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int thumbnailSize, PhotoClickListener clickListener)
            {
                super(view);

                this.clickListener = clickListener;

                view.setOnClickListener(this);
                // No context menu listener is registered when both actions are disabled.
                if (allowSetWallpaper || allowShare)
                {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Forces the thumbnail to a square of thumbnailSize pixels, using LinearLayout
                    // parameters.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (this.clickListener != null)
                {
                    // getAdapterPosition returns RecyclerView.NO_POSITION when the holder has no
                    // current position; that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    this.clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position goes into each item's id, and onContextItemSelected reads it back
                // with getItemId. Group 1 means wallpaper and group 3 means share.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (allowSetWallpaper)
                {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (allowShare)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }


        public ThumbnailAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }


        /**
         * Tags the ImageView with the asset path before asking the cache. If the cache returns a
         * drawable at once, it is shown and the tag is cleared. Otherwise only the ImageLoadTask
         * was handed to the cache.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null)
            {
                if (thumbnailHolder.thumbnail != null)
                {
                    // For example, the name "a.jpg" becomes "Gallery182317/gallery_0/a.jpg".
                    final String photoUrl = "Gallery182317/gallery_0/" + this.photoFiles[position];
                    final ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, photoUrl);
                    thumbnailHolder.thumbnail.setTag(photoUrl);
                    final BitmapDrawable drawable = this.imageLoader.loadDrawable(photoUrl, loadTask);
                    if (drawable != null)
                    {
                        thumbnailHolder.thumbnail.setImageDrawable(drawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated against the parent but not attached to it; RecyclerView attaches the view
            // itself.
            View entryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(entryView, thumbnailSize, clickListener);
        }
    }

    /**
     * Resolves the asset path and chooses an output name. It then makes sure the Pictures
     * subfolder exists, picks a free file name, copies the asset and requests a media scan. It
     * returns the file Uri, or null when any step fails.
     */
    private Uri copyAssetToPictures(int position, boolean isWallpaper)
    {
        String assetPath = assetPathAt(position);
        if (assetPath == "")
        {
            return null;
        }

        Uri sourceUri = Uri.parse(assetPath);
        if (sourceUri == null)
        {
            return null;
        }

        String fileName = sourceUri.getLastPathSegment();
        // The suffix keeps its dot, so "car.jpg" gives ".jpg".
        String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
        // Wallpaper copies are renamed while keeping their suffix. For example, "car.png" becomes
        // wallpaper.png, or wallpaper1.png if that name is taken. Other copies keep their asset
        // name.
        if (isWallpaper)
        {
            if (fileName == null || "".equals(fileName))
            {
                fileName = "wallpaper";
                fileSuffix = ".jpg";
            }
            else
            {
                fileSuffix = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        }
        else
        {
            if (fileName == null || "".equals(fileName))
            {
                fileName = "image";
                fileSuffix = ".jpg";
            }
        }
        File imagePath;
        // From FROYO on, the public Pictures directory comes from the platform API; earlier
        // versions build the same path under the storage root. Both add the same app-named
        // subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Amazing McLaren Cars Wallpaper");
        }
        else
        {
            imagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Amazing McLaren Cars Wallpaper");
        }
        // Creates the folder, and any missing parents, only when it is absent.
        if (!imagePath.exists())
        {
            imagePath.mkdirs();
        }
        String searchPath = imagePath.getAbsolutePath();
        if (searchPath != null)
        {
            searchPath = uniqueFileUrl(searchPath, fileName, fileSuffix);
        }
        Uri outputUri = null;
        File outputFile = null;
        if (searchPath != null)
        {
            outputUri = Uri.parse(searchPath);
            if (outputUri != null)
            {
                outputFile = new File(outputUri.getPath());
            }
        }
        if (outputFile != null)
        {
            try
            {
                AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
                copyStream(fd, outputFile);
                // Asks the media scanner to index the new file. shareOrSetWallpaper calls
                // findMediaUri right after this, and that method inserts a row itself if no row is
                // found yet.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
            }
            catch (IOException e)
            {
                // The failure is logged and shown, the partial file removed, and null returned.
                e.printStackTrace();
                outputFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                outputUri = null;
            }
        }
        return outputUri;
    }

    /**
     * Shows the success toast only while a wallpaper set by this activity is pending. Resetting
     * the flag keeps later wallpaper changes from showing the toast again.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Maps a position to "Gallery182317/gallery_0/" plus the name at that position in the photo
     * files array. An empty entry yields "", which callers check before using the path.
     */
    private String assetPathAt(int position)
    {
        String assetPath = "";
        String[] assetNames = getResources().getStringArray(R.array.Gallery182317_photo_files);
        if (assetNames[position] != "")
        {
            assetPath = "Gallery182317/gallery_0/" + assetNames[position];
        }

        return assetPath;
    }

    /**
     * Does nothing when wallpaper setting is disabled. Below GINGERBREAD, unless WallpaperHelper
     * prefers a chooser, the asset is streamed straight into WallpaperManager. In every other case
     * the work goes through shareOrSetWallpaper.
     */
    @SuppressWarnings({"deprecation"})
    private void setWallpaper(int position)
    {
        if (allowSetWallpaper)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
            {
                String assetPath = assetPathAt(position);
                if (assetPath != "")
                {
                    try
                    {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // shows the success toast.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        finally
                        {
                            // The asset stream is closed even when setStream throws.
                            inputStream.close();
                        }
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                shareOrSetWallpaper(position);
            }
        }
    }

    /**
     * Copies the asset into Pictures, resolves its media store Uri and offers an attach-data
     * chooser for it. If no activity can handle the chooser, it opens the wallpaper picker when
     * WallpaperHelper allows, and otherwise streams the asset directly. Nothing happens when the
     * copy or the Uri lookup returns null.
     */
    @SuppressWarnings({"deprecation"})
    private void shareOrSetWallpaper(int position)
    {
        if (allowSetWallpaper)
        {
            String assetPath = assetPathAt(position);
            if (assetPath != "")
            {
                // allowSetWallpaper is true on this path, so the copy is named "wallpaper" with
                // the asset's suffix.
                Uri outputUri = copyAssetToPictures(position, allowSetWallpaper);
                Uri sharedMediaUri = outputUri == null ? null : findMediaUri(this, new File(outputUri.getPath()));
                if (sharedMediaUri != null)
                {
                    Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    shareIntent.setDataAndType(sharedMediaUri, "image/*");
                    shareIntent.putExtra("mimeType", "image/*");
                    // Lets the chosen app read and write the media store entry through the granted
                    // Uri.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(shareIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        if (WallpaperHelper.canOpenPicker())
                        {
                            WallpaperHelper.openPicker(this);
                        }
                        else
                        {
                            try
                            {
                                try
                                {
                                    wallpaperPending = true;
                                    InputStream inputStream = getResources().getAssets().open(assetPath);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    }
                                    finally
                                    {
                                        inputStream.close();
                                    }
                                }
                                catch (IOException ioe)
                                {
                                    // Same failure handling as setWallpaper: clear the pending
                                    // flag and show the failure toast.
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (NullPointerException npe)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity class by name and passes the tapped position in the
     * "index_position" extra. CLEAR_TOP is added to the intent, and nothing happens if the class
     * cannot be found.
     */
    @Override
    public final void onPhotoClick(int position)
    {
        try
        {
            Class<?> c = Class.forName("com.allavia.Car.AmazingMcLarenCarswallpaper.Gallery182317_Content");
            Intent gallery = new Intent(this, c);
            gallery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gallery.putExtra("index_position", position);
            ActivityStarter.start(this, gallery);
        }
        catch (ClassNotFoundException e)
        {
        }
    }


    @Override
    protected final boolean isFullscreenEnabled()
    {
        return false;
    }

    @Override
    public final String[] getActivityClassNames()
    {
        // The list of activity class names is read from an array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleKey()
    {
        // A fixed key string, while the shown title comes from a string resource.
        return "Photo Index";
    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.Gallery182317_activity_title);
    }

    @Override
    protected final boolean shouldShowAd()
    {
        return adHelper.shouldShowAd(this, "none");
    }

    @Override
    protected final void initLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds()
    {
        // Loads the content-area ad after the base class loads its own ads.
        super.loadAds();
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position, and NO_POSITION goes to the base class. The
     * group id then picks the action. Handled groups return true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        int position = menuItem.getItemId();
        if (position == RecyclerView.NO_POSITION)
        {
            return super.onContextItemSelected(menuItem);
        }

        switch (menuItem.getGroupId())
        {
            case 1:
                if (!allowSetWallpaper)
                {
                    break;
                }
                // Both values are stored before any permission request, so
                // onRequestPermissionsResult can resume with the same photo.
                permissionRequestCode = 2;
                pendingMenuPosition = position;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    // Shows a rationale dialog first. Both buttons share one listener, and only
                    // the positive button goes on to request the permission.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                        {
                            @Override
                            public final void onClick(DialogInterface dialog, int which)
                            {
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                {
                                    ActivityCompat.requestPermissions(Gallery182317.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                }
                            }
                        };
                        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener);
                        dialogBuilder.setNegativeButton(android.R.string.cancel, listener);
                        dialogBuilder.create().show();
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                    }
                }
                else
                {
                    // The permission is already granted, so the wallpaper is set right away.
                    setWallpaper(pendingMenuPosition);
                }
                break;

            case 2:
                // Group 2 is accepted as handled with no action; the holder never adds items to
                // that group.
                break;

            case 3:
                if (allowShare)
                {
                    Intent chooser = null;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String assetPath = assetPathAt(position);
                    if (assetPath != "")
                    {
                        // Shares through a content provider Uri with the asset path appended, so
                        // no file is copied. The MIME type stays image/jpeg whatever the asset's
                        // extension.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.allavia.Car.AmazingMcLarenCarswallpaper.provider.FileAssetProvider/" + assetPath));
                        chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                    if (chooser != null)
                    {
                        startActivity(chooser);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(menuItem);
        }

        return true;
    }

    @Override
    @SuppressWarnings({"deprecation"})
    public void onCreate(Bundle savedInstanceState)
    {
        // Registers the receiver and loads the selected index before initScreen, then builds the
        // grid once the layout exists.
        super.onCreate(savedInstanceState);

        // Register a broadcast receiver to be notified when the device's wallpaper has changed.

        final IntentFilter changeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, changeFilter);
        if (selectedIndex == -1)
        {
            selectedIndex = PhotoIndexProvider.getIndex(this);
        }
        initScreen();

        // Set up layout.

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Start from a third of the shorter side. At 1920×1080 this gives min(640, 360) = 360,
            // and 1920 / 360 = 5 columns by integer division.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up. In the example 1920 / 360.0 = 5.33 is more than 5, so
            // the grid uses 6 columns.
            if (columnCount < (double) display.getWidth() / thumbnailSize)
            {
                columnCount++;
            }
            // Refits the squares to the width: 1920 / 6 = 320 px. At 1080×1920, 1080 / 360 = 3
            // exactly, so no column is added and the size stays 360.
            thumbnailSize = display.getWidth() / columnCount;
            // Tells RecyclerView that item changes do not change its own size.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
            if (layoutMode == 1)
            {
                // Spacing of 4.0 is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Matches the registration in onCreate, so the receiver stays registered across stop and
        // start.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Requests with other codes are left to the base class.
        if (requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as from a cancelled request, is treated like a denial, and
        // nothing further happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            setWallpaper(pendingMenuPosition);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
