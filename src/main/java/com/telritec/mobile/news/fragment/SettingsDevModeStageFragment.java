/*
 * Lets a developer switch individual backends (DPI, replica, SSO, tags, ads) between stage and
 * their default. Each configure method looks up a SwitchPreference by key, shows the backend's
 * current URL as the summary where it has one, and sets the checked state from AppHelper. The
 * attached change listener stores the new flag through PreferencesManager and then recomputes the
 * summary. The DFP and Google Ads testing switches have no summary and only store their flag.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.webservice.urlbuilder.AbstractUrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SettingsDevModeStageFragment extends PreferenceFragment {

	public static final String TAG = SettingsDevModeStageFragment.class.getSimpleName();

	public static SettingsDevModeStageFragment newInstance() {
		return new SettingsDevModeStageFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fragment_settings_devmode_stage);
		configureDPI();
		configureReplica();
		configureSSO();
		configureWallyTags();
		configureDFP();
		configureGoogleAdsTesting();
	}

	private void configureDPI() {
		// The cast throws ClassCastException if the XML declares this key as anything other than a
		// SwitchPreference.
		final SwitchPreference switchPreference = (SwitchPreference) findPreference(getString(R.string.pref__preference__environmentStageDPI));
		updateSummaryDPI(switchPreference);
		switchPreference.setChecked(AppHelper.isStageDPI(getActivity()));

		switchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
			// For a SwitchPreference the new value is a Boolean, which is why the cast from Object
			// holds.
			PreferencesManager.setPrefDeveloperModeStageDPIEnabled(getActivity(), (Boolean) newValue);
			// The summary is recomputed after the flag is stored, so it reflects the URL read once
			// the new value is saved.
			updateSummaryDPI(preference);
			// Returning true accepts the change so the switch updates its checked state; returning
			// false would keep the old state.
			return true;
		});
	}

	private void updateSummaryDPI(Preference preference) {
		try {
			// URLDecoder turns percent escapes back into characters and '+' into a space, e.g.
			// "a%2Fb+c" becomes "a/b c".
			preference.setSummary(URLDecoder.decode(AbstractUrlBuilder.getBaseUrl(getActivity()), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			ExceptionHelper.handleException(TAG, e, true);
		}
	}

	private void configureReplica() {
		final SwitchPreference switchPreference = (SwitchPreference) findPreference(getString(R.string.pref__preference__environmentStageReplica));
		updateSummaryReplica(switchPreference);
		switchPreference.setChecked(AppHelper.isStageReplica(getActivity()));

		switchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
			PreferencesManager.setPrefConfigStageReplicaEnabled(getActivity(), (Boolean) newValue);
			updateSummaryReplica(preference);
			return true;
		});
	}

	private void updateSummaryReplica(Preference preference) {
		try {
			preference.setSummary(URLDecoder.decode(AppConfigurator.getServicesReplicaUrl(getActivity()), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			ExceptionHelper.handleException(TAG, e, true);
		}
	}

	private void configureSSO() {
		final SwitchPreference switchPreference = (SwitchPreference) findPreference(getString(R.string.pref__preference__environmentStageSSO));
		updateSummarySSO(switchPreference);
		switchPreference.setChecked(AppHelper.isStageSSO(getActivity()));

		switchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
			PreferencesManager.setPrefDeveloperModeStageSSOEnabled(getActivity(), (Boolean) newValue);
			updateSummarySSO(preference);
			return true;
		});
	}

	private void updateSummarySSO(Preference preference) {
		// The three SSO URLs are shown one per line and, unlike the other summaries, are not
		// URL-decoded.
		preference.setSummary(String.format("%s\n%s\n%s",
				AppConfigurator.getServicesSSOUrl(getActivity()),
				AppConfigurator.getServicesSSOLoginManagerUrl(getActivity()),
				AppConfigurator.getServicesSSOProfileManagerUrl(getActivity())
		));
	}

	private void configureWallyTags() {
		final SwitchPreference switchPreference = (SwitchPreference) findPreference(getString(R.string.pref__preference__environmentStageWallyTags));
		updateSummaryWallyTags(switchPreference);
		switchPreference.setChecked(AppHelper.isStageWallytags(getActivity()));

		switchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
			PreferencesManager.setPrefDeveloperModeStageWallyTagsEnabled(getActivity(), (Boolean) newValue);
			updateSummaryWallyTags(preference);
			return true;
		});
	}

	private void updateSummaryWallyTags(Preference preference) {
		try {
			preference.setSummary(URLDecoder.decode(AppConfigurator.getWallyTagsBaseUrl(getActivity()), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			ExceptionHelper.handleException(TAG, e, true);
		}

		preference.setSummary(AppConfigurator.getWallyTagsBaseUrl(getActivity()));
	}

	private void configureDFP() {
		final SwitchPreference switchPreference = (SwitchPreference) findPreference(getString(R.string.pref__preference__environmentStageDFP));
		// No summary is set for this switch, so only its on/off state is visible.
		switchPreference.setChecked(AppHelper.isStageDFP(getActivity()));

		switchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
			PreferencesManager.setPrefDeveloperModeStageDFPEnabled(getActivity(), (Boolean) newValue);
			return true;
		});
	}

	private void configureGoogleAdsTesting() {
		// Same pattern as DFP: checked state from AppHelper, listener stores the flag, no summary.
		final SwitchPreference switchPreference = (SwitchPreference) findPreference(getString(R.string.pref__preference__googleAdsTesting));
		switchPreference.setChecked(AppHelper.isGoogleAdsTestingEnabled(getActivity()));

		switchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
			PreferencesManager.setPrefDeveloperModeStageGoogleAdsTestingEnabled(getActivity(), (Boolean) newValue);
			return true;
		});
	}
}
