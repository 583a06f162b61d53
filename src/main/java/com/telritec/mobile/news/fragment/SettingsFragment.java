/*
 * Builds the app settings screen from an XML preference layout, then keeps, removes or wires each
 * entry at creation time according to configuration flags, sign-in state and stored user choices.
 * onCreate looks up the categories and entries once and keeps them in fields, so account entries
 * can later be removed from and re-added to their category when an event-bus user-info message
 * arrives or the login shared preference changes. Most click listeners record an analytics view
 * through the host cast to SettingsActivity, then open another screen through
 * AbstractBaseActivity's navigation-typed startActivity. Edition and home-page choices go through
 * single-choice dialogs and are saved to PreferencesManager, while nine quick taps on the version
 * entry can reveal the hidden developer-mode category.
 */
package com.telritec.mobile.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.ExceptionHelper;
import com.telritec.mobile.common.helper.android.IntentHelper;
import com.telritec.mobile.common.helper.ui.MaterialDialogHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.InfoActivity;
import com.telritec.mobile.news.activity.MarketingSingleSubscriptionActivity;
import com.telritec.mobile.news.activity.OnboardingActivity;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.activity.SettingsDevModeInfoActivity;
import com.telritec.mobile.news.activity.SettingsDevModeStageActivity;
import com.telritec.mobile.news.activity.SettingsFontActivity;
import com.telritec.mobile.news.activity.SettingsStorageActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.NewspaperIdLabel;
import com.telritec.mobile.news.entity.Reference;
import com.telritec.mobile.news.entity.enums.NewsHomePage;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.ui.UserMessageHelper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.PurchasesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens to shared-preference changes only between onResume and onPause, and to event-bus
 * messages between onAttach and onDetach, so the account entries are rebuilt by whichever path is
 * active.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Category references kept from onCreate so that entries can be removed and later re-added to
     * the same category; every configure method relies on these being assigned first.
     */
    private PreferenceCategory mPreferenceCategoryAccount;
    private PreferenceCategory mPreferenceCategorySupport;
    private PreferenceCategory mPreferenceCategorySettings;
    private PreferenceCategory mPreferenceCategoryTerms;
    private PreferenceCategory mPreferenceCategoryDeveloperMode;
    /**
     * Kept as fields because the configure methods may remove these entries from the hierarchy,
     * after which findPreference can no longer reach them but the field still can.
     */
    private Preference mPreferencesEditions;
    private Preference mPreferencesSelectiveHomePage;

    private Preference mPreferenceManageAccount;
    private Preference mPreferenceCreateAccount;
    private Preference mPreferenceMarketing;
    private Preference mPreferenceRestorePurchases;

    private Preference mPreferenceFont;

    /**
     * Filled in onCreate from the package manager and read by the version summary and the feedback
     * email.
     */
    private PackageInfo mPackageInfo;

    /**
     * Filled only by configurePreferenceEdition when more than one edition is stored; list
     * positions match the item positions of the edition dialog.
     */
    private List<NewspaperIdLabel> mEditions = new ArrayList<>();
    /**
     * Id of the chosen edition, loaded in onCreate and replaced by the edition dialog; the summary
     * is derived from it by displaySelectedEdition.
     */
    private String mFavoriteEditionId = null;
    /**
     * Used as an index into NewsHomePage.values() for the summary and the dialog's preselection,
     * so it must stay within the enum's range.
     */
    private int mHomePagePosition = 0;
    /**
     * Set only when the callback passed in onCreate runs, so it holds null until then and the
     * feedback email is built with whatever value is present at click time.
     */
    private String mPushToken;

    /**
     * Last non-empty text typed into the developer-mode password dialog; empty input never
     * overwrites it.
     */
    private CharSequence mDeveloperModePassword = null;
    /**
     * Number of taps on the version entry since the last reset; reset by the delayed handler, a
     * wrong password or a cancelled dialog.
     */
    private int mDeveloperModeClicksCount = 0;

    /**
     * Once set, later restore taps only show an error, so a restore runs at most once per fragment
     * instance.
     */
    private boolean mHasRestorePurchases = false;

    /**
     * Mirrors whether the developer-mode category is currently on the screen, and stops the ninth
     * tap from prompting again once it is shown.
     */
    private boolean mIsDeveloperModeEnabled = false;

    /**
     * Registering here and unregistering in onDetach means event handlers only run while
     * getActivity() returns the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before every findPreference call below, since those lookups search the
        // hierarchy inflated here.
        addPreferencesFromResource(R.xml.fragment_settings);

        mPreferenceCategoryAccount = (PreferenceCategory) findPreference(getString(R.string.pref__category__account));
        mPreferenceCategorySupport = (PreferenceCategory) findPreference(getString(R.string.pref__category__support));
        mPreferenceCategorySettings = (PreferenceCategory) findPreference(getString(R.string.pref__category__settings));
        mPreferenceCategoryTerms = (PreferenceCategory) findPreference(getString(R.string.pref__category__information));
        mPreferenceCategoryDeveloperMode = (PreferenceCategory) findPreference(getString(R.string.pref__category__developerMode));

        mPreferencesEditions = findPreference(getString(R.string.pref__preference__editionId));
        mPreferenceManageAccount = mPreferenceCategoryAccount.findPreference(getString(R.string.pref__preference__manageAccount));
        mPreferencesSelectiveHomePage = findPreference(getString(R.string.pref__preference__selectiveHomePage));
        mPreferenceManageAccount = mPreferenceCategoryAccount.findPreference(getString(R.string.pref__preference__manageAccount));
        mPreferenceCreateAccount = mPreferenceCategoryAccount.findPreference(getString(R.string.pref__preference__createAccount));
        mPreferenceMarketing = mPreferenceCategoryAccount.findPreference(getString(R.string.pref__preference__marketing));
        mPreferenceRestorePurchases = mPreferenceCategoryAccount.findPreference(getString(R.string.pref__preference__restorePurchases));

        // Read before the configure calls because displaySelectedEdition and
        // displaySelectedHomePage use these values to build the summaries.
        mFavoriteEditionId = PreferencesManager.getPrefSSOEditionId(getActivity());
        mHomePagePosition = PreferencesManager.getPrefUserSelectiveHomePagePosition(getActivity());

        // When the account feature is off, the whole account category is removed and none of the
        // account configure methods run during creation.
        if (AppConfigurator.isGeneralAccountSSOEnabled(getActivity())){
            configurePreferenceManageAccount();
            configurePreferenceLogin();
            configurePreferenceCreateAccount();
            configurePreferenceMarketing();
            configurePreferenceRestorePurchases();
        } else {
            getPreferenceScreen().removePreference(mPreferenceCategoryAccount);
        }

        // A missing package is only logged, and mPackageInfo then keeps its previous value.
        try {
            mPackageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        // Asynchronous lookup: the callback stores the token for later use by the feedback entry.
        AccengageManagerFactory.getInstance().getIDFV(getActivity(), pushToken -> SettingsFragment.this.mPushToken = pushToken);

        configurePreferenceFont();
        configurePreferenceStorage();
        configurePreferenceEdition();
        configurePreferenceSelectiveHomePage();
        configurePreferenceConsent();
        configurePreferencesTerms();
        configurePreferenceOnboarding();
        configurePreferenceSupport();
        configurePreferenceRemarks();
        configurePreferenceVersion();
        configurePreferenceDeveloperModeInfo();
        configurePreferenceDeveloperModeStage();
        // The developer-mode category is hidden on every creation; only the version-tap listener
        // can show it again.
        setDeveloperModeEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered here and removed in onPause, so changes made while another
        // screen is in front are not delivered through this path.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Refreshes summaries that other screens may have changed, such as the edition name and
        // the font size chosen in SettingsFontActivity.
        if (AppHelper.hasMultipleNewsEditions(getActivity())) {
            mPreferencesEditions.setSummary(PreferencesManager.getPrefConfigEditionNameNews(getActivity()));
        }
        // Same format as configurePreferenceFont, e.g. a stored size of 16 gives the summary "16
        // pt".
        mPreferenceFont.setSummary(String.format("%d pt", PreferencesManager.getPrefUserTypographySize(getActivity())));
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a change to the key named by the settings__preference__login resource rebuilds
        // entries, and only the two entries whose visibility depends on sign-in state.
        if(getString(R.string.settings__preference__login).equals(key)) {
            configurePreferenceCreateAccount();
            configurePreferenceMarketing();
        }
    }

    /**
     * No thread mode is given, so EventBus runs this on the thread that posted the event; all five
     * account entries are rebuilt for the new user state.
     */
    @Subscribe
    public void onMessageEvent(UserInfoUpdatedMessageEvent event) {
        configurePreferenceManageAccount();
        configurePreferenceLogin();
        configurePreferenceCreateAccount();
        configurePreferenceMarketing();
        configurePreferenceRestorePurchases();
    }

    /**
     * Re-adding works because the entry was kept in a field; the listener is attached through a
     * fresh lookup in the category after the add.
     */
    private void configurePreferenceManageAccount() {
        if (SSOManager.isAuthenticated(getActivity())) {
            mPreferenceCategoryAccount.addPreference(mPreferenceManageAccount);
            mPreferenceCategoryAccount.findPreference(getString(R.string.pref__preference__manageAccount)).setOnPreferenceClickListener(new OnOpenManageAccountPreferenceClickListener());
        } else {
            mPreferenceCategoryAccount.removePreference(mPreferenceManageAccount);
        }
    }

    private void configurePreferenceLogin() {
        Preference preferenceLogin = findPreference(getString(R.string.pref__preference__login));
        if (SSOManager.isAuthenticated(getActivity())) {
            // The title alone switches between logout and login, and the same listener is set in
            // both states.
            preferenceLogin.setTitle(getString(R.string.settings__preference__logout));
        } else {
            preferenceLogin.setTitle(getString(R.string.settings__preference__login));
        }
        preferenceLogin.setOnPreferenceClickListener(new OnOpenLoginPreferenceClickListener());
    }

    private void configurePreferenceCreateAccount() {
        if (!SSOManager.isAuthenticated(getActivity())) {
            mPreferenceCategoryAccount.addPreference(mPreferenceCreateAccount);
            mPreferenceCreateAccount.setOnPreferenceClickListener(new OnOpenCreateAccountPreferenceClickListener());
        } else {
            mPreferenceCategoryAccount.removePreference(mPreferenceCreateAccount);
        }
    }

    private void configurePreferenceMarketing() {
        // Shown only to a signed-in user without news access; e.g. a signed-out user never sees
        // it, whatever the access state.
        if (!SSOManager.isAuthenticated(getActivity()) || SSOManager.hasNewsAccess(getActivity())) {
            mPreferenceCategoryAccount.removePreference(mPreferenceMarketing);
        } else {
            mPreferenceCategoryAccount.addPreference(mPreferenceMarketing);
            mPreferenceCategoryAccount.findPreference(getString(R.string.pref__preference__marketing)).setOnPreferenceClickListener(new OnMarketingPreferenceClickListener());
        }
    }

    private void configurePreferenceRestorePurchases() {
        SSOManager.isAuthenticated(getActivity());
        // The restore-purchases entry is removed from the category on each call, so this method
        // never shows it.
        mPreferenceCategoryAccount.removePreference(mPreferenceRestorePurchases);
    }

    private class OnOpenManageAccountPreferenceClickListener implements Preference.OnPreferenceClickListener {
        /**
         * Opens account management and then records a view with a fixed title and path.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            com.telritec.mobile.news.helper.communication.IntentHelper.displayManageAccount(getActivity());
            performTracking(R.string.analytics__settings__view, "Mon compte", "/mon_compte");
            return true;
        }
    }

    /**
     * Opens the authentication screen, pushed on smartphones and presented on other devices.
     */
    private class OnOpenLoginPreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            ((AbstractBaseActivity) getActivity()).startActivity(new Intent(getActivity(), AuthenticationActivity.class), com.telritec.mobile.common.helper.AppHelper.isSmartphone(getActivity()) ? NavigationActivityType.PUSH : NavigationActivityType.PRESENT);
            return true;
        }
    }

    private class OnOpenCreateAccountPreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            ((AbstractBaseActivity) getActivity()).startActivity(new Intent(getActivity(), RegistrationActivity.class), RegistrationActivity.NAVIGATION_TYPE);
            // Returning true marks the click as handled.
            return true;
        }
    }

    private class OnMarketingPreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            ((AbstractBaseActivity) getActivity()).startActivity(AppHelper.getMarketingActivity(getActivity(), false), MarketingSingleSubscriptionActivity.NAVIGATION_TYPE);
            return true;
        }
    }

    private class OnRestorePurchasesPreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // A second tap shows an error snackbar and returns false, leaving the title unchanged.
            if(mHasRestorePurchases) {
                UserMessageHelper.showSnackBarError(getActivity(), getString(R.string.message__settings__purchasesAlreadyRestored));
                return false;
            } else {
                // The flag is set before the restore call, so later taps hit the error branch.
                mHasRestorePurchases = true;
                int purchasesCount = PurchasesManager.getInstance().restorePurchases(getActivity());
                // The restored count picks the plural form and fills the placeholder, e.g. 3 gives
                // the plural text with 3 in it.
                preference.setTitle(getResources().getQuantityString(R.plurals.settings__text__purchasesRestored, purchasesCount, purchasesCount));
                return true;
            }
        }
    }

    private void configurePreferenceOnboarding() {
        if (AppConfigurator.isGeneralStartupOnboardingEnabled(getActivity())) {
            Preference preferenceOnboarding = findPreference(getString(R.string.pref__preference__onboarding));
            // Onboarding opens with the navigation type declared by OnboardingActivity.
            preferenceOnboarding.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getActivity(), OnboardingActivity.class);
                ((AbstractBaseActivity) getActivity()).startActivity(intent, OnboardingActivity.NAVIGATION_TYPE);
                return true;
            });
        } else {
            // When onboarding is off, the entry is looked up and removed from the support
            // category.
            mPreferenceCategorySupport.removePreference(mPreferenceCategorySupport.findPreference(getString(R.string.pref__preference__onboarding)));
        }
    }

    private void configurePreferenceFont() {
        mPreferenceFont = findPreference(getString(R.string.pref__preference__font));
        mPreferenceFont.setSummary(String.format("%d pt", PreferencesManager.getPrefUserTypographySize(getActivity())));
        // The summary set above is refreshed again in onResume when the user returns from the font
        // screen.
        mPreferenceFont.setOnPreferenceClickListener(preference -> {
            performTracking(R.string.analytics__settings__view, "Taille de la police", "/taille_police");
            Intent intent = new Intent(getActivity(), SettingsFontActivity.class);
            ((AbstractBaseActivity) getActivity()).startActivity(intent, SettingsFontActivity.NAVIGATION_TYPE);
            return true;
        });
    }

    private void configurePreferenceConsent() {
        Preference preferencesConsent = findPreference(getString(R.string.pref__preference__consent));
        preferencesConsent.setOnPreferenceClickListener(preference -> {
            performTracking(R.string.analytics__settings__view, "Gestion de consentements", "/gestion_consentements");
            // If the consent SDK is not ready, the exception is logged and no consent screen
            // opens, yet the click still counts as handled.
            try {
                // Requires the host to be an AppCompatActivity because of this cast.
                Didomi.getInstance().showPreferences((AppCompatActivity) getActivity());
            } catch (DidomiNotReadyException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return true;
        });
    }

    private void configurePreferenceEdition() {
        // NavigationFactory gets the first chance to handle the entry; when it returns true, none
        // of the local list building happens and mEditions stays empty.
        if (!NavigationFactory.getInstance().onSettingsEditionSelected(getActivity(), mPreferencesEditions)) {
            Map<String, ?> editions = PreferencesManager.getPrefsReaderEditions(getActivity());
            // With zero or one stored edition the entry is removed, e.g. a map of two entries
            // yields a two-item dialog.
            if (editions.size() > 1) {
                for (String key : editions.keySet()) {
                    // Map values are cast to String, so every stored edition value is expected to
                    // be a label string.
                    mEditions.add(new NewspaperIdLabel(key, (String) editions.get(key)));
                }
                mPreferencesEditions.setOnPreferenceClickListener(new OnEditionPreferenceClickListener());
                displaySelectedEdition();
            } else {
                mPreferenceCategorySettings.removePreference(mPreferencesEditions);
            }
        }
    }

    private void configurePreferenceSelectiveHomePage() {
        if (AppConfigurator.isNewsSectionSelectiveHomePageEnabled(getActivity())) {
            mPreferencesSelectiveHomePage.setOnPreferenceClickListener(new OnSelectiveHomePageClickListener());
            displaySelectedHomePage();
        } else {
            mPreferenceCategorySettings.removePreference(mPreferencesSelectiveHomePage);
        }
    }

    private class OnEditionPreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            performTracking(R.string.analytics__settings__view, "Choisir l'\u00e9dition", "/choisir_edition");
            MaterialDialog.ListCallbackSingleChoice itemCallback = (dialog, itemView, which, text) -> {
                // which is the tapped row, which indexes mEditions in the same order the labels
                // were passed to the dialog.
                mFavoriteEditionId = mEditions.get(which).getId();
                PreferencesManager.setPrefSSOEditionId(getActivity(), mFavoriteEditionId);
                displaySelectedEdition();
                return true;
            };
            // Preselection relies on NewspaperIdLabel equality for a label built from the id
            // alone; if nothing matches the result is -1.
            int indexSelected = mEditions.indexOf(new NewspaperIdLabel(mFavoriteEditionId));
            MaterialDialogHelper.showChoiceDialog(getActivity(),
                    getString(R.string.kioskActivity_choose_edition),
                    null,
                    NewspaperIdLabel.toArray(mEditions),
                    indexSelected,
                    itemCallback);

            return true;
        }
    }

    private class OnSelectiveHomePageClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            NewsHomePage[] newsHomePageValues = NewsHomePage.values();
            MaterialDialog.ListCallbackSingleChoice itemCallback = (dialog, itemView, which, text) -> {
                // The saved value is the chosen constant's getPosition(), while reads elsewhere
                // use mHomePagePosition as an index into values(), so the two agree only when each
                // constant's position equals its ordinal.
                mHomePagePosition = newsHomePageValues[which].getPosition();
                PreferencesManager.setPrefUserSelectiveHomePagePosition(getActivity(), mHomePagePosition);
                displaySelectedHomePage();
                return true;
            };
            // Preselects the row whose index is the position stored on the currently saved
            // constant.
            int indexSelected = newsHomePageValues[mHomePagePosition].getPosition();
            String[] newsHomePageTitles = new String[newsHomePageValues.length];
            for (int i = 0; i < newsHomePageValues.length; i++) {
                newsHomePageTitles[i] = newsHomePageValues[i].getTitle();
            }
            MaterialDialogHelper.showChoiceDialog(getActivity(),
                    getString(R.string.dialog__selectiveHomePage__title),
                    null,
                    newsHomePageTitles,
                    indexSelected,
                    itemCallback);
            return true;
        }
    }

    private void displaySelectedEdition() {
        int indexSelected = mEditions.indexOf(new NewspaperIdLabel(mFavoriteEditionId));
        // When the stored id matches no edition, the summary from the XML or onResume stays as it
        // was.
        if (indexSelected != -1) {
            mPreferencesEditions.setSummary(mEditions.get(indexSelected).getLabel());
        }
    }

    private void displaySelectedHomePage() {
        NewsHomePage[] newsHomePageValues = NewsHomePage.values();
        // Throws if mHomePagePosition is outside the enum's range, so stored positions must come
        // from this dialog.
        mPreferencesSelectiveHomePage.setSummary(newsHomePageValues[mHomePagePosition].getTitle());
    }

    private void configurePreferenceStorage() {
        Preference preferenceStorage = findPreference(getString(R.string.pref__preference__storage));
        // Storage is shown only with a kiosk and at least one row counted in the
        // purchases-empty-newspapers table; a count of zero removes it.
        if (!AppHelper.hasKiosk(getActivity()) || DBNewspapersManager.count(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS) <= 0) {
            mPreferenceCategorySettings.removePreference(preferenceStorage);
        } else {
            preferenceStorage.setOnPreferenceClickListener(preference -> {
                performTracking(R.string.analytics__settings__view, "Stockage", "/stockage");
                Intent intent = new Intent(getActivity(), SettingsStorageActivity.class);
                ((AbstractBaseActivity) getActivity()).startActivity(intent, SettingsStorageActivity.NAVIGATION_TYPE);
                return true;
            });
        }
    }

    private void configurePreferencesTerms() {
        List<Reference> referencesTerms = AppConfigurator.getReferencesTerms(getActivity());
        // One entry per configured reference, added in list order, each opening its own reference.
        for (final Reference reference: referencesTerms) {
            Preference preference = new Preference(getActivity());
            preference.setTitle(reference.getTitle());
            preference.setOnPreferenceClickListener(preference1 -> {
                openReference(reference);
                return true;
            });
            mPreferenceCategoryTerms.addPreference(preference);
        }
        // The count is checked after the loop, so the category stays only if a reference was added
        // or it already held entries.
        if (mPreferenceCategoryTerms.getPreferenceCount() == 0) {
            getPreferenceScreen().removePreference(mPreferenceCategoryTerms);
        }
    }

    private void openReference(Reference reference) {
        performTracking(R.string.analytics__settings__view, reference.getTrackingTitle(), reference.getTrackingUrl());
        if (reference.getUrl().startsWith("file:///")) {
            Intent intent = new Intent(getActivity(), InfoActivity.class);
            intent.putExtra("extra.label", reference.getTitle());
            intent.putExtra("extra.url", reference.getUrl());
            ((AbstractBaseActivity) getActivity()).startActivity(intent, InfoActivity.NAVIGATION_TYPE);
        } else {
            // Every other URL is handed to an external browser.
            IntentHelper.openURLInBrowser(getActivity(), reference.getUrl());
        }
    }

    private void configurePreferenceSupport() {
        List<Reference> references = AppConfigurator.getReferencesSupport(getActivity());
        // Each reference gets an explicit order 0, 1, 2 and so on, in the order of the configured
        // list.
        if (references.size() > 0) {
            int order = 0;
            for (final Reference reference: references) {
                Preference preference = new Preference(getActivity());
                preference.setTitle(reference.getTitle());
                preference.setOrder(order);
                preference.setOnPreferenceClickListener(preference1 -> {
                    openReference(reference);
                    return true;
                });
                mPreferenceCategorySupport.addPreference(preference);
                order++;
            }
        }
    }

    private void configurePreferenceRemarks() {
        Preference preferencesRemarks = findPreference(getString(R.string.pref__preference__remarks));
        preferencesRemarks.setOnPreferenceClickListener(preference -> {
            // Sends feedback by email with the package info and the push token as they are at
            // click time.
            com.telritec.mobile.news.helper.communication.IntentHelper.shareFeedbackByEmail(getActivity(), mPackageInfo, mPushToken);
            return true;
        });
    }

    private void configurePreferenceVersion() {
        Preference preferenceVersion = findPreference(getString(R.string.pref__preference__appVersion));
        // Re-adding places the version entry after the support references added just before.
        mPreferenceCategorySupport.addPreference(preferenceVersion);
        // Summary is "versionName (versionCode)", e.g. name 3.2 with code 45 gives "3.2 (45)".
        preferenceVersion.setSummary(String.format("%s (%s)", mPackageInfo.versionName, mPackageInfo.versionCode));
        preferenceVersion.setOnPreferenceClickListener(new OnEnableDevModeClickListener());
    }

    private void configurePreferenceDeveloperModeInfo() {
        Preference preferenceDevModeInfo = findPreference(getString(R.string.pref__preference__devModeInfo));
        // Reachable only after the developer-mode category is shown.
        preferenceDevModeInfo.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), SettingsDevModeInfoActivity.class);
            ((AbstractBaseActivity) getActivity()).startActivity(intent, SettingsDevModeInfoActivity.NAVIGATION_TYPE);
            return true;
        });
    }

    private void configurePreferenceDeveloperModeStage() {
        Preference preferenceDevModeStage = findPreference(getString(R.string.pref__preference__devModeStage));
        // Also inside the developer-mode category, so it appears only once the version taps unlock
        // it.
        preferenceDevModeStage.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), SettingsDevModeStageActivity.class);
            ((AbstractBaseActivity) getActivity()).startActivity(intent, SettingsDevModeStageActivity.NAVIGATION_TYPE);
            return true;
        });
    }

    private class OnEnableDevModeClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The first tap of a series schedules a reset five seconds later on the current
            // thread's looper, so the nine taps must fall inside that window.
            if (mDeveloperModeClicksCount == 0) {
                // reset the counter in 5s
                new Handler().postDelayed(() -> mDeveloperModeClicksCount = 0, 5000);
            }
            mDeveloperModeClicksCount++;
            // Only the exact ninth tap acts, e.g. taps one to nine within five seconds open the
            // check; a tenth tap does nothing until the counter resets.
            if (mDeveloperModeClicksCount == 9 && !mIsDeveloperModeEnabled) {
                // check if the password is already validated
                if (PreferencesManager.getPrefUserDeveloperModeValidPassword(getActivity())) {
                    // A password validated in an earlier session skips the dialog and shows the
                    // category at once.
                    setDeveloperModeEnabled(true);
                } else {
                    // Ask the user to type the password
                    MaterialDialogHelper.showInputDialog(getActivity(),
                            getString(R.string.dialog__developerModePassword__title),
                            null,
                            null,
                            null,
                            null,
                            InputType.TYPE_CLASS_TEXT,
                            (dialog, which) -> {
                                // On positive click
                                if (TextUtils.isEmpty(mDeveloperModePassword)
                                    || !"DEV_MODE_PASSWORD_PLACEHOLDER".equals(mDeveloperModePassword.toString().trim())) {
                                    // An empty or non-matching entry (compared after trimming)
                                    // resets the counter, so nine new taps are needed to retry.
                                    mDeveloperModeClicksCount = 0;
                                } else {
                                    setDeveloperModeEnabled(true);
                                    // Persisting success lets later sessions skip the password
                                    // dialog.
                                    PreferencesManager.setPrefUserDeveloperModeValidPassword(getActivity(), true);
                                }
                                dialog.dismiss();
                            },
                            (dialog, which) -> {
                                // On negative click
                                mDeveloperModeClicksCount = 0;
                                // Cancelling also resets the counter.
                                dialog.dismiss();
                            },
                            (dialog, input) -> {
                                // The input callback only stores the typed text; the check happens
                                // on the positive click.
                                try {
                                    if (!TextUtils.isEmpty(input)) {
                                        mDeveloperModePassword = input;
                                    }
                                } catch (Exception e) {
                                    ExceptionHelper.handleException(TAG, e);
                                }
                            });
                }
            }
            // Always returns false, so the click is never reported as handled.
            return false;
        }
    }

    private void setDeveloperModeEnabled(boolean enabled) {
        // Adds or removes the whole developer-mode category on the screen and keeps the flag in
        // step with it.
        mIsDeveloperModeEnabled = enabled;
        if (enabled) {
            getPreferenceScreen().addPreference(mPreferenceCategoryDeveloperMode);
        } else {
            getPreferenceScreen().removePreference(mPreferenceCategoryDeveloperMode);
        }
    }

    /**
     * Builds one bundle with the screen class, title, URL and hostname, then sends it to three
     * trackers on the host, which must be a SettingsActivity because of the casts.
     */
    private void performTracking(int resIdView, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.analytics__events__screen_class), getString(resIdView));
        bundle.putString(getString(R.string.analytics__settings__param__title), title);
        bundle.putString(getString(R.string.analytics__settings__param__url), url);
        // The hostname comes from stored preferences, so each event carries the host currently
        // saved there.
        bundle.putString(getString(R.string.analytics__settings__param__hostname), PreferencesManager.getAnalyticsHostname(getActivity()));
        ((SettingsActivity)getActivity()).trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, bundle);
        ((SettingsActivity) getActivity()).trackGAView(resIdView);
        ((SettingsActivity) getActivity()).trackCustom(url);
    }
}
