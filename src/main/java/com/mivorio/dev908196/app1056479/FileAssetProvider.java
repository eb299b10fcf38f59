/*
 * Read-only content provider that serves files from the app's assets by URI path and reports each
 * one as image/jpeg. query returns one row with the display name, the size when known, the MIME
 * type and a data column. The two asset-file methods return descriptors opened on the asset, and a
 * failure to open turns into FileNotFoundException. Insert, delete and update change nothing.
 */
package com.mivorio.dev908196.app1056479;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private AssetManager assetManager;

	public FileAssetProvider() {
	}
	
    @Override
    public boolean onCreate() {
        // Cached once, and every lookup in the provider goes through this manager.
        assetManager = getContext().getAssets();
        return true;
    }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The asset path is the URI path without its leading slash, so "/img/a.jpg" becomes
        // "img/a.jpg". It is null when the URI has no path.
        final String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        long fileSize = 0;
        if (assetPath != null) {
        	try {
                // openFd only works for assets stored uncompressed in the package. For others it
                // throws, and the size stays 0.
                final AssetFileDescriptor assetFd = assetManager.openFd(assetPath);
                if (assetFd != null) {
                    fileSize = assetFd.getLength();
                    try {
                        assetFd.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
            } catch (IOException e) {
                // Size stays unknown
            }
        }

        MatrixCursor cursor;
        // A size of 0 stands for unknown (missing, compressed or empty), so the SIZE column is
        // left out instead of reporting 0.
        if (fileSize == 0) {
            cursor = new MatrixCursor(new String[]{
                    OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA});
            // The display name and data column both hold the last path segment, e.g. "a.jpg" for
            // "/img/a.jpg". The projection, selection and sort order are ignored.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor = new MatrixCursor(new String[]{
                    OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as JPEG, whatever the file holds.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
        return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
	}

    @Override
    public AssetFileDescriptor openAssetFile (Uri uri, String mode) throws FileNotFoundException {
        // Same path rule as query. The mode is ignored, and the descriptor comes straight from the
        // asset manager.
        final String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile (Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // The MIME filter and options are ignored, so this behaves like openAssetFile.
        final String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile (Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    private static String getErrorMessage(Uri uri) {
        // Formats the string resource with the URI, using the application instance.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
