/*
 * Skeleton fragment with the same sections as the activity skeleton, plus a newInstance factory
 * that stores its input in the arguments bundle. It creates no view of its own. Its lifecycle and
 * menu overrides only forward to Fragment, and it reports every menu item as unhandled.
 */
package com.telritec.mobile.common.template;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentTemplate extends Fragment {


    //*********************************************************************
    //          CONSTANTS
    //*********************************************************************
    public static String TAG = FragmentTemplate.class.getSimpleName();
    /**
     * Bundle key for a value in the saved instance state.
     */
    private static final String STATE__MY_SAVED_INSTANCE_STATE1 = "state.my_saved_instance_state";

    public static final String EXTRA__MY_EXTRA = "extra.my_extra";

    // FRAGMENT TAGS
    public static final String FRAGMENT__MY_FRAG = "fragment.my_frag";

    /**
     * Argument key under which newInstance stores its boolean; it is read back with
     * getArguments().getBoolean(ARG__1).
     */
    public static final String ARG__1 = "extra.arg1";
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

    public static FragmentTemplate newInstance(final boolean myBool) {
        // A factory is needed because the system recreates fragments through the no-argument
        // constructor and restores only the arguments bundle. Values passed any other way are lost
        // on recreation.
        final FragmentTemplate fragment = new FragmentTemplate();
        final Bundle args = new Bundle();
        args.putBoolean(ARG__1, myBool);
        // Set right after construction, before the fragment is added anywhere, when setting
        // arguments is always allowed.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super must run, because Fragment checks that its own onCreate was reached.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning null gives a fragment with no UI, so getView stays null.
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menuAux, MenuInflater menuInflater) {
        // Fragment calls this only after setHasOptionsMenu(true) has been called on it.
        super.onCreateOptionsMenu(menuAux, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false passes unhandled items on to other handlers.
        switch (item.getItemId()) {

            // Handle item selection
            default:
                return false;
        }
    }
    //==============================================
    //          ORIENTATION CHANGE
    //==============================================

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Received from the host activity while the fragment is attached.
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
}
