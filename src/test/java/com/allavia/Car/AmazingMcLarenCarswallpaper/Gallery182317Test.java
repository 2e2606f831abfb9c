/*
 * Robolectric tests that drive the gallery app from its launcher screen: the thumbnail grid, the
 * full-size photo screen, and the long-press menu's wallpaper and share actions. Shared helpers
 * launch the app and pump the main looper until the background-loaded thumbnails appear. Others
 * open and pick from the context menu, and skip the permission-request intents recorded as started
 * activities. A fake MediaStore is registered before each test so the wallpaper copy gets a
 * content URI, and the share test reads photos back through FileAssetProvider. Tests grant
 * permissions, register handlers or lower the SDK level to reach each branch.
 */
package com.allavia.Car.AmazingMcLarenCarswallpaper;

import static org.junit.Assert.*;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * RobolectricTestRunner loads the app's manifest and resources so activities can be created on the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class Gallery182317Test
{
    /**
     * The phone's MediaStore as an app that targets 28 has it: rows found and added by file path.
     * Robolectric's own acts as for a newer app and refuses a path.
     */
    public static class LegacyMediaStore extends ContentProvider
    {
        /**
         * Paths in insertion order. A path's row id is its index plus one, so the first inserted
         * path gets id 1.
         */
        private final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            MatrixCursor cursor = new MatrixCursor(projection);
            // selectionArgs[0] must be the path looked up, and an unknown path gives an empty
            // cursor. addRow needs one value per column, so the caller must ask for exactly one
            // column, the id.
            if (paths.contains(selectionArgs[0]))
            {
                cursor.addRow(new Object[]{ paths.indexOf(selectionArgs[0]) + 1 });
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id equals the list size after the add, which matches query's index plus one: the
            // first insert returns .../1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    @Before
    public void setUpMediaStore()
    {
        // Registered under MediaStore's authority before each test, so the app's MediaStore calls
        // reach a new LegacyMediaStore with no paths.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Starts the app as the phone's launcher does: the manifest's MAIN/LAUNCHER activity. */
    static Activity launch() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest, so the test names no screen
        // class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume into a visible window, so
        // its views are laid out.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main thread until every thumbnail on screen shows its image. */
    static RecyclerView loadThumbnails(Activity activity) throws InterruptedException
    {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // At most 1000 rounds of 10 ms, about ten seconds, before it returns whatever is shown.
        for (int i = 0; i < 1000 && !loaded(recycler); i++)
        {
            // The sleep gives ImageCache's background thread time to decode. idle then runs the
            // callbacks it posted to the main looper, which put the drawables into the views.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recycler;
    }

    private static boolean loaded(RecyclerView recycler)
    {
        for (int i = 0; i < recycler.getChildCount(); i++)
        {
            if (shown(recycler.getChildAt(i)) == null)
            {
                return false;
            }
        }
        // An empty grid counts as not loaded, so the loop keeps waiting while no items are laid
        // out.
        return recycler.getChildCount() > 0;
    }

    static BitmapDrawable shown(View view)
    {
        // Null while the thumbnail still waits for its image. The cast needs the ImageView to hold
        // a BitmapDrawable.
        return (BitmapDrawable) ((ImageView) view.findViewById(R.id.thumbnail)).getDrawable();
    }

    /** The next activity started, past the permission requests. */
    static Intent started(Activity activity)
    {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Activity.requestPermissions goes through startActivity with this action, so those
        // intents are skipped. Each call consumes intents from the queue, and null means nothing
        // else was started.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()))
        {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void launchShowsTitleAndEveryThumbnail() throws Exception
    {
        Activity activity = launch();
        RecyclerView recycler = loadThumbnails(activity);

        // The launcher screen must show its title, have the ad row and hold exactly three
        // thumbnails.
        assertEquals("Photo Index", activity.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.contentAdLayout));
        assertEquals(3, recycler.getChildCount());
        // Expected pixel widths of the three decoded thumbnails in grid order, so each child must
        // show its own image.
        int[] widths = { 48, 36, 40 };
        for (int i = 0; i < 3; i++)
        {
            assertEquals(widths[i], shown(recycler.getChildAt(i)).getBitmap().getWidth());
        }
    }

    @Test
    public void tapOpensThatPhotoFullSize() throws Exception
    {
        Activity activity = launch();
        // Clicking the second child must open the full-size screen for position 1.
        loadThumbnails(activity).getChildAt(1).performClick();

        Intent started = started(activity);
        assertEquals(Gallery182317_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        Activity content = Robolectric.buildActivity(Gallery182317_Content.class, started).setup().get();
        // setContentView(photo) makes the ImageView the first child of the android.R.id.content
        // frame.
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        // Position 1 is the second file, decoded at 120 by 160 pixels, unlike its 36-pixel-wide
        // thumbnail.
        assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(160, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
    }

    /** Long-presses the thumbnail at the position: the context menu's dialog. */
    static AlertDialog longPress(Activity activity, int position) throws Exception
    {
        loadThumbnails(activity).getChildAt(position).performLongClick();
        // Runs what the long click posted, so the context menu's dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses the item of the thumbnail's context menu. */
    static void choose(Activity activity, int position, int item) throws Exception
    {
        // item is the row in the menu: 0 is Set as wallpaper and 1 is Share.
        shadowOf(longPress(activity, position)).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressOffersWallpaperAndShare() throws Exception
    {
        AlertDialog menu = longPress(launch(), 2);

        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        MenuItem wallpaper = (MenuItem) items.getItem(0);
        MenuItem share = (MenuItem) items.getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals("Share", share.getTitle().toString());
        // Both items have item id 2, so only the group id, 1 or 3, tells wallpaper from share.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(3, share.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals(2, share.getItemId());
    }

    private static byte[] read(InputStream inputStream) throws Exception
    {
        // Closes the given stream once it has been read whole.
        try (InputStream in = inputStream)
        {
            return in.readAllBytes();
        }
    }

    private static byte[] photo(Activity activity, int position) throws Exception
    {
        // Asset files count from 1: position 1 reads photo_2.jpg, whose bytes the app's copies and
        // shares must match.
        return read(activity.getAssets().open("Gallery182317/gallery_0/photo_" + (position + 1) + ".jpg"));
    }

    private static File pictures(String name)
    {
        // Where the app saves the wallpaper copy: a named folder inside the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Amazing McLaren Cars Wallpaper/" + name);
    }

    @Test
    public void setWallpaperAsksPermissionThenHandsACopyToSetAs() throws Exception
    {
        Activity activity = launch();
        // Chooses Set as wallpaper on the second photo before the permission is granted.
        choose(activity, 1, 0);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The app asks for write access with request code 2 and writes nothing until the answer
        // arrives.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{ WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
        assertFalse(pictures("wallpaper.jpg").exists());
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Robolectric records the request but does not answer it, so the test supplies both the
        // grant and the callback.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{ PackageManager.PERMISSION_GRANTED });

        assertArrayEquals(photo(activity, 1), Files.readAllBytes(pictures("wallpaper.jpg").toPath()));
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Id 1 is the first path inserted into LegacyMediaStore, the copy just written.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), setAs.getData());
        // The set-as app gets read and write access to that URI through these flags.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, setAs.getFlags());

        // Granted now, a second set takes the next free name.
        choose(activity, 0, 0);
        assertArrayEquals(photo(activity, 0), Files.readAllBytes(pictures("wallpaper1.jpg").toPath()));
        assertArrayEquals(photo(activity, 1), Files.readAllBytes(pictures("wallpaper.jpg").toPath()));
        assertNotNull(started(activity));
    }

    @Test
    public void rationaleDialogAsksAndADenialSetsNothing() throws Exception
    {
        Activity activity = launch();
        // With a rationale due, the app must explain before it asks.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        choose(activity, 0, 0);

        // No request yet, because the dialog comes first.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        // The positive button leads to the permission request, again with code 2.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);

        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{ PackageManager.PERMISSION_DENIED });
        assertFalse(pictures("wallpaper.jpg").exists());
        // Only permission intents were started, so started returns null.
        assertNull(started(activity));
    }

    @Test
    public void wallpaperPickerOpensWhenNoAppTakesSetAs() throws Exception
    {
        Activity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes startActivity throw for any intent with no registered
        // handler. Only ACTION_SET_WALLPAPER gets one, so the set-as chooser cannot start.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(picker, new ResolveInfo());
        choose(activity, 0, 0);

        // The app must fall back to the system wallpaper picker.
        assertEquals(Intent.ACTION_SET_WALLPAPER, started(activity).getAction());
    }

    @Test
    public void directSetOnAnOldDeviceToastsOnce() throws Exception
    {
        Activity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change the app did not cause shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // No app takes "set as" there, and there is no picker to fall back on.
        shadowOf(activity.getApplication()).checkActivities(true);
        int sdk = Build.VERSION.SDK_INT;
        // At Froyo, WallpaperHelper.canOpenPicker() is false while prefersChooser() is still true.
        // With no handler for set as, the app must set the wallpaper itself.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.FROYO);
        try
        {
            choose(activity, 2, 0);
        }
        finally
        {
            // SDK_INT is a static field seen by every later test, so it is restored even when
            // choose throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The bitmap reached WallpaperManager directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after the set yield a single toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedPhotoIsReadableThroughItsUri() throws Exception
    {
        Activity activity = launch();
        for (int position : new int[]{ 0, 2 })
        {
            // Item 1 is Share. Each round consumes its own chooser intent from the queue.
            choose(activity, position, 1);
            Intent chooser = started(activity);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream URI is the provider's authority followed by the asset path: position 0
            // gives photo_1.jpg.
            assertEquals("content://com.allavia.Car.AmazingMcLarenCarswallpaper.provider.FileAssetProvider/Gallery182317/gallery_0/photo_" + (position + 1) + ".jpg", stream.toString());
            // Reading through the ContentResolver goes through FileAssetProvider.openAssetFile and
            // must give the asset's exact bytes.
            assertArrayEquals(photo(activity, position), read(activity.getContentResolver().openInputStream(stream)));
        }
        try
        {
            // An asset that does not exist must surface as FileNotFoundException from
            // openAssetFile.
            activity.getContentResolver().openInputStream(Uri.parse("content://com.allavia.Car.AmazingMcLarenCarswallpaper.provider.FileAssetProvider/Gallery182317/gallery_0/none.jpg"));
            fail();
        }
        catch (FileNotFoundException expected)
        {
        }
    }
}
