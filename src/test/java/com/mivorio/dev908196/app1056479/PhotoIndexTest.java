/*
 * Robolectric tests that reach the photo index the way a user does and check its thumbnails, the
 * tap into the viewer, the image loader's cache, the asset content provider and the
 * set-as-wallpaper flow with its permission request. Most tests start through openIndex, which
 * launches the dashboard, clicks its first item and builds the index from the intent that click
 * started. The before-each hook runs AsyncTask background work inline, so photos are decoded
 * before anything is asserted. The asset and contextItem helpers are also used by PhotoViewerTest.
 */
package com.mivorio.dev908196.app1056479;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The photo index, opened from the dashboard as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    /**
     * Asset folder holding the train photos. It ends in a slash so file names append directly, and
     * it is used both to read expected bytes and to build loader paths and provider URIs.
     */
    static final String FOLDER = "Gallery223510/gallery_1056479_908196_223510/";

    @Before
    public void decodeAtOnce() {
        // Runs each AsyncTask's background part inline on the calling thread instead of on a pool,
        // so decoding has finished once the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Consumes the intent the previous activity just started, checks that it targets the expected
     * class and builds the activity from that same intent so its extras arrive. It then idles the
     * main looper so posted work, such as delivering decoded thumbnails, runs before the caller
     * asserts.
     */
    static Activity openFromDashboard(Activity from, Class<? extends Activity> type) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depends on the index being the first item of the dashboard's recycler.
     */
    static Gallery223510 openIndex() throws Exception {
        final Activity dashboard = AppStartTest.startLauncher();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        return (Gallery223510) openFromDashboard(dashboard, Gallery223510.class);
    }

    /**
     * Reads the whole asset into memory. Tests use it as the expected bytes when they compare
     * shared or copied files.
     */
    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    /**
     * In these tests the group picks the action (1 sets the wallpaper, 3 shares). On the index the
     * id picks the photo: id 0 yields red_train, id 1 green_train.
     */
    static RoboMenuItem contextItem(int group, int id) {
        final RoboMenuItem item = new RoboMenuItem(id);
        item.setGroupId(group);
        return item;
    }

    @Test
    public void thumbnailsLoadAndATapOpensThatPhoto() throws Exception {
        final Gallery223510 index = openIndex();
        final RecyclerView recycler = index.findViewById(R.id.recycler);
        // All four photos are bound as rows at once, so each has a child view to inspect.
        assertEquals(4, recycler.getChildCount());
        for (int i = 0; i < 4; i++) {
            final ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
            // Thumbnails are laid out as squares whatever the photo's own proportions.
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        }

        recycler.getChildAt(2).performClick();
        final Intent viewer = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery223510_Content.class.getName(), viewer.getComponent().getClassName());
        // The viewer learns which photo to show from this extra; -1 would mean the extra was
        // absent.
        assertEquals(2, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void aDecodedPhotoIsCachedAndSkipsAViewThatWaitsForAnother() {
        // Clears the singleton so the cache starts empty and no entry left by an earlier test can
        // satisfy the first load.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        final ImageLoader loader = ImageLoader.get(RuntimeEnvironment.getApplication());
        final String path = FOLDER + "yellow_train.jpg";
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view's tag names a different photo, as when a recycled row has since been rebound.
        // When the yellow decode finishes, the task must not put it into this view.
        view.setTag(FOLDER + "red_train.jpg");
        // Nothing is cached yet, so load returns null and starts the task.
        assertNull(loader.load(path, new ImageLoadTask(view, path)));
        // Delivers the decode result to the task on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        // Even though the view was skipped, the decoded bitmap was stored, so a second load with
        // no task returns it from the cache.
        assertNotNull(loader.load(path, null));
    }

    @Test
    public void shareSendsAnAssetUriThatTheProviderServes() throws Exception {
        final Gallery223510 index = openIndex();
        // Group 3 with id 1 shares the second photo, green_train.jpg.
        assertTrue(index.onContextItemSelected(contextItem(3, 1)));
        final Intent chooser = shadowOf(index).getNextStartedActivity();
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider's authority followed by the asset path, so no copy of the
        // file is made.
        assertEquals("content://com.mivorio.dev908196.app1056479.provider.FileAssetProvider/" + FOLDER
                + "green_train.jpg", uri.toString());

        // These resolver calls reach FileAssetProvider through its manifest registration, which is
        // what the rest of the test checks.
        final ContentResolver resolver = index.getContentResolver();
        final byte[] photo = asset("green_train.jpg");
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("green_train.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The reported size must equal the asset's real byte count: 0 or a wrong value would
            // fail here.
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void aMissingAssetIsNotFound() throws Exception {
        final Uri missing = Uri.parse("content://com.mivorio.dev908196.app1056479.provider.FileAssetProvider/"
                + FOLDER + "missing.jpg");
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // Opening an asset that does not exist must raise FileNotFoundException, not return
            // null, and the message must name the URI.
            assertTrue(e.getMessage().contains("Unable to open " + missing));
        }
    }

    @Test
    public void wallpaperAsksForPermissionThenCopiesThePhotoAndStartsTheChooser() throws Exception {
        final Gallery223510 index = openIndex();
        shadowOf(index.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertTrue(index.onContextItemSelected(contextItem(1, 0)));
        final AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the request rather than prompting, both as the last requested
        // permission (code 2) and as a started REQUEST_PERMISSIONS activity.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(index).getNextStartedActivity().getAction());

        // Nothing delivers the result on its own, so the test grants the permission and calls the
        // callback itself with the matching code 2.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        final File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Train Wallpaper/wallpaper.jpg");
        try (InputStream in = new FileInputStream(copy)) {
            // Id 0 picked red_train.jpg, which is copied byte for byte into Pictures/Train
            // Wallpaper.
            assertArrayEquals(asset("red_train.jpg"), in.readAllBytes());
        }
        final Intent chooser = shadowOf(index).getNextStartedActivity();
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser gets a MediaStore images URI for the copy, not a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        final Gallery223510 index = openIndex();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, startActivity throws when no activity resolves the intent, so
        // no chooser can start and the index sets the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        index.onContextItemSelected(contextItem(1, 3));

        // Two change broadcasts arrive, yet only one toast may appear: the index must react to the
        // first only.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
