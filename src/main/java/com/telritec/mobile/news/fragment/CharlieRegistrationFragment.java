/*
 * Registration form used inside CharlieActivity: it supplies the form layout and, on success,
 * passes the entered e-mail address to the activity's success view.
 */
package com.telritec.mobile.news.fragment;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.CharlieActivity;

import java.util.Objects;

public class CharlieRegistrationFragment extends AbstractRegistrationFragment {


    public static CharlieRegistrationFragment newInstance() {
        return new CharlieRegistrationFragment();
    }

    @Override
    int getLayoutResId() {
        return R.layout.include_charlie_registration_form;
    }

    @Override
    void displaySuccessView() {
        // The null check skips the callback when the fragment is no longer attached. The cast
        // assumes the host is a CharlieActivity, and requireNonNull throws if the e-mail layout
        // has no EditText.
        if (getLifecycleActivity() != null) {
            ((CharlieActivity) getLifecycleActivity()).displaySuccessView(Objects.requireNonNull(mTextInputLayoutEmail.getEditText()).getText().toString());
        }
    }

    @Override
    void configureView() {
    }
}
