/*
 * Shows developer diagnostic values as preference summaries and attaches a tap action to each
 * entry. onCreate inflates the XML screen, looks up every preference by its key string and only
 * then runs the configure methods, which read those fields, so the lookups must come first. The
 * anonymous id, login id and login token are read synchronously from UserManager. The push token
 * and device identifier arrive later through callbacks, so their summaries stay unset until a
 * callback runs. Taps copy a value to the clipboard, regenerate the anonymous id, or show a dialog
 * with the user's service access flags.
 */
package com.telritec.mobile.news.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.telritec.mobile.common.helper.ui.MaterialDialogHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.enums.SSOService;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.helper.ui.UserMessageHelper;
import com.telritec.mobile.news.manager.UserManager;

public class SettingsDevModeInfoFragment extends PreferenceFragment {

	public static final String TAG = SettingsDevModeInfoFragment.class.getSimpleName();

	private Preference mPreferenceAnonymousId;
	private Preference mPreferenceLoginId;
	private Preference mPreferenceLoginToken;
	private Preference mPreferencePushToken;
	private Preference mPreferencePushIDFV;
	private Preference mPreferenceScreenResolution;


	public static SettingsDevModeInfoFragment newInstance() {
		return new SettingsDevModeInfoFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.fragment_settings_devmode_info);
		// findPreference returns null when no preference in the inflated XML carries this key, so
		// a missing key surfaces later as a NullPointerException inside the matching configure
		// method.
		mPreferenceAnonymousId = findPreference(getString(R.string.pref__preference__anonymousId));
		mPreferenceLoginId = findPreference(getString(R.string.pref__preference__loginId));
		mPreferenceLoginToken = findPreference(getString(R.string.pref__preference__loginToken));
		mPreferencePushToken = findPreference(getString(R.string.pref__preference__pushToken));
		mPreferencePushIDFV = findPreference(getString(R.string.pref__preference__pushIDFV));
		mPreferenceScreenResolution = findPreference(getString(R.string.pref__preference__screenResolution));

		configurePreferenceAnonymousId();
		configurePreferenceLoginId();
		configurePreferenceLoginToken();
		configurePreferenceAccengageToken();
		configurePreferenceAccengageIDFV();
		configurePreferenceScreenResolution();
	}

	private void configurePreferenceLoginId() {
		String loginId = UserManager.getLoginId(getActivity());

		// Display message if no login id found
		if (TextUtils.isEmpty(loginId)) {
			// A null or empty id is replaced by a "no id" text so the row never shows a blank
			// summary.
			loginId = getString(R.string.settings__text__noId);
		}

		mPreferenceLoginId.setSummary(loginId);
		mPreferenceLoginId.setOnPreferenceClickListener(new OnLoginIdClickListener());
	}

	private void configurePreferenceLoginToken() {
		String loginToken = UserManager.getLoginToken(getActivity());

		// Display message if no login token found
		if (TextUtils.isEmpty(loginToken)) {
			// Uses the same "no id" string as the login id when the token is null or empty.
			loginToken = getString(R.string.settings__text__noId);
		}

		mPreferenceLoginToken.setSummary(loginToken);
		// Tapping the token row opens the same access-rights dialog as the login id row.
		mPreferenceLoginToken.setOnPreferenceClickListener(new OnLoginIdClickListener());
	}

	private void configurePreferenceAnonymousId() {
		mPreferenceAnonymousId.setSummary(UserManager.getAnonymousId(getActivity()));
		mPreferenceAnonymousId.setOnPreferenceClickListener(new OnAnonymousIdClickListener());
	}

	private void configurePreferenceAccengageToken() {
		// The copy listener is attached before the token is requested, so a tap copies whatever
		// summary is current at that moment, including before the callback has filled it.
		mPreferencePushToken.setOnPreferenceClickListener(new OnCopyValueClickListener());
		// The lambda runs when the token is delivered and only then writes the summary.
		AccengageManagerFactory.getInstance().getToken(getActivity(), (token) -> mPreferencePushToken.setSummary(token));
	}

	private void configurePreferenceAccengageIDFV() {
		mPreferencePushIDFV.setOnPreferenceClickListener(new OnCopyValueClickListener());
		AccengageManagerFactory.getInstance().getIDFV(getActivity(), (idfv) -> mPreferencePushIDFV.setSummary(idfv));
	}

	private void configurePreferenceScreenResolution() {
		// The value comes from a string resource; the display is not measured here.
		mPreferenceScreenResolution.setSummary(getString(R.string.screen_size));
	}

	/**
	 * Click listener to copy the value on tap
	 */
	private class OnCopyValueClickListener implements Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// Copy in clipboard
			ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
			// The clip label is the row title and its text is the displayed summary, so what is
			// copied is exactly what the user sees.
			ClipData clip = ClipData.newPlainText(preference.getTitle(), preference.getSummary());
			clipboardManager.setPrimaryClip(clip);
			UserMessageHelper.showSnackBarInfo(getActivity(), R.string.message__devMode__valueCopyToClipboard);
			// Returning true marks the click as handled.
			return true;
		}
	}

	/**
	 * Click listener to reset id on tap
	 */
	private class OnAnonymousIdClickListener implements Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// The id is reset first and read back afterwards, so the summary shows the newly
			// generated value rather than the old one.
			UserManager.resetAnonymousId(getActivity());

			// Display id
			mPreferenceAnonymousId.setSummary(UserManager.getAnonymousId(getActivity()));

			return true;
		}
	}

	/**
	 * Click listener to output infos about user access rights
	 */
	private class OnLoginIdClickListener implements Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// The two booleans fill the message's format arguments in order, the NEWS flag first
			// and the REPLICA flag second.
			String accessRightMessage = getString(R.string.dialog__accessRights__message,
					UserManager.hasAccessToService(getActivity(), SSOService.NEWS),
					UserManager.hasAccessToService(getActivity(), SSOService.REPLICA)
			);

			MaterialDialogHelper.showAlertDialog(
					getActivity(),
					getString(R.string.dialog__accessRights__title),
					accessRightMessage,
					null);

			return true;
		}
	}
}
