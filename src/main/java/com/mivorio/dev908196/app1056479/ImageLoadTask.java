package com.mivorio.dev908196.app1056479;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset photo in the background and caches it. The photo is set on the view only
 * while the view's tag still holds this path: a recycled view waits for another one.
 */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {

    private final WeakReference<ImageView> viewRef;
    private final String path;
    private final Resources resources;

    public ImageLoadTask(ImageView view, String path) {
        this.viewRef = new WeakReference<>(view);
        this.path = path;
        this.resources = view.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loaders) {
        try (InputStream in = resources.getAssets().open(path)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            loaders[0].put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        final ImageView view = viewRef.get();
        if (drawable != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
