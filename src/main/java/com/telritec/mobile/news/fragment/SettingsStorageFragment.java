/*
 * Offers a storage setting that deletes all downloaded newspapers after confirmation. onCreate
 * finds the cleaning category and its delete preference, then either disables the category when
 * the database reports zero newspapers or attaches the click listener. A click opens a
 * confirmation dialog; accepting records an analytics event and starts an AsyncTask. The task
 * shows a progress dialog on the UI thread, purges files on a worker thread and dismisses the
 * dialog afterwards, sharing it through mProgressDialog.
 */
package com.telritec.mobile.news.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telritec.mobile.common.helper.ui.MaterialDialogHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.SettingsStorageActivity;
import com.telritec.mobile.news.helper.replica.ReplicaFilesHelper;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;

public class SettingsStorageFragment extends PreferenceFragment {

	public static final String TAG = SettingsStorageFragment.class.getSimpleName();

	private Preference mPreferenceDeleteAllNewspapers;
	private PreferenceCategory mPreferenceCategoryCleaning;

	private ProgressDialog mProgressDialog;

	public static SettingsStorageFragment newInstance() {
		return new SettingsStorageFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fragment_settings_storage);
		mPreferenceCategoryCleaning = (PreferenceCategory) findPreference(getString(R.string.pref__category__cleaning));
		// The delete preference is looked up within the cleaning category rather than from the
		// screen root.
		mPreferenceDeleteAllNewspapers = mPreferenceCategoryCleaning.findPreference(getString(R.string.pref__preference__deleteAllNewspapers));
		configurePreferenceDeleteAllNewspapers();
	}

	private class OnEmptyNewspapersClickListener implements Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			MaterialDialogHelper.showAcceptDialog(getActivity(),
					getString(R.string.dialog__emptyNewspapers__title),
					getString(R.string.dialog__emptyNewspapers__message),
					getString(R.string.yes),
					new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// Track firebase event
							performTracking();
							// A fresh task is created per confirmation because an AsyncTask
							// instance can execute only once.
							new DeleteNewspapersAsyncTask().execute();
						}
					},
					null);
			return true;
		}
	}

	private void performTracking() {
		final Bundle params = new Bundle();
		// The event parameters bundle is sent empty; the cast below requires the host activity to
		// be a SettingsStorageActivity or it throws ClassCastException.
		int itemNameResId = R.string.analytics__delete_newspaper;
		((SettingsStorageActivity) getActivity()).trackFirebaseEvent(itemNameResId, params);
	}

	private class DeleteNewspapersAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The indeterminate dialog is kept in the field so onPostExecute can dismiss it later.
			mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.progressBar__settings__deleteNewspapers), true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread, so the purge does not block the screen while the dialog is
			// up.
			ReplicaFilesHelper.purgeAllNewspapers(getActivity());
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// The dialog's window is gone with a screen left during the purge.
			if (isAdded() && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Configure preference to delete all newspapers
	 */
	private void configurePreferenceDeleteAllNewspapers() {
		// The count is read once when the screen is created.
		long newspapersCount = DBNewspapersManager.count(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS);

		// No newspapers to delete
		if (newspapersCount == 0) {
			// Disabling the category greys out every preference inside it, and in this branch no
			// click listener is attached.
			mPreferenceCategoryCleaning.setEnabled(false);
		}
		// Delete all on click
		else {
			mPreferenceDeleteAllNewspapers.setOnPreferenceClickListener(new OnEmptyNewspapersClickListener());
		}
	}
}
