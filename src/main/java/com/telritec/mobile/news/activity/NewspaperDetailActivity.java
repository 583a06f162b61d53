package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.entity.enums.NewspaperStatus;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.manager.replica.ReaderManager;

/**
 * Detail of a newspaper (opened from a kiosk link): the newspaper in the header, with its button
 * to download or read it, and its supplements in the list. The newspaper opens in the reader at
 * the page of {@link #EXTRA__PAGE}.
 */
public class NewspaperDetailActivity extends SupplementsActivity {

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;
    public static String TAG = NewspaperDetailActivity.class.getSimpleName();

    /**
     * Intent extra key of the page to open, counted from 1. The newspaper comes under
     * {@link #EXTRA__NEWSPAPER}.
     */
    public static final String EXTRA__PAGE = "extra.page";

    private int mPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPage = getIntent().getExtras().getInt(EXTRA__PAGE);
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    /**
     * As in AbstractStoreActivity, with the page for the newspaper of the detail. A supplement
     * opens at its first page.
     */
    @Override
    public void onWorkflowSuccess(REPNewspaper newspaper, NewspaperStatus status) {
        if (NewspaperStatus.OK != status) {
            refreshView();
        }

        if (ReaderManager.isOpenreader()) {
            Intent intent = new Intent(this, ReaderActivity.class);
            Bundle args = new Bundle();
            args.putString(ReaderActivity.EXTRA__NEWSPAPER_ID, newspaper.getId());
            if (newspaper.equals(mNewspaperDaily)) {
                args.putInt(ReaderActivity.EXTRA__NEWSPAPER_PAGE, mPage);
            }
            intent.putExtras(args);
            startActivity(intent, ReaderActivity.NAVIGATION_TYPE);
        }
    }
}
