/*
 * Finds the launcher activity by resolving the package's MAIN/LAUNCHER intent rather than naming a
 * class, so the test follows the manifest. DashboardTest reuses both helpers.
 */
package com.mivorio.dev908196.app1056479;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as the README runs it: the manifest's MAIN/LAUNCHER activity comes up and
 * lists its entries, which it prints with its title.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Activity startLauncher() throws ClassNotFoundException {
        final Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own manifest.
        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        final List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one match is required; zero or several fail here, before any class is loaded.
        assertEquals(1, launchers.size());
        final String name = launchers.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // grid has laid out its rows.
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    static List<String> entries(Activity activity) {
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        final List<String> entries = new ArrayList<>();
        // Only children the recycler has laid out are read, so rows scrolled off screen would be
        // missing.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Rows are simple_list_item_1 views, so each child is a TextView.
            entries.add(((TextView) recycler.getChildAt(i)).getText().toString());
        }
        return entries;
    }

    @Test
    public void launcherComesUpAndListsItsEntries() throws Exception {
        final Activity activity = startLauncher();
        final List<String> entries = entries(activity);
        // Printed so that the run shows the title and entries on the console.
        System.out.println("Title: " + activity.getTitle());
        for (String entry : entries) {
            System.out.println("  " + entry);
        }
        assertTrue(activity instanceof DashboardActivity);
        assertEquals("Train Photos", activity.getTitle().toString());
        assertEquals(List.of("Trains"), entries);
    }
}
