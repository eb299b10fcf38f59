/*
 * Configures Glide through its module hook. applyOptions makes decoded images prefer ARGB_8888,
 * which uses four bytes per pixel, and registerComponents adds nothing to Glide's own components.
 */
package com.mivorio.dev908196.app1056479;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
        // Glide's own components serve the app.
    }
}
