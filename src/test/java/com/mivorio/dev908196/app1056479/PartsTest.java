/*
 * Tests smaller parts on their own: when InterstitialHelperBase runs a pending action for each
 * state, the event count it stores, and how its audio receiver treats pauses. Also covers the
 * adaptive grid's bounds, the Glide module in the manifest and an AudioItem's trip through a
 * Parcel.
 */
package com.mivorio.dev908196.app1056479;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * A stub where every ad check returns one flag, so an ad is either fully available or absent,
     * with a fixed state.
     */
    private static final class Interstitial extends InterstitialHelperBase {
        final boolean ad;
        final int state;

        Interstitial(boolean ad, int state) {
            this.ad = ad;
            this.state = state;
        }

        @Override protected boolean canShow() { return ad; }
        @Override protected void load() { }
        @Override protected boolean isReady() { return ad; }
        @Override protected boolean hasAd() { return ad; }
        @Override protected boolean showAd(Activity context) { return ad; }
        @Override protected int getState() { return state; }
    }

    /** Runs show, then onAdFailed, then onAdClosed; returns how many runs each step added. */
    private static String runs(boolean ad, int state) {
        final int[] count = {0};
        final Interstitial interstitial = new Interstitial(ad, state);
        final boolean shown = interstitial.show(() -> count[0]++);
        final StringBuilder runs = new StringBuilder().append(shown).append(' ').append(count[0]);
        // The failure and close calls come after show, to see which step runs the action and that
        // no later step runs it again.
        interstitial.onAdFailed();
        runs.append(count[0]);
        interstitial.onAdClosed();
        return runs.append(count[0]).toString();
    }

    @Test
    public void interstitialRunsThePendingActionOnceByItsState() {
        // The digits are the run count after show, after the failure and after the close: 111
        // means one run during show and none later.
        assertEquals("true 111", runs(true, InterstitialState.RUN_BEFORE_SHOW));
        assertEquals("true 111", runs(true, InterstitialState.RUN_AFTER_SHOW));
        // Here the failure adds no run, and the close runs the action.
        assertEquals("true 001", runs(true, InterstitialState.RUN_ON_CLOSE));
        // The failure runs it, and the close that follows adds none.
        assertEquals("true 011", runs(true, InterstitialState.RUN_ON_CLOSE_OR_FAIL));
        // Without an ad the action runs at once, whatever the state.
        assertEquals("false 111", runs(false, InterstitialState.RUN_ON_CLOSE));
        assertEquals("false 111", runs(false, InterstitialState.RUN_BEFORE_SHOW));
    }

    @Test
    public void pickEventCountStoresACountFromTwoToFour() {
        final Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 20; i++) {
            final int count = InterstitialHelperBase.pickEventCount(context);
            // Each of 20 calls must give a count from 2 to 4, equal to the one just stored. A
            // count that wasn't stored reads as 0 and fails.
            assertTrue(count >= 2 && count <= 4);
            assertEquals(count, context.getSharedPreferences("com.mivorio.dev908196.app1056479.interstitial",
                    Context.MODE_PRIVATE).getInt("interstitialAdEventCount", 0));
        }
    }

    @Test
    public void audioReceiverKeepsOnlyTheFirstPause() {
        final InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        final Context context = RuntimeEnvironment.getApplication();
        final AudioItem kept = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        // The static fields are set directly, to put the receiver in a wait with a pending item.
        InterstitialHelperBase.awaitingAudio = true;
        InterstitialHelperBase.pendingAudio = kept;
        // An intent with another action is ignored even though it reports a pause, and a Playing
        // state changes nothing.
        receiver.onReceive(context, new Intent("other").putExtra("", "Paused"));
        receiver.onReceive(context, new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.awaitingAudio);
        assertSame(kept, InterstitialHelperBase.pendingAudio);

        // The first pause takes the pending item (none travels with this one) and ends the wait.
        receiver.onReceive(context, new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.awaitingAudio);
        assertNull(InterstitialHelperBase.pendingAudio);
        InterstitialHelperBase.pendingAudio = kept;
        // With the wait over, a further pause leaves pendingAudio as the test set it.
        receiver.onReceive(context, new Intent("").putExtra("", "Paused"));
        assertSame(kept, InterstitialHelperBase.pendingAudio);
    }

    @Test
    public void adaptiveGridKeepsItsSpanCountWithinItsBounds() {
        final AdaptiveGridLayoutManager grid = new AdaptiveGridLayoutManager(RuntimeEnvironment.getApplication(),
                2, 5, 300, 0.8f, 1.2f, true);
        // 100 px: 100 / 300 is 0, raised to 1. 50 px cells are below 240, and 100 is not above
        // 360, so 1, clamped up to the minimum 2.
        assertEquals(2, grid.computeSpanCount(100));
        assertEquals(4, grid.computeSpanCount(1000));
        // 5000 px: 16 cells, then 17, since 294 px is at least 240, and 294 is not above 360;
        // clamped down to the maximum 5.
        assertEquals(5, grid.computeSpanCount(5000));
        // 700 px: 2 cells of 350 px are wider than 1.1 of 300, so 3.
        assertEquals(3, new AdaptiveGridLayoutManager(RuntimeEnvironment.getApplication(),
                1, 5, 300, 1f, 1.1f, true).computeSpanCount(700));
    }

    @Test
    public void glideAppliesTheManifestsModule() {
        final Context context = RuntimeEnvironment.getApplication();
        // ManifestParser reads the GlideModule entries from the manifest's meta-data; exactly one
        // is expected.
        final List<GlideModule> modules = new ManifestParser(context).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
        final Glide glide = Glide.get(context);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(glide, "decodeFormat"));
    }

    @Test
    public void audioItemSurvivesAParcel() {
        final Parcel parcel = Parcel.obtain();
        AudioItem.CREATOR.createFromParcel(parcel).writeToParcel(parcel, 0);
        final int written = parcel.dataPosition();
        parcel.setDataPosition(0);
        assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
        // The item read from the empty parcel was written back into it. Reading it again must stop
        // where that write ended, so fields are read in the same number and size as written.
        assertEquals(written, parcel.dataPosition());
        parcel.recycle();
    }
}
