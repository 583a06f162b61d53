/*
 * Section adapter that behaves like DefaultBaseAdapter except for the elections widget. Both
 * constructors pass their arguments straight to the parent. The elections widget becomes a button
 * titled with the widget's title. Tapping it opens ElectionButtonsActivity, passing the widget in
 * a bundle and using that activity's navigation type.
 */
package com.telritec.mobile.news.be.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.ElectionButtonsActivity;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.adapter.section.DefaultBaseAdapter;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;

/**
 * Customised widget adapters
 */
public class BEBaseAdapter extends DefaultBaseAdapter {

    /**
     * Class constructor
     * @param activity
     * @param useLeftPadding
     * @param recyclerView
     * @param section
     * @param isElectionV2
     */
    public BEBaseAdapter(final Activity activity, final Boolean useLeftPadding, final RecyclerView recyclerView, final DPISection section, final Boolean isElectionV2) {
        // Uses the parent's constructor without hideDate, so the parent's default for that setting
        // applies.
        super(activity, useLeftPadding, recyclerView, section, isElectionV2);
    }

    /**
     * Class constructor
     * @param activity
     * @param useLeftPadding
     * @param recyclerView
     * @param section
     * @param isElectionV2
     * @param hideDate
     */
    public BEBaseAdapter(final Activity activity, final Boolean useLeftPadding, final RecyclerView recyclerView, final DPISection section, final Boolean isElectionV2, final Boolean hideDate) {
        // Same as the other constructor, but also passes hideDate through.
        super(activity, useLeftPadding, recyclerView, section, isElectionV2, hideDate);
    }

    /**
     * Display the election button view widget for BE
     */
    @Override
    protected void displayWidgetElections(final AbstractSectionAdapter.ViewHolderWidgetElections widgetElectionsHolder, final DPIWidget widget) {
        // The title is set every time a holder is bound, so a recycled holder shows the title of
        // its current widget.
        widgetElectionsHolder.button.setText(widget.getTitle());
        // The listener captures this widget, so each tap sends the widget bound at display time.
        // The tap needs mActivity to be an AbstractBaseActivity, or the cast throws a
        // ClassCastException.
        widgetElectionsHolder.button.setOnClickListener(view -> {
            Intent electionIntent = new Intent(mActivity, ElectionButtonsActivity.class);

            final Bundle bundle = new Bundle();
            // The widget goes into the bundle as a Parcelable under the key extra.widget; the
            // receiving screen has to read that same key.
            bundle.putParcelable("extra.widget", widget);

            // The extras are added before the start call, so the new screen receives the widget
            // along with the intent.
            electionIntent.putExtras(bundle);
            // Start next activity
            ((AbstractBaseActivity) mActivity).startActivity(electionIntent, ElectionButtonsActivity.NAVIGATION_TYPE);
        });
    }
}
