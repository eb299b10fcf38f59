/*
 * Shows the gallery's photos one per page in a pager, with options to toggle captions, share the
 * shown photo or set it as wallpaper. File names, titles and captions come from three parallel
 * string arrays, and each page is a PhotoViewerFragment built from an asset path. The
 * captionsShown flag is shared by all pages: new pages get it from the adapter, and live pages get
 * changes through the adapter's weak references. Sharing copies the asset to app storage behind a
 * file provider URI. Setting a wallpaper needs storage write permission, copies the asset into
 * public Pictures and offers its media store URI to a chooser.
 */
package com.mivorio.dev908196.app1056479;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery223510_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Key under which captionsShown is saved in onSaveInstanceState and read back in onCreate and
     * onRestoreInstanceState.
     */
    private static final String CAPTION_STATE_KEY = "CaptionState";
    /**
     * One receiver instance is registered for ACTION_WALLPAPER_CHANGED in onCreate, and the same
     * instance is unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared by the next
     * wallpaper-changed broadcast. A wallpaper change therefore produces the success toast only
     * while a set started here is pending. It is also cleared when opening the asset or setting
     * the stream throws IOException.
     */
    private boolean awaitingWallpaperSet = false;
    /**
     * Caption visibility applied to every page. It starts from captionsEnabled, is restored from
     * saved state and is flipped by the captions menu item.
     */
    private boolean captionsShown;
    /**
     * Filled in onCreate before the adapter is attached, and handed to each new page fragment in
     * getItem.
     */
    private ImageLoader imageLoader = null;

    /**
     * Request code used by the rationale dialog's deferred permission request. setAsWallpaper sets
     * it to WALLPAPER_REQUEST_CODE before any request, so the answer reaches the wallpaper case in
     * onRequestPermissionsResult.
     */
    private int pendingRequestCode;

    private static final int WALLPAPER_REQUEST_CODE = 2;

    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * False on devices that DeviceUtils reports as unsupported. That removes the wallpaper menu
     * and context items and makes both wallpaper methods return early.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    int selectedIndex = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made while the flag is false are ignored. Clearing the flag after
            // one toast keeps later changes silent.
            if (awaitingWallpaperSet) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                awaitingWallpaperSet = false;
            }
        }
    }

    /**
     * Pager adapter that also keeps weak references to live page fragments by position. Caption
     * changes can then reach pages the pager still holds without keeping destroyed pages in
     * memory.
     */
    final public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to a weak reference of its fragment. Entries are cleared rather than
         * removed, so a destroyed page leaves a reference whose get returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is the number of file names. The title and caption arrays are read at
            // the same positions, so each must be at least this long.
            return getResources().getStringArray(R.array.Gallery223510_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position) {
            final Resources resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery223510_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery223510_photo_titles);
                String[] captions = resources
                        .getStringArray(R.array.Gallery223510_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The asset path is the gallery's asset folder prefix plus the file name.
                    // Passing the current caption flag makes a newly built page match the pages
                    // already shown.
                    return (PhotoViewerFragment.newInstance("Gallery223510/gallery_1056479_908196_223510/" + files[position],
                            titles[position], captions[position], captionsShown, imageLoader));
                }
            }
            // Reached only when resources or one of the arrays is missing.
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // After the base class removes the page, its reference is cleared so the caption loop
            // in onOptionsItemSelected skips this position.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragments.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the existing fragment when it still holds one for this
            // position, which lets updateFragment use this method as a lookup. The cast relies on
            // getItem building only PhotoViewerFragment pages.
            Object instantiateItem = super.instantiateItem(container, position);
            if (instantiateItem != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)instantiateItem;
                WeakReference<Fragment> reference = fragments.get(position);
                if (reference != null) {
                    reference.clear();
                }
                // Replaces any older reference for this position with one to the fragment now
                // attached.
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return instantiateItem;
        }
    }

    public Gallery223510_Content() {
        // Captions start visible whenever the feature is enabled. onCreate sets the flag again,
        // from saved state when there is any.
        captionsShown = captionsEnabled;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, the page at position and the page sliding in at position + 1 both get the
        // current flag. updateFragment ignores position + 1 past the end: with 5 pages and
        // position 4, index 5 fails the index < getCount check.
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.pageListener = null;
        // Only the selected page is refreshed here, and the empty-caption check that the menu
        // toggle asks for is not requested.
        updateFragment(position, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items for disabled features are removed after inflation. Share is added in code rather
        // than from the menu resource, and is always shown in the action bar with its icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if  (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected final boolean shouldShowAds() {
        // Whether ads show for this activity is decided by the shared static helper.
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    @Override
    protected final String getContentType() {
        return "Photo";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case R.id.captions:
            // The current page is refreshed with checkForEmptyCaptions set to true. The loop below
            // updates the other live pages with it set to false.
            captionsShown = !captionsShown;
            final int currentItem = pager.getCurrentItem();
            updateFragment(currentItem, captionsShown, true);

            // Update the other pages that are still loaded
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment fragment = null;
                // Positions never built have no entry, and destroyed ones hold a cleared
                // reference. Both give null and are skipped here; such pages get captionsShown
                // from getItem if they are built again.
                WeakReference<Fragment> reference = adapter.fragments.get(i);
                if (reference != null) {
                    fragment = reference.get();
                }
                PhotoViewerFragment photoViewFragment = (PhotoViewerFragment) fragment;
                if (i != currentItem) {
                    if (photoViewFragment != null) {
                        photoViewFragment.setCaptions(captionsShown, false);
                    }
                }
            }
            return true;

        case R.id.set_as_wallpaper:
            setAsWallpaper();
            return true;

        case R.id.share:
            // Shares the page now shown. Nothing starts when the chooser is null, which happens
            // when sharing is disabled or the copy failed.
            Intent chooser = createShareChooser(pager.getCurrentItem());
            if (chooser != null) {
                startActivity(chooser);
            }
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The wallpaper path writes a copy into public Pictures, so it runs only once
     * WRITE_EXTERNAL_STORAGE is granted. Without the permission, this method either shows a
     * rationale dialog whose OK button makes the request, or requests directly. The answer arrives
     * in onRequestPermissionsResult, which continues with setWallpaperFromAssets.
     */
    private void setAsWallpaper() {
        // Set before the dialog opens, so the request made later from its listener carries the
        // wallpaper code.
        pendingRequestCode = WALLPAPER_REQUEST_CODE;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel falls to the default branch, no permission is requested and
                        // wallpaper setting stops.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery223510_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                showPermissionDialog(getString(R.string.file_save_permission_request), listener);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_REQUEST_CODE);
            }
        } else {
            setWallpaperFromAssets(pager.getCurrentItem());
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showPermissionDialog (String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case WALLPAPER_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant continues with the page shown now. A denial does nothing.
                    setWallpaperFromAssets(pager.getCurrentItem());
                }
                break;
            }
            default: {
                    // Other request codes are left to the base activity.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using. Returns null when
     * sharing is disabled or the asset copy failed.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns the full asset path for index, or an empty string when the index is out of range or
     * the entry is blank. With a 3-entry array, index 2 gives the folder prefix plus entry 2,
     * while index 3 or -1 gives the empty string.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery223510_photo_files);
        String photoPath = "";
        if (index >= 0 && index < photoFiles.length) {
            if (!"".equals(photoFiles[index])) {
                photoPath = "Gallery223510/gallery_1056479_908196_223510/" + photoFiles[index];
            }
        }
        return (photoPath);
    }

    /**
     * Copies the asset into the app's files directory and shares the copy through a content URI
     * from FileProviderWrapper, with read access granted to the receiving app. The copy is named
     * from the current time in milliseconds plus the asset's extension, so a copy made at 1000 ms
     * of "photo.jpg" becomes "1000.jpg".
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // The extension keeps its dot. A name without a dot makes substring throw, and the
                // catch below turns that into no share.
                String ext = photoPath.substring(photoPath.lastIndexOf("."));
                String outFileName = String.valueOf(System.currentTimeMillis()) + ext;
                File destinationFile = new File(this.getFilesDir(), outFileName);
                try {
                    InputStream fileInputStream = this.getAssets().open(photoPath);
                    int size = 0;
                    byte[] buffer = new byte[1024];
                    FileOutputStream out = new FileOutputStream(destinationFile);
                    // Copies in 1 KB chunks until read returns 0 or -1.
                    while ((size = fileInputStream.read(buffer, 0, 1024)) > 0) {
                        out.write(buffer, 0, size);
                    }
                    out.close();
                    fileInputStream.close();
                    // The authority is the package name plus ".provider", and it must match the
                    // provider the app declares.
                    Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", destinationFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                    return shareIntent;
                } catch (Exception e) {
                    // Sharing is skipped if the photo could not be copied
                }
            }
        }
        return (null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Items are told apart by group id, 1 for wallpaper and 3 for share, because every item
        // here has id 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        final int currentItem = pager.getCurrentItem();
        // With no current page, the event is left to the base class.
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
        case 1:
            // The flags are checked again before acting.
            if (wallpaperEnabled) {
                setAsWallpaper();
            }
            break;

        case 2:
            break;

        case 3:
            if (shareEnabled) {
                Intent chooser = createShareChooser(currentItem);
                if (chooser != null) {
                    startActivity(chooser);
                }
            }
            break;

        default:
            return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * On API 9 and above, or when WallpaperFallback reports a system picker, the photo goes
     * through attachWallpaperIntent. Otherwise the asset stream is written straight into
     * WallpaperManager.
     */
    private void setWallpaperFromAssets(int index) {
        if (!wallpaperEnabled) {
            return;
        }
        boolean gingerbreadPlus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
        if (gingerbreadPlus || WallpaperFallback.hasSystemPicker()) {
            attachWallpaperIntent(index);
        } else {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                try {
                    // Set before setStream, so the broadcast that follows finds the flag and shows
                    // the success toast.
                    awaitingWallpaperSet = true;
                    // try-with-resources closes the asset stream whether or not setStream
                    // succeeds.
                    try (InputStream fileInputStream = getResources().getAssets().open(photoPath)) {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(fileInputStream);
                    }
                } catch (IOException ex) {
                    awaitingWallpaperSet = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Offers the current photo to any app that accepts ACTION_ATTACH_DATA for images, through a
     * chooser. If no activity can handle it, the wallpaper is set directly or WallpaperFallback's
     * own screen is shown.
     */
    private void attachWallpaperIntent(int index) {
        if (!wallpaperEnabled) {
            return;
        }
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            // Copy the photo into the pictures folder so it can be handed over through the media store
            Uri tempFileUri = savePhotoToPictures(index, wallpaperEnabled);
            // The media store is looked up by the copy's file path, taken from the file URI. A
            // null media URI ends the method with no chooser.
            Uri mediaUri = Gallery223510_Content.getMediaUri(this, new File(tempFileUri.getPath()));
            if (mediaUri != null) {
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(mediaUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // Grants the chosen app read and write access to the media store item.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Launch the chooser as a new task
                Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // WallpaperFallback decides between its own fallback screen and setting the
                    // wallpaper directly from the asset stream, the same way
                    // setWallpaperFromAssets does on old devices.
                    if (WallpaperFallback.shouldShowFallback()) {
                        WallpaperFallback.showFallback(this);
                    } else {
                        try {
                            if (photoPath != "") {
                                try {
                                    awaitingWallpaperSet = true;
                                    try (InputStream fileInputStream = getResources().getAssets().open(photoPath)) {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(fileInputStream);
                                    }
                                } catch (IOException ex) {
                                    awaitingWallpaperSet = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException p) {
                            // Ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks for a media store row whose DATA column equals the file's absolute path, and returns
     * EXTERNAL_CONTENT_URI with that row's _ID appended, so a row with _ID 42 gives the images URI
     * ending in /42. With no match, it inserts a row holding just the path if the file exists and
     * returns the inserted URI. Otherwise it returns null.
     */
    private static Uri getMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private Uri savePhotoToPictures(int index, boolean isWallpaper) {
        Uri result = null;
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            // Parsing the asset path as a Uri lets getLastPathSegment return the bare file name.
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String base = photoUri.getLastPathSegment();
                // The extension keeps its dot and is computed before the checks below.
                String ext = base.substring(base.lastIndexOf("."));
                if (isWallpaper) {
                    if (base == null || "".equals(base)) {
                        base = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = base.substring(base.lastIndexOf("."));
                        // Use the name wallpaper instead of using the asset name
                        base = "wallpaper";
                    }
                } else {
                    // Not a wallpaper being saved
                    if (base == null || "".equals(base)) {
                        base = "image";
                        ext = ".jpg";
                    }
                }

                File wallpaperDirectory;
                // From API 8 the public Pictures directory comes from Environment. Older versions
                // build the same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Train Wallpaper");
                } else {
                    wallpaperDirectory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Train Wallpaper");
                }
                if (!wallpaperDirectory.exists()) {
                    // If the folder cannot be created, opening the output file in copyAsset fails
                    // with an IOException, which is handled below.
                    wallpaperDirectory.mkdirs();
                }

                String wallpaperDirectoryPath = wallpaperDirectory.getAbsolutePath();
                String shareUriString = null;
                if (wallpaperDirectoryPath != null) {
                    // Picks the first name not already used in the folder.
                    shareUriString = uniqueFileUri(wallpaperDirectoryPath, base, ext);
                }
                File destinationFile = null;
                if (shareUriString != null) {
                    // The destination File is taken from the same URI that is returned, so the
                    // result and the written file always match.
                    result = Uri.parse(shareUriString);
                    if (result != null) {
                        destinationFile = new File(result.getPath());
                    }
                }

                if (destinationFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK. A
                        // compressed asset throws an IOException, which the catch below handles.
                        copyAsset(getResources().getAssets().openFd(photoPath),
                                destinationFile);

                     // If we don't tell the media scanner that there is a new picture then it
                     // won't necessarily add it to the list of wallpaper images in Gallery
                     // and the user won't see it
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        // The partial copy is removed and the failure shown; the caller skips the
                        // returned URI, whose file is missing.
                        e.printStackTrace();
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return result;
    }

    private static String uniqueFileUri(String wallpaperDirectoryPath,
                                        String base, String ext) {
        String fileName = base + ext;
        File file = new File(wallpaperDirectoryPath, fileName);
        int number = 0;

        while (file.exists()) {
            number++;
            fileName = base + number + ext;
            file = new File(wallpaperDirectoryPath, fileName);
        }
        return "file://" + wallpaperDirectoryPath
                + File.separator + fileName;
    }

    /**
     * Copies through buffered streams in 8 KB reads until read returns -1. Errors are printed and
     * rethrown so the caller can delete the partial file. Closing the output flushes its buffer,
     * so a failure while closing also reaches the caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor,
                                  File destinationFile) throws IOException {
        OutputStream out = null;
        InputStream in = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Ignores indexes outside 0 to count - 1. For a valid index, it looks up or builds the page
     * through adapter.instantiateItem and applies the caption flag, passing checkForEmptyCaptions
     * on to the fragment.
     */
    private void updateFragment(int index, boolean showCaptions,
                                boolean checkForEmptyCaptions) {
        if (index >= 0 && index < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)adapter
                    .instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptions(showCaptions, checkForEmptyCaptions);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(CAPTION_STATE_KEY, captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // This runs after onCreate has already read the same key. The default of true is used
            // only when the key is missing.
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final int getThemeResId() {
        // Swaps the two unpinned detail themes for their pinned counterparts. Any other theme from
        // the base class passes through unchanged.
        int result = super.getThemeResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery223510_activity_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();

        if (savedInstanceState != null) {
            // On recreation, the saved flag wins over captionsEnabled.
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        } else {
            captionsShown = captionsEnabled;
        }
        // Obtained before the adapter is attached, so getItem never hands a null loader to new
        // pages.
        imageLoader = ImageLoader.get(this);

        // Watch for wallpaper changes to make sure they were set successfully
        final IntentFilter wallpaperIntentFilter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // The 16 dp gap between pages is converted to pixels for the screen's density, for example
        // 32 px at density 2.0.
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        // Check whether to use the provided index or not
        if (useIntentIndex) {
            final Bundle extras = getIntent().getExtras();
            int indexOfSelectedPhoto = -1;
            if (extras != null) {
                // The value -1 means no index was given and leaves the pager on its first page. A
                // given index is shown without a scroll animation.
                indexOfSelectedPhoto = extras.getInt("index_position",
                        -1);
            }
            if (indexOfSelectedPhoto != -1) {
                this.pager.setCurrentItem(indexOfSelectedPhoto, false);
            }
        }

        AdManager.loadAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdManager.loadAds();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
