/*
 * Base for dashboard screens. In onCreate it either hides the action bar title or finds this
 * activity's index in the list of activity classes, then starts ad loading. Its menu adds a share
 * action, and any other item goes to MenuActionHandler. Subclasses decide whether the action bar
 * is hidden and whether the screen has an ad layout.
 */
package com.mivorio.dev908196.app1056479;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView headerImage;

    /**
     * -1 means no match, and onCreate fills it in only when the action bar is shown.
     */
    int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hidesActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        } else {
            if (selectedIndex == -1) {
                // Entries are names relative to the package: an entry "X" matches the class
                // package + ".X". The first match wins, and with none the index stays -1.
                String[] names = getActivityClasses();
                String name = getClass().getName();
                String prefix = getPackageName() + ".";

                for (int i = 0, n = names.length; i < n; i++) {
                    if (name.equals(prefix + names[i])) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }

        // Ads load only for layouts that have an ad area, but the creation notice goes to
        // AdManager on every create.
        if (hasAdLayout()) {
            AdManager.loadAds();
        }

        AdManager.onActivityCreated();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headerImage != null) {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected abstract boolean hidesActionBar();

    protected abstract boolean hasAdLayout();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if(menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the menu is inflated.
        MenuItem shareOption = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareOption!= null) {
            shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareOption.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.share) {
            this.startActivity(DeviceUtils.createShareIntent(this));
            return true;
        } else {
            // Returns true if MenuActionHandler handles the item, and otherwise falls back to the
            // superclass result.
            return MenuActionHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
    }
}
