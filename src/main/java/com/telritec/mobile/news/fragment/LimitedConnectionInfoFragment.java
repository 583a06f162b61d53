/*
 * Shows one of three SSO-session messages in a dialog, picked by the BlocType name stored in its
 * arguments. onCreateView reads the arguments, inflates the layout for that type, and looks up the
 * views; the share, resend-mail and footer views are optional and get listeners only when the
 * layout has them. displayBlocType then fills the title, text and button and chooses what the
 * button does. LimitedConnectionMainFragment opens this dialog with EMAIL_SENT after a successful
 * disconnect-all request, passing the same login and URL, and onPause closes it whenever the
 * fragment pauses.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.widget.FontTextView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.manager.SSOManager;

/**
 * <p>
 * Custom fragment designed for SSO connection .
 * </p>
 *
 */
public class LimitedConnectionInfoFragment extends DialogFragment {
    public static String TAG = LimitedConnectionInfoFragment.class.getSimpleName();
    /**
     * Holds a BlocType constant's name as a String, such as "EMAIL_SENT", and is turned back into
     * the enum with BlocType.valueOf.
     */
    public static final String EXTRA_BLOCTYPE = "extra.blocType";
    public static final String EXTRA_LOGIN = "extra.login";
    public static final String EXTRA_DISCONNECT_URL = "extra.disconnectUrl";
    private TextView mTextViewTitle;
    private TextView mTextViewText;
    private TextView mTextViewClose;
    private FontTextView mFontTextViewResendMail;
    private Button mButton;
    private BlocType mBlocType;
    private FontTextView mFontTextViewShare;
    private FontTextView mFontTextViewFooter;
    private String mLogin;
    private String mDisconnectionUrl;

