/*
 * Screen that shows the election buttons layout with a toolbar. On creation it inflates
 * activity_elections_buttons through setMainView, looks up six buttons by their generic ids and
 * stores them in fields. It reports a PUSH navigation type through getNavigationActivityType,
 * using the public NAVIGATION_TYPE constant that callers can also read.
 */
package com.telritec.mobile.news.be.activity;

import android.os.Bundle;
import android.widget.Button;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.be.R;

/**
 * Display all elections buttons.
 */
public class ElectionButtonsActivity extends AbstractBaseActivity {

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Tag for logs **/
    public static String TAG = ElectionButtonsActivity.class.getSimpleName();

    /** Navigation type **/
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // ATTRIBUTES
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private Button mRegionalsElectionButton;
    /**
     * Each election button field is filled only in onCreate, so it is null before that runs.
     */
    private Button mEuropeanElectionButton;
    private Button mFederalesElectionButton;
    private Button mBrusselsElectionButton;
    private Button mWallonieElectionButton;
    private Button mFlandersElectionButton;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // LIFECYCLE
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /*
     * (non-Javadoc)
     * 
     * @see com.telritec.mobile.news.activity.AbstractBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The base activity's onCreate must run first, before setMainView and the view lookups.
        super.onCreate(savedInstanceState);

        // Set content view
        setMainView(R.layout.activity_elections_buttons);
        // The view lookups work only after setMainView has inflated the layout; before that,
        // findViewById finds nothing. The ids map in order: button1 is regional, button2 European,
        // button3 federal, button4 Brussels, button5 Wallonia and button6 Flanders.
        mRegionalsElectionButton = findViewById(R.id.button1);
        mEuropeanElectionButton = findViewById(R.id.button2);
        mFederalesElectionButton = findViewById(R.id.button3);
        mBrusselsElectionButton = findViewById(R.id.button4);
        mWallonieElectionButton = findViewById(R.id.button5);
        mFlandersElectionButton = findViewById(R.id.button6);

        drawToolbar(true, true, null);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    // ---------------------------------
    // Override from AbstractBaseActivity
    // ---------------------------------

    /*
     * (non-Javadoc)
     * 
     * @see com.telritec.mobile.news.activity.AbstractBaseActivity#getNavigationActivityType()
     */
    @Override
    protected NavigationActivityType getNavigationActivityType() {
        // Returns the same constant that callers pass when they start this screen, so both sides
        // use the same navigation type.
        return NAVIGATION_TYPE;
    }
}
