/*
 * Notification settings screen with one general switch for app-level pushes and a switch for each
 * push list, filled from lists saved in preferences. onCreate records the visit date as device
 * information and caches whether system notifications are on. The first resume builds the view;
 * later resumes compare the system state so a change made in system settings is applied. When
 * system notifications are off, an info view with a settings button replaces the lists. Switch
 * listeners send subscription changes to the manager from AccengageManagerFactory, which calls
 * back onReset after resetPushs, and onStop saves the adapter's lists locally.
 */
package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.android.AndroidSettingsHelper;
import com.telritec.mobile.common.widget.FontSwitch;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.DPIPushsList;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.impl.accengage.AccengageManagerImpl;
import com.telritec.mobile.news.factory.interfaces.IAccengageManagerFactory;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.menu.TabBarManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * ThematicsPushsActivity
 */
public class ThematicsPushsActivity extends AbstractMenuActivity implements IAccengageManagerFactory.IAccengageManager {

    /**
     * MENU navigation type, returned by getNavigationActivityType.
     */
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.MENU;
    private FontSwitch mGeneralSwitch;
    private ListView mListView;
    /**
     * Created with an empty list, so onResume's emptiness check works before any data has loaded.
     */
    private ListsAdapter mAdapter = new ListsAdapter();
    /**
     * Cached system-notification state, compared with the manager's current value in
     * fromBackground and flipped whenever the two differ.
     */
    private boolean mIsPushsSystemEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content view
        setMainView(R.layout.activity_thematics_pushs);

        // date of the last view of the notification page
        AccengageManagerFactory.getInstance().updateSingleDeviceInformationWithDate(this, AccengageManagerImpl.DEVICE_INFO_KEY_LAST_NOTIFICATION, new Date());

        // listView & switch
        mListView = (ListView) findViewById(R.id.listView);
        mGeneralSwitch = (FontSwitch) findViewById(R.id.view_notification);

        // toolbar
        drawToolbar(false, true, getString(R.string.activityTitle_thematicsNotifications));

