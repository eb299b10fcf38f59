/*
 * Robolectric tests of the photo viewer. Before each test it is opened from the index by a tap on
 * thumbnail 2, so its pager starts at position 2, the blue train. They check the page title, image
 * and caption visibility, the caption toggle across recreation, sharing through the file provider,
 * the wallpaper chooser, and how AspectRatioImageView measures. The page helpers reach each page's
 * root view through the adapter's fragments list, unwrapping each entry with get(). Assertions
 * stay on positions 1 to 3, the current page and its neighbours.
 */
package com.mivorio.dev908196.app1056479;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;

/**
 * The photo viewer, opened by a tap on the third thumbnail of the index.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * Kept across the test so the activity can be recreated and the new instance fetched through
     * get().
     */
    private ActivityController<Gallery223510_Content> controller;

    @Before
    public void openThirdPhoto() throws Exception {
        // Same inline AsyncTask executor as in PhotoIndexTest, so page photos are decoded during
        // setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final Gallery223510 index = PhotoIndexTest.openIndex();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();
        final Intent intent = shadowOf(index).getNextStartedActivity();
        // Built from the tap's own intent so that index_position 2 reaches the viewer.
        controller = Robolectric.buildActivity(Gallery223510_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View page(Gallery223510_Content viewer, int position) {
        // Root view of the page fragment at the given pager position.
        return viewer.adapter.fragments.get(position).get().getView();
    }

    private static int visibility(Gallery223510_Content viewer, int position, int id) {
        return page(viewer, position).findViewById(id).getVisibility();
    }

    @Test
    public void opensAtTheTappedPhoto() {
        final Gallery223510_Content viewer = controller.get();
        assertEquals(2, viewer.pager.getCurrentItem());
        // Position 2 shows the third photo, whose title is "Blue train".
        assertEquals("Blue train", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
        assertTrue(((ImageView) page(viewer, 2).findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable);
        // The blue train has no caption: it stays hidden, while its neighbour's shows.
        assertEquals(View.GONE, visibility(viewer, 2, R.id.caption));
        assertEquals(View.VISIBLE, visibility(viewer, 1, R.id.caption));
    }

    @Test
    public void captionsToggleOnLoadedPagesAndSurviveRecreation() {
        // Turning captions off must hide the panel on every page already created, not just the
        // visible one.
        assertTrue(controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        for (int position = 1; position <= 3; position++) {
            assertEquals(View.GONE, visibility(controller.get(), position, R.id.captionPanel));
        }
        // After recreation the pager must return to position 2 and the captions must stay hidden,
        // so both are saved with the activity's state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, controller.get().pager.getCurrentItem());
        assertEquals(View.GONE, visibility(controller.get(), 2, R.id.captionPanel));

        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // A second toggle shows the panel again.
        assertEquals(View.VISIBLE, visibility(controller.get(), 2, R.id.captionPanel));
    }

    @Test
    public void shareHandsOnACopyThroughTheFileProvider() throws Exception {
        final Gallery223510_Content viewer = controller.get();
        // A long press on the page opens the context menu, whose Share is group 3.
        assertTrue(page(viewer, 2).isLongClickable());
        // The share uses the current page's photo (blue_train.jpg), not the id, which is 0 here.
        assertTrue(viewer.onContextItemSelected(PhotoIndexTest.contextItem(3, 0)));
        final Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant, the app picked in the chooser could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the file provider's, so a copied file is shared, unlike the asset URIs
        // used by the index.
        assertEquals("com.mivorio.dev908196.app1056479.provider", uri.getAuthority());
        try (InputStream in = viewer.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(PhotoIndexTest.asset("blue_train.jpg"), in.readAllBytes());
        }
    }

    @Test
    public void setAsWallpaperStartsTheChooser() {
        // Granting up front skips the rationale and the request, so the chooser starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Gallery223510_Content viewer = controller.get();
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
        final Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
    }

    /**
     * Builds a 400x400 FrameLayout with id recycler, which the view finds through parentViewId and
     * uses as the base for its ratio caps. The bitmap supplies the photo's size, and a height of 0
     * is measured as UNSPECIFIED, like a row in a vertical list. Returns the measured width and
     * height.
     */
    private static int[] measure(int flags, float ratio, int width, int height, int photoWidth, int photoHeight) {
        final FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(R.id.recycler);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        final AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratioFlags, String.valueOf(flags))
                .addAttribute(R.attr.parentViewId, "@id/recycler")
                .addAttribute(R.attr.widthRatio, String.valueOf(ratio))
                .addAttribute(R.attr.heightRatio, String.valueOf(ratio))
                .build();
        final AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs);
        ancestor.addView(view);
        view.setImageBitmap(Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, height == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Traces: a 200x100 photo in a 100x100 box scales to width 100, giving height 100*100/200 =
     * 50. A 600x400 photo 300 wide gives height 300*400/600 = 200, and 200 high gives width
     * 200*600/400 = 300. A ratio of 0.5 limits the box to 0.5*400 = 200 px, into which a 200x100
     * photo fits unscaled.
     */
    @Test
    public void aspectRatioImageViewMeasuresByItsFlagsAndAncestor() {
        // Both flags: fits the box and keeps the photo's ratio.
        assertArrayEquals(new int[]{100, 50}, measure(3, 1f, 100, 100, 200, 100));
        // In a vertical list the height is unspecified (0): the width alone sets the scale.
        assertArrayEquals(new int[]{100, 50}, measure(3, 1f, 100, 0, 200, 100));
        // Width only: the height follows the width.
        assertArrayEquals(new int[]{300, 200}, measure(1, 1f, 300, 900, 600, 400));
        // Height only: the width follows the height.
        assertArrayEquals(new int[]{300, 200}, measure(2, 1f, 900, 200, 600, 400));
        // Half of the 400 px ancestor caps a 1000 px box.
        assertArrayEquals(new int[]{200, 100}, measure(3, 0.5f, 1000, 1000, 200, 100));
    }
}
