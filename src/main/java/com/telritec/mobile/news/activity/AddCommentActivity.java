/*
 * Screen for adding a comment to an article: it shows its layout, reads the article from the
 * intent and opens with push navigation. It closes itself when the toolbar home button is pressed.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIArticle;

public class AddCommentActivity extends AbstractBaseActivity {

    public static String TAG = AddCommentActivity.class.getSimpleName();

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainView(R.layout.activity_add_comment);

        // The intent must carry extras; getExtras() returns null otherwise and this line throws.
        final DPIArticle article = getIntent().getExtras().getParcelable("extra.article");

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar up arrow finishes the activity.
            case android.R.id.home:
                return menuOnBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes activity
     *
     * @return true.
     */
    public boolean menuOnBackPressed() {
        finish();
        return true;
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }
}