        // system settings
        mIsPushsSystemEnabled = AndroidSettingsHelper.isSystemNotificationsEnabled(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // analytics
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__notifications__view));
        bundle.putString(getString(R.string.analytics__notifications__param__title), "Notifications");
        bundle.putString(getString(R.string.analytics__notifications__param__url), "/notifications");
        bundle.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(this));
        trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, bundle);
        trackGAView(R.string.analytics__notifications__view);

        // custom dimension
        trackCustom("/notifications");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If no lists were ever stored, displayLists never fills the adapter, so every resume runs
        // refreshView again rather than fromBackground.
        if (CollectionUtils.isEmpty(mAdapter.getLists())) {
            // init lists
            refreshView();
        } else {
            // update data
            fromBackground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a non-empty list is saved, so an empty adapter never overwrites lists already
        // stored.
        if (CollectionUtils.isNotEmpty(mAdapter.getLists())) {
            // save push list in locals
            AccengageManagerFactory.getInstance().savePushsListsInLocal(this, mAdapter.getLists());
        }
    }

    @Override
    protected void onWillLoadMenuNews() {
        // do nothing
    }

    @Override
    protected void onCreateForNewsChild() {
        // do nothing
    }

    // ######
    // ACTIVITY RESULT
    // ######
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only request code 4 re-runs the system-state check; results for other codes are
            // ignored here.
            case 4:
                fromBackground();
                break;
        }
    }

    /**
     * This activity is passed as the callback to resetPushs, both in fromBackground and in the
     * general switch listener, so each reset ends by rebuilding the view.
     */
    @Override
    public void onReset() {
        // restart view when reset is complete
        refreshView();
    }

    // ######
    // ACTIVITY INTENT FLAGS
    // ######
    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected void onNetworkAvailable() {
        // check data update
        displayLists();
    }

    @Override
    protected MenuContext getMenuContext() {
        return MenuContext.THEMATICS_PUSHS;
    }

    @Override
    protected boolean hasTabBar() {
        return TabBarManager.getInstance().isTabBarEnabled(this);
    }

    @Override
    protected boolean hasKioskMenuItem() {
        return false;
    }

    @Override
    protected boolean hasMenuDrawer() {
        return true;
    }

    @Override
    protected void onPrepare() {
        // do nothing
    }

    @Override
    protected void onDidLoadMenuNews(int parentId, List<DPISection> sections) {
        // do nothing
    }

    // ######
    // PRIVATE METHODS
    // ######
    private void fromBackground() {
        // Example: system notifications were off at creation; the user turns them on in system
        // settings and comes back. pushState is true, the cached flag false, so the manager is
        // updated, the flag becomes true and resetPushs later leads to onReset. The reverse change
        // calls refreshView, which shows the disabled message, and no change does nothing.
        boolean pushState = AccengageManagerFactory.getInstance().isPushsSystemEnabled(this);
        // detect change
        if (mIsPushsSystemEnabled != pushState) {
            // update flag
            AccengageManagerFactory.getInstance().setSystemPushsEnabled(this, pushState);
            // Since the two values differed, flipping the flag is the same as setting it to
            // pushState.
            mIsPushsSystemEnabled = !mIsPushsSystemEnabled;
            // become enable
            if (pushState) {
                // reset but display contentView after
                AccengageManagerFactory.getInstance().resetPushs(getActivity(), this);
            }
            // become disabled
            else {
                refreshView();
            }
        }
    }

    /**
     * Asks the manager rather than reading the cached flag, so it reflects the value just stored
     * in fromBackground.
     */
    private void refreshView() {
        // display lists
        if (AccengageManagerFactory.getInstance().isPushsSystemEnabled(this)) {
            // display layout
            displayContentView();
            // load lists data
            displayLists();
        }
        // display error message when push system disabled
        else {
            displayMessageNotificationsDisabled();
        }
    }

    /**
     * The general switch shows the app-level flag, and disabled mode makes every row render
     * unchecked. A new general listener replaces the old one on each call.
     */
    private void displayLists() {
        // get push list
        List<DPIPushsList> pushsLists = PreferencesManager.getPrefPushsLists(getActivity());

        // update UI enabled mode
        if (AccengageManagerFactory.getInstance().isPushsApplicationEnabled(this)) {
            mGeneralSwitch.setChecked(true);
            mAdapter.setDisabledMode(false);
        } else {
            mGeneralSwitch.setChecked(false);
            mAdapter.setDisabledMode(true);
        }

        // General switch initialisation
        mGeneralSwitch.setText(R.string.thematicsPushsActivity_enable_notifications);
        mGeneralSwitch.setOnCheckedChangeListener(new OnGeneralSwitchCheckedListener());

        // display lists
        if (CollectionUtils.isNotEmpty(pushsLists)) {
            mAdapter.setLists(pushsLists);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    // Info view (with settings button) shown when system notifications are disabled
    private void displayMessageNotificationsDisabled() {
        // message
        int textId = R.string.thematicsPushsActivity_error_message;
        // alert menu button
        int actionId = R.string.thematicsPushsActivity_popup_button;
        // call back
        View.OnClickListener action = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open notification settings
                AndroidSettingsHelper.openAndroidSettingsNotifications(ThematicsPushsActivity.this);
            }
        };
        // display
        displayInfoView(textId, actionId, action);
    }

    // ///////////////
    // INNER CLASSES
    // ///////////////
    // ######
    // LISTENERS
    // ######
    private class OnGeneralSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Constructor
         */
        OnGeneralSwitchCheckedListener() {
            super();
        }

        /**
         * Checking enables pushes and resets the lists, which ends in onReset and refreshView.
         * Unchecking puts the adapter in disabled mode and unsubscribes every list. The final
         * notify redraws all rows in the new mode.
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // update general flag
            AccengageManagerFactory.getInstance().enablePushs(getActivity(), isChecked);
            if (isChecked) {
                // enable
                mAdapter.setDisabledMode(false);
                // reset pushs lists
                AccengageManagerFactory.getInstance().resetPushs(getActivity(), ThematicsPushsActivity.this);
            } else {
                // disable
                mAdapter.setDisabledMode(true);
                // unsubscribe from all lists
                AccengageManagerFactory.getInstance().unsubscribeToAllPushsLists(getActivity());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private class OnPushsListSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * The row's own list object, the same instance held by the adapter, so setSubscribed
         * changes the data that onStop saves.
         */
        DPIPushsList mDPIPushList;

        /**
         * Constructor
         *
         * @param DPIPushList
         */
        OnPushsListSwitchCheckedListener(DPIPushsList DPIPushList) {
            super();

            mDPIPushList = DPIPushList;
        }

        /**
         * When app-level pushes are off, checking one list turns them on with only that list
         * subscribed. Example: lists A, B and C with pushes off; checking B unsubscribes all
         * lists, enables pushes, marks A and C unsubscribed, then subscribes B below. The general
         * listener is removed while its switch is set, so its resetPushs path does not run.
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // state change
            mDPIPushList.setSubscribed(isChecked);


            // checking if general switch is already checked
            if (!AccengageManagerFactory.getInstance().isPushsApplicationEnabled(getActivity())) {
                // update switch animation
                mGeneralSwitch.setOnCheckedChangeListener(null);
                mGeneralSwitch.setChecked(true);
                mGeneralSwitch.setOnCheckedChangeListener(new OnGeneralSwitchCheckedListener());
                mAdapter.setDisabledMode(false);
                // updated pushs settings
                AccengageManagerFactory.getInstance().unsubscribeToAllPushsLists(getActivity());
                AccengageManagerFactory.getInstance().enablePushs(getActivity(), true);
                for (DPIPushsList DPIPushList : mAdapter.getLists()) {
                    if (!DPIPushList.getId().equals(mDPIPushList.getId())) {
                        DPIPushList.setSubscribed(false);
                    }
                }
            }

            // subscribe or not from pushs list
            if (isChecked) {
                AccengageManagerFactory.getInstance().subscribeToPushsList(getActivity(), mDPIPushList.getId());
            } else {
                AccengageManagerFactory.getInstance().unsubscribeToPushsList(getActivity(), mDPIPushList.getId());
            }

            // analytics
            Bundle bundle = new Bundle();
            // Logs the list's analytics id and 1 or 0 for the new checked state.
            bundle.putInt(getString(R.string.analytics__notifications__settings_name), mDPIPushList.getAnalyticsId());
            bundle.putInt(getString(R.string.analytics__notifications__settings_active), isChecked ? 1 : 0);
            trackFirebaseEvent(getString(R.string.analytics__notifications__settings), bundle);
        }
    }

    // ////////////
    // PRIVATE CLASSES
    // ////////////
    // ######
    // ADAPTER
    // ######
    private class ListsAdapter extends BaseAdapter {

        /**
         * When true, getView shows every row unchecked whatever the list's subscription.
         */
        private boolean mDisabledMode;

        private List<DPIPushsList> mLists = new ArrayList<>();

        /**
         * Set lists
         *
         * @param lists
         */
        void setLists(List<DPIPushsList> lists) {
            // Stores the given list itself, so listener changes to its elements are what getLists
            // returns and onStop saves.
            mLists = lists;
            notifyDataSetChanged();
        }

        /**
         * Set disabled mode
         *
         * @param disabledMode
         */
        void setDisabledMode(boolean disabledMode) {
            mDisabledMode = disabledMode;
        }

        /**
         * Get lists
         *
         * @return
         */
        List<DPIPushsList> getLists() {
            return mLists;
        }

        @Override
        public int getCount() {
            // Count and item lookups guard against a null list, which yields zero rows.
            return (mLists != null) ? mLists.size() : 0;
        }

        @Override
        public DPIPushsList getItem(int position) {
            return (mLists != null) ? mLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the element's hashCode, or 0 when there is no list.
            return (mLists != null) ? mLists.get(position).hashCode() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            DPIPushsList item = getItem(position);

            // View init
            if (convertView == null) {
                // Rows are inflated once and their switch is cached in a ViewHolder tag for
                // recycled views.
                convertView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_thematic_push_list, parent);
                holder = new ViewHolder();
                holder.switchList = (SwitchCompat) convertView.findViewById(R.id.switchCompat);
                convertView.setTag(holder);
            }
            // View recycling
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows with an empty label are reset to no listener, blank text and unchecked, so a
            // recycled row keeps no listener or state from an earlier list.
            if (!TextUtils.isEmpty(item.getLabel())) {
                // remove listener so that setChecked does not trigger it
                holder.switchList.setOnCheckedChangeListener(null);
                // text from back
                holder.switchList.setText(APIUpgradeHelper.fromHtml(item.getLabel()));
                // disabled mode from general switch unchecks all lists
                if (mDisabledMode) {
                    holder.switchList.setChecked(false);
                } else {
                    // Checked only when app-level pushes are on and this list is subscribed; for
                    // example, a subscribed list shows unchecked while pushes are off.
                    holder.switchList.setChecked(AccengageManagerFactory.getInstance().isPushsApplicationEnabled(getActivity()) && item.isSubscribed());
                }
                // listener
                holder.switchList.setOnCheckedChangeListener(new OnPushsListSwitchCheckedListener(item));
            } else {
                holder.switchList.setOnCheckedChangeListener(null);
                holder.switchList.setText("");
                holder.switchList.setChecked(false);
            }
            return convertView;
        }

        // ####################################
        // CLASS ViewHolder
        // ####################################
        private class ViewHolder {

            /**
             * The cached switch of one row, reused when a view is recycled.
             */
            private SwitchCompat switchList;
        }
    }
}
