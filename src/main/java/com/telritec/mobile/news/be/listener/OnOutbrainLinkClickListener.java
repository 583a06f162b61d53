/*
 * Click handler for one Outbrain recommendation. On each click it asks the Outbrain SDK for the
 * recommendation's URL and passes it to UriHelper.redirect, with the activity given at
 * construction and false as the third argument.
 */
package com.telritec.mobile.news.be.listener;

import android.app.Activity;
import android.view.View;

import com.telritec.mobile.news.helper.communication.UriHelper;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Outbrain;

public class OnOutbrainLinkClickListener implements View.OnClickListener {

    private Activity mActivity;
    private OBRecommendation mRecommendation;


    public OnOutbrainLinkClickListener(Activity activity, OBRecommendation recommendation) {
        this.mActivity = activity;
        mRecommendation = recommendation;
    }

    @Override
    public void onClick(View v) {
        UriHelper.redirect(mActivity, Outbrain.getUrl(mRecommendation), false);
    }
}
