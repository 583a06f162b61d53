/*
 * Persists the remember-me preference each time the switch changes.
 */
package com.telritec.mobile.news.listener;

import android.app.Activity;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.telritec.mobile.news.manager.PreferencesManager;

/**
 * Listener for remember me checkbox.
 */
public class OnRememberMeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private Activity mActivity;
    private SwitchCompat mSwitchCompat;

    public OnRememberMeCheckedChangeListener(Activity activity, SwitchCompat switchCompat) {
        mActivity = activity;
        mSwitchCompat = switchCompat;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The saved value is read from the stored SwitchCompat rather than from the isChecked
        // argument, so the listener expects to be attached to that same switch.
        PreferencesManager.setPrefUserRememberMe(mActivity, mSwitchCompat.isChecked());
    }
}
