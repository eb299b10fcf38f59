package com.mivorio.dev908196.app1056479;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: applies the theme, sets the content view through
 * setupContentView(), and on setupViews() the title and the up button.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Decides whether an activity shows ads; the ad type "none" shows none.
     */
    public static class AdHelper {
        public boolean shouldShow(Activity activity, String adType) {
            return !"none".equals(adType);
        }
    }

    /**
     * Set by a subclass whose deferred setup has finished, so that completeSetup runs.
     */
    protected boolean deferredSetupDone;
    protected boolean transitionsEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setupContentView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldShowAds()) {
            refreshAds();
        }
    }

    protected abstract void setupContentView();

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();

    protected void setupViews() {
        setTitle(getActivityTitle());
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showsHomeButton());
        }
    }

    protected void completeSetup() {
        setupViews();
    }

    protected boolean requiresDeferredSetup(Activity activity) {
        return false;
    }

    protected boolean shouldShowAds() {
        return false;
    }

    public void refreshAds() {
    }

    protected boolean showsHomeButton() {
        return isContentActivity();
    }

    protected String getActivityName() {
        return getActivityTitle();
    }

    protected boolean isContentActivity() {
        return false;
    }

    protected String getContentType() {
        return null;
    }

    /**
     * Public, as the framework's hidden method that this overrides. Other activities keep their
     * theme; a content activity with a content type (such as "Photo") gets the dark detail theme,
     * any other content activity the plain one.
     */
    @Override
    public int getThemeResId() {
        if (!isContentActivity()) {
            return super.getThemeResId();
        }
        return getContentType() != null ? R.style.DetailOverrides_UnpinnedWithBackgroundImage
                : R.style.DetailOverrides_UnpinnedNoImage;
    }
}
