package com.mivorio.dev908196.app1056479;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.ViewConfiguration;

/**
 * The option menu items that every screen shares.
 */
public final class MenuActionHandler {

    /**
     * Menu modes: the overflow items sit behind the device's menu key, or in the action bar.
     */
    public static final int MENU_MODE_KEY = 0;
    public static final int MENU_MODE_ACTION_BAR = 1;

    private MenuActionHandler() {
    }

    public static int initialize(Activity activity) {
        return ViewConfiguration.get(activity).hasPermanentMenuKey() ? MENU_MODE_KEY : MENU_MODE_ACTION_BAR;
    }

    /**
     * Returns true when the item was one of the shared ones.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            String version;
            try {
                version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = "";
            }
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(activity.getString(R.string.about_version, version))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return true;
        }
        return false;
    }
}
