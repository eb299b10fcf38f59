/*
 * Starts the launcher through AppStartTest.startLauncher. Checks that a tap opens the first listed
 * activity and that share and about are handled. Expects ColumnGridLayoutManager to grow its span
 * count on a large screen but not on a normal one.
 */
package com.mivorio.dev908196.app1056479;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void tapOnAnEntryOpensIt() throws Exception {
        final Activity activity = AppStartTest.startLauncher();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // The shadow records started intents instead of launching them, so the tap's start can be
        // read back here.
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery223510.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuSharesTheAppAndShowsAbout() throws Exception {
        final Activity activity = AppStartTest.startLauncher();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.share).isVisible());

        // onOptionsItemSelected returns true for a handled item; the share chooser is then the
        // next started intent.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Intent.createChooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is formatted with the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.about)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /**
     * Lays out a recycler of the given width and 500 px height with a 3-span manager. Then it
     * calls onAttachedToWindow and returns the span count found after that call.
     */
    private static int spanCount(int containerWidth) {
        final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(RuntimeEnvironment.getApplication(), 3);
        final RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        recycler.setLayoutManager(manager);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, containerWidth, 500);
        manager.onAttachedToWindow(recycler);
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-large-mdpi")
    public void columnGridAdaptsOnALargeScreen() {
        // Screen 1200, initial 3: cells of about 400 px.
        assertEquals(3, spanCount(900));
        // At mdpi 1 dp is 1 px; 1600 px at about 400 px a cell gives 4.
        assertEquals(4, spanCount(1600));
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-normal-mdpi")
    public void columnGridKeepsItsCountOnANormalScreen() {
        // Same width as the large-screen case, yet the count stays at its initial 3.
        assertEquals(3, spanCount(1600));
    }
}
