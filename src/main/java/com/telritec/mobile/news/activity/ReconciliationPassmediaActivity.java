/*
 * Asks the user to confirm a Passmedia reconciliation for a uid handed in through newIntent.
 * onCreate reads the uid from the extras before wiring the view; if it is missing the screen
 * closes and the main news activity is shown. The button posts through PassmediaManager and closes
 * the screen only when that call returns normally; any exception goes to ExceptionHelper and the
 * screen stays open. The remaining overrides set layouts, theme and popup behaviour for the base
 * class.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.manager.PassmediaManager;

public class ReconciliationPassmediaActivity extends AbstractAdaptivePopupActivity {

    public static String TAG = ReconciliationPassmediaActivity.class.getSimpleName();
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    private final static String EXTRA__UID = "extra.uid";

    private String mUid;

    //////////////////////////
    // Builder
    //////////////////////////

    public static Intent newIntent(Context context, String uid) {
        // Callers should build the launch intent here so the uid is stored under the key getExtras
        // reads.
        final Intent intent = new Intent(context, ReconciliationPassmediaActivity.class);
        intent.putExtra(EXTRA__UID, uid);
        return intent;
    }

    //////////////////////////
    // Overriding
    //////////////////////////

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the click listener can use mUid; on a missing uid onError finishes the
        // activity, but the rest of onCreate still runs and builds the views.
        getExtras();

        final TextView description = getMainView().findViewById(R.id.textView_text);
        description.setText(PassmediaManager.configureReconciliationText(this));

        // The button's text is set on the view found inside layout_button, while the listener
        // below is attached to the first button_passmedia found in the whole main view.
        final Button postButton = getMainView().findViewById(R.id.layout_button).findViewById(R.id.button_passmedia);
        postButton.setText(getString(R.string.reconcialiationPassmedia_button_text));
        getMainView().findViewById(R.id.button_passmedia).setOnClickListener(v -> {
            try {
                PassmediaManager.makeSimplePost(getActivity(), mUid);
                // Runs only if makeSimplePost returns without throwing; an exception skips this
                // finish and the screen stays open.
                finish();
            } catch( Exception e ) {
                ExceptionHelper.handleException(TAG, e, true, e.getMessage());
            }
        });
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        // Smartphones push the screen while other devices present it, so the NAVIGATION_TYPE
        // constant above does not reflect tablets.
        return isSmartphone() ? NavigationActivityType.PUSH : NavigationActivityType.PRESENT;
    }

    @Override
    public boolean hasPopupContentScrollView() {
        return true;
    }

    @Override
    public boolean hasPopupDefaultPadding() {
        return false;
    }

    @Override
    public int getActivityTitleResId() {
        // Zero gives the base class no title resource.
        return 0;
    }

    @Override
    public ActivityTheme getActivityTheme() {
        return ActivityTheme.DEFAULT;
    }

    @Override
    public int getSmartphoneLayoutResId() {
        return R.layout.activity_reconciliation_passmedia_activity;
    }

    @Override
    public int getPopupLayoutResId() {
        return R.layout.include_reconciliation_passmedia;
    }

    @Override
    public int getBackgroundColorResId() {
        return R.color.screen__bgColor;
    }

    //////////////////////////
    // Utils
    //////////////////////////

    public void getExtras() {
        Bundle extras = getIntent().getExtras();
        // Both a missing bundle and a bundle without the key are handled the same way by onError.
        if(extras != null && extras.containsKey(EXTRA__UID)) {
            mUid = extras.getString(EXTRA__UID);
        } else {
            onError();
        }
    }

    private void onError() {
        finish();
        // The main news activity is opened after finish, so the user lands there instead of on the
        // screen below.
        AppHelper.displayMainNewsActivity(getActivity());
    }
}
