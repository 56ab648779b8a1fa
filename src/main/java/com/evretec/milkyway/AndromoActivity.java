/*
 * Abstract base for the app's screens. Subclasses answer the abstract questions, and onCreate asks
 * them in a fixed order to set the layout, adopt the Toolbar and enable Up. An Up tap comes back
 * through onOptionsItemSelected, which treats it as Back, so the screen finishes and returns to
 * whatever lies beneath it rather than starting a parent. ParentChecker lets a subclass base
 * isParentReachable on whether any class named by getParentClassNamesArray can be loaded.
 */
package com.evretec.milkyway;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the screen's layout, makes its Toolbar the action bar and shows
 * Up when a parent screen can be reached or the screen is a detail screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {
    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the screen's layout; called from onCreate.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Fully qualified class names, which ParentChecker tries to load one by one.
     */
    public abstract String[] getParentClassNamesArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup below, or findViewById finds nothing.
        setContentView();

        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }

        // Read after setSupportActionBar so the Up arrow goes on the Toolbar's bar; without a
        // toolbar this is the theme's own bar or null.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && (isParentReachable() || isDetailActivity())) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        } else {
            // With no action bar the title goes to the window instead.
            setTitle(titleId);
        }
    }

    /**
     * Called once a delayed ad may be loaded. Screens that show ads load them here.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether the screen has a parent screen in this build.
     */
    static class ParentChecker {
        /**
         * True when a class named in the screen's parent class names, other than the screen
         * itself, is part of the app.
         */
        boolean isReachable(AndromoActivity activity, String style) {
            // An empty array returns false, and the screen's own class is skipped so it never
            // counts as its own parent.
            for (String className : activity.getParentClassNamesArray()) {
                if (className.equals(activity.getClass().getName())) {
                    continue;
                }
                try {
                    // Loading also initialises the class, and the first loadable name ends the
                    // search.
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException exception) {
                    // Not part of this build.
                }
            }
            return false;
        }
    }
}