    public static LimitedConnectionInfoFragment newInstance() {
        return new LimitedConnectionInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored name must match a constant exactly, because BlocType.valueOf throws
        // IllegalArgumentException for any other name.
        mBlocType = BlocType.valueOf((String) getArguments().getSerializable(EXTRA_BLOCTYPE));
        View view = null;

        // EMAIL_SENT and DISCONNECTED each have their own layout; DISCONNECT_ALL and any other
        // value share the generic layout.
        switch (mBlocType) {
            case EMAIL_SENT:
                view = APIUpgradeHelper.inflate(inflater, R.layout.fragment_limited_connection_info_mail, container);
                break;
            case DISCONNECTED:
                view = APIUpgradeHelper.inflate(inflater, R.layout.fragment_limited_connection_info_disconnected, container);
                break;
            case DISCONNECT_ALL:
            default:
                view = APIUpgradeHelper.inflate(inflater, R.layout.fragment_limited_connection_info, container);
                break;
        }
        // Both values are optional and stay null when absent; mLogin fills the %s placeholder in
        // displayText, and both are passed to disconnectAllSessions by the resend-mail link.
        if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_LOGIN)) {
                mLogin = getArguments().getString(EXTRA_LOGIN);
            }
            if (getArguments().containsKey(EXTRA_DISCONNECT_URL)) {
                mDisconnectionUrl = getArguments().getString(EXTRA_DISCONNECT_URL);
            }
        }

        // The title, text, close and button views are used without null checks, so every layout
        // chosen above has to contain them.
        mTextViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        mTextViewText = (TextView) view.findViewById(R.id.textView);
        mTextViewClose = (TextView) view.findViewById(R.id.textViewClose);
        mFontTextViewShare = (FontTextView) view.findViewById(R.id.textView_share);
        mFontTextViewResendMail = (FontTextView) view.findViewById(R.id.textView_resend_mail);
        mFontTextViewFooter = (FontTextView) view.findViewById(R.id.mFontTextViewFooter);
        mButton = (Button) view.findViewById(R.id.button);
        if (mFontTextViewShare != null) {
            mFontTextViewShare.setOnClickListener(new LimitedConnectionInfoFragment.OnShareCLickListener(AppConfigurator.getReferencesTermsShare(getLifecycleActivity())));
        }
        if (mFontTextViewResendMail != null) {
            // The resend-mail link sends the disconnect-all request again with the stored URL and
            // login.
            mFontTextViewResendMail.setOnClickListener(new OnDisconnectAllCLickListener());
        }
        if (mFontTextViewFooter != null) {
            // Starting the marketing activity pauses this fragment, and onPause then dismisses the
            // dialog.
            mFontTextViewFooter.setOnClickListener(view1 -> getLifecycleActivity().startActivity(AppHelper.getMarketingActivity(getLifecycleActivity(), false)));
        }

        // A transparent window background keeps the default dialog frame from showing around the
        // layout's own background.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mTextViewClose.setOnClickListener(new LimitedConnectionInfoFragment.OnCloseClickListener());


        displayBlocType(mBlocType);

        return view;

    }


    /**
     * Any pause, such as another activity coming to the front, closes the dialog, so it is never
     * shown again when the host resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    /**
     * DISCONNECTED and DISCONNECT_ALL show the close link and make the button open the login
     * screen. EMAIL_SENT leaves the close link as the layout sets it, stretches the title to
     * MATCH_PARENT height and makes the button simply dismiss.
     */
    private void displayBlocType(final BlocType pBlocType) {
        switch (pBlocType) {
            case DISCONNECTED:
                displayTitle(getString(R.string.limitedConnectionInfoFragment__disconnected_title));
                displayText(getString(R.string.limitedConnectionInfoFragment__disconnected_text));
                displayButton(getString(R.string.limitedConnectionInfoFragment__disconnected_text_button));
                displayButtonClose();
                mButton.setOnClickListener(new LimitedConnectionInfoFragment.OnLoginClickListener());
                break;
            case DISCONNECT_ALL:
                displayTitle(getString(R.string.limitedConnectionInfoFragment__disconnectAll_title));
                displayText(getString(R.string.limitedConnectionInfoFragment__disconnectAll_text));
                displayButton(getString(R.string.limitedConnectionInfoFragment__disconnectAll_text_button));
                displayButtonClose();
                mButton.setOnClickListener(new LimitedConnectionInfoFragment.OnLoginClickListener());
                break;
            case EMAIL_SENT:
                displayTitle(getString(R.string.limitedConnectionInfoFragment__emailSent_title));
                displayText(getString(R.string.limitedConnectionInfoFragment__emailSent_text));
                displayButton(getString(R.string.limitedConnectionInfoFragment__emailSent_text_button));
                ViewGroup.LayoutParams params = mTextViewTitle.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mTextViewTitle.setLayoutParams(params);
                mButton.setOnClickListener(new LimitedConnectionInfoFragment.OnCloseClickListener());
                break;
            default:
                break;
        }
    }

    private void displayTitle(String title) {
        mTextViewTitle.setText(title);
    }

    private void displayText(String title) {
        mTextViewText.setText(title);
        if (mTextViewText.getText().toString().contains("%s")) {
            mTextViewText.setText(Html.fromHtml(String.format(title, mLogin)));
        }
    }


    private void displayButton(String text) {
        mButton.setText(text);
    }

    private void displayButtonClose() {
        mTextViewClose.setVisibility(View.VISIBLE);
    }


    /**
     * Internal OnCloseClickListener to dismiss this fragment.
     */
    private class OnCloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View pV) {
            LimitedConnectionInfoFragment.this.dismiss();
        }

    }

    /**
     * Internal OnLoginClickListener to dismiss this fragment and launch login activity.
     */
    private class OnLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View pV) {
            // Tablets open the authentication screen with PRESENT and phones with PUSH, and the
            // dialog is dismissed after the activity starts.
            final Intent intent = new Intent(getLifecycleActivity(), AuthenticationActivity.class);
            ((AbstractBaseActivity) getLifecycleActivity()).startActivity(intent, com.telritec.mobile.common.helper.AppHelper.isTablet(getLifecycleActivity()) ? NavigationActivityType.PRESENT : NavigationActivityType.PUSH);
            LimitedConnectionInfoFragment.this.dismiss();
        }

    }

    private class OnDisconnectAllCLickListener implements View.OnClickListener {
        @Override
        public void onClick(final View pV) {
            // The dialog closes only when the request returns SUCCESS; on any other status it
            // stays open. dismissAllowingStateLoss is used because the response can arrive after
            // the host has saved its state.
            SSOManager.disconnectAllSessions(getLifecycleActivity(), mDisconnectionUrl, mLogin, volleyResult -> {
                if (VolleyResult.Status.SUCCESS == volleyResult.getStatus()) {
                    LimitedConnectionInfoFragment.this.dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Constants travel through the arguments by name, so renaming one breaks any caller that
     * stores the old name.
     */
    public enum BlocType {
        EMAIL_SENT,
        DISCONNECT_ALL,
        DISCONNECTED;
    }


    private class OnShareCLickListener implements View.OnClickListener {


        private String url;

        public OnShareCLickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(final View pV) {
            final Intent intent = new Intent(pV.getContext(), WebViewActivity.class);
            Bundle extras = new Bundle();
            extras.putString("extra.url", url);
            // valueOf(PUSH.name()) gives PUSH itself, and the extra carries its ordinal, so the
            // receiving activity must read ordinals in the same enum order.
            extras.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PUSH.name()).ordinal());
            intent.putExtras(extras);
            startActivity(intent);
        }

    }

    /**
     * The activity this fragment is attached to, or null while it is not attached.
     */
    protected FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
