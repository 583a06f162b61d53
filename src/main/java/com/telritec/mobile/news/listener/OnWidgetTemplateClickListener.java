/*
 * Forwards a click to the callback as a widget selection, using the DPIArticle stored in the
 * clicked view's tag.
 */
package com.telritec.mobile.news.listener;

import android.view.View;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.interfaces.ISectionTemplateAdapter;

/**
 * Listener used to launch widget.
 *
 */
public class OnWidgetTemplateClickListener implements View.OnClickListener {

    private ISectionTemplateAdapter mCallback;

    /**
     * Constructor of OnWidgetTemplateClickListener.
     *
     * @param callback ISectionTemplateAdapter
     */
    public OnWidgetTemplateClickListener(ISectionTemplateAdapter callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must hold a DPIArticle or be null, and a null tag makes the click do
        // nothing.
        DPIArticle widget = (DPIArticle) v.getTag();

        if (widget != null) {
            mCallback.onWidgetSelected(widget);
        }
    }

}
