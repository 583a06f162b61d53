package com.telritec.mobile.news.helper.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.telritec.mobile.common.helper.ui.WindowHelper;
import com.telritec.mobile.common.manager.AppConfigurator;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.manager.ThemeManager;
import com.google.android.material.appbar.AppBarLayout;

/**
 * This class is a helper to configure the toolbar for our cases
 */
public class ToolbarHelper {

    /**
     * Configures the toolbar and status bar for an activity. mHideToolbarTitle takes precedence:
     * when true, the logo is shown even if a title is given. A null title also shows the logo,
     * while an empty string shows an empty title. The toolbar layout must contain textView_toolbar
     * and imageView_logo.
     */
    public static void setUniversalToolbarTheme(final Activity context, @Nullable AppBarLayout appBarLayout,
                                                ActionBar actionBar, Toolbar toolbar, boolean mHideToolbarTitle,
                                                boolean showBackButton, String toolbarTitle, String className) {

            // Define the title of toolbar
        actionBar.setDisplayHomeAsUpEnabled(showBackButton);
        if (mHideToolbarTitle) {
            displayToolbarLogo(toolbar, actionBar);
        } else {
            // if toolbar title is not define, show logo
            if (toolbarTitle != null) {
                displayToolbarTitle(context, toolbar, toolbarTitle);
            } else {
                displayToolbarLogo(toolbar, actionBar);
            }
        }
        // Update toolbar color
        toolbar.setBackgroundColor(ThemeManager.getToolbarBackgroundColor(context, className));
        // Set theme for toolbar (Toolbar Light or Toolbar Dark)
        if (appBarLayout != null) {
            // Compares against the app-level AppConfigurator in the news package, not the imported
            // common one whose enum is used.
            if (AppConfigurator.AppTheme.DARK
                    == com.telritec.mobile.news.app.AppConfigurator.getGeneralDesignTheme(context)) {
                // The theme is applied to the AppBarLayout's context, which is typically the
                // hosting activity.
                appBarLayout.getContext().setTheme(R.style.AppTheme_ToolbarDark);
            } else {
                appBarLayout.getContext().setTheme(R.style.AppTheme_ToolbarLight);
            }
        }
        // Update status bar color
        WindowHelper.setStatusBarColor(context, ThemeManager.getStatusBackgroundColor(context, className));
    }

    /**
     * Show logo instead of a title in the Toolbar
     */
    private static void displayToolbarLogo(final Toolbar toolbar, final ActionBar actionBar) {
        // Clearing the built-in title and disabling it keeps only the custom logo visible.
        toolbar.setTitle("");
        actionBar.setDisplayShowTitleEnabled(false);
        // The custom views are looked up by id. A toolbar without them throws NullPointerException
        // here.
        toolbar.findViewById(R.id.textView_toolbar).setVisibility(View.GONE);
        toolbar.findViewById(R.id.imageView_logo).setVisibility(View.VISIBLE);
    }

    /**
     * Show Title in the Toolbar (TextView) instead of the logo
     */
    private static void displayToolbarTitle(Context context, Toolbar toolbar, String toolbarTitle) {
        TextView toolbarTextView;
        // Hide logo and show the title
        toolbarTextView = toolbar.findViewById(R.id.textView_toolbar);
        // The logo and title views are toggled as a pair, the reverse of displayToolbarLogo.
        toolbar.findViewById(R.id.imageView_logo).setVisibility(View.GONE);
        toolbar.findViewById(R.id.textView_toolbar).setVisibility(View.VISIBLE);
        toolbarTextView.setText(toolbarTitle);
        // Update Toolbar font color
        toolbarTextView.setTextColor(ThemeManager.getToolbarTitleFontColor(context));
    }

}
