/*
 * Skeleton activity that lays out the usual sections of a screen: constants, fields, creation,
 * menu handling, lifecycle callbacks, actions, listeners and helpers. Each lifecycle override only
 * forwards to AppCompatActivity. onCreate sets no content view, so the screen has no layout of its
 * own, and its options menu has no items.
 */
package com.telritec.mobile.common.template;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityTemplate extends AppCompatActivity {

    /**
     * Log tag equal to the simple class name.
     */
    public static String TAG = ActivityTemplate.class.getSimpleName();
    //*********************************************************************
    //          CONSTANTS
    //*********************************************************************
    public static final String EXTRA__MY_EXTRA = "extra.my_extra";

    // FRAGMENT TAGS
    public static final String FRAGMENT__MY_FRAG = "fragment.my_frag";
    /**
     * Bundle key for a value in the saved instance state.
     */
    private static final String STATE__MY_SAVED_INSTANCE_STATE1 = "state.my_saved_instance_state";
    //*********************************************************************
    //          VARIABLES
    //*********************************************************************

    private TextView mTextViewTitle;

    private boolean mBool1;
    private boolean mBool2;

    private View mView;
    private Adapter mAdapter;

    //*********************************************************************
    //          INIT
    //*********************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calling super is required, because the framework throws if an activity's onCreate does
        // not reach the Activity implementation.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false for unhandled items lets the framework continue normal processing, for
        // example offering the item to attached fragments.
        switch (item.getItemId()) {

            // Handle item selection
            default:
                return false;
        }
    }

    //*********************************************************************
    //          LIFE CYCLE
    //*********************************************************************

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Called instead of creating a new instance when the activity is relaunched with flags
        // such as singleTop. getIntent still returns the original intent unless setIntent is
        // called.
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super saves the view hierarchy state, so any extra values put into outState must be
        // added alongside this call, not in place of it.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart, and only when there is saved state to restore.
        super.onRestoreInstanceState(savedInstanceState);
    }

    //==============================================
    //          ORIENTATION CHANGE
    //==============================================

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for configuration changes the manifest lists in configChanges; for any other
        // change the activity is recreated instead.
        super.onConfigurationChanged(newConfig);
    }

    //==============================================
    //          MENU
    //==============================================

    private boolean menuHome() {
        return true;
    }

    //==============================================
    //          ACTIONS
    //==============================================

    private void meth1() {
    }

    private void meth2() {
    }

    //==============================================
    //          LISTENERS
    //==============================================

    private class MyClass implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    //*********************************************************************
    //          HELPERS
    //*********************************************************************

    protected boolean menu1() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menuAux) {
        // Returning true makes the options menu display. Nothing is inflated, so the menu is
        // empty.
        return true;
    }
}
