/*
 * Opens a pushed screen for one DPISection taken from the intent extras, with a toolbar showing
 * the section's title and color and the section's fragment placed in R.id.container. Missing
 * extras close the activity, and a missing section shows the network error view instead.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.helper.dpi.SectionHelper;

/**
 * Displays the section passed in the extras.
 */
public class LiveActivity extends AbstractBaseActivity
{

    /**
     * The keys for defining params.
     */
    public static final String EXTRA__SECTION = "extra.section";

    /**
     * The constant TAG.
     */
    public static String TAG = LiveActivity.class.getSimpleName();

    /**
     * The navigation mode for this activity
     */
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;
    /**
     * The section related to the activity.
     */
    protected DPISection          mSection;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set before any check, so the main view exists on every path below, including the error
        // path.
        setMainView(R.layout.activity_abstract_section);

        Bundle extras = getIntent().getExtras();

        if (extras == null)
        {
            // The return stops the rest of setup, since extras is read right after.
            finish();
            return;
        }

        mSection = extras.getParcelable(EXTRA__SECTION);

        if (mSection == null)
        {
            displayNetworkErrorView();
        }
        else
        {
            drawToolbar(false, true, mSection.getTitle(), mSection.getColor());
            // On recreation the fragment manager restores the earlier fragment itself; adding only
            // on a fresh start keeps a second copy out of the container.
            if (savedInstanceState == null)
            {
                getSupportFragmentManager().beginTransaction().add(R.id.container, SectionHelper.getSectionFragment(mSection, 1)).commit();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected NavigationActivityType getNavigationActivityType()
    {
        return NAVIGATION_TYPE;
    }
}
