/*
 * Shows an SSO limited-connection message taken from the arguments in a dialog, with a button that
 * asks SSOManager to disconnect all sessions for the given login. When that request succeeds and
 * the fragment can still commit transactions, it opens LimitedConnectionInfoFragment in EMAIL_SENT
 * mode with the same login and URL, then dismisses itself. The optional share button and
 * account-blocked link open WebViewActivity, and the close link just dismisses the dialog.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.widget.FontTextView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.manager.SSOManager;

import java.util.Objects;

/**
 * <p>
 * Custom fragment designed for SSO connection .
 * </p>
 *
 */
public class LimitedConnectionMainFragment extends DialogFragment {
    public static String TAG = LimitedConnectionMainFragment.class.getSimpleName();
    public static final String ARG__MESSAGE = "extra.message";
    public static final String ARG__LOGIN = "extra.login";
    /**
     * The value under this key is kept in mDisconnectionUrl and sent as the disconnect-all
     * endpoint.
     */
    public static final String ARG__URL_MAIL = "extra.url_mail";

    private TextView mTextViewSubTitle;
    private TextView mTextViewText1;
    private TextView mTextViewText2;
    private TextView mTextViewClose;
    private View mViewSeparator;
    private Button mButtonDisconnection;
    private Button mButtonShare;
    private FontTextView mFontTextViewAccountBlocked;
    private String mMessage;
    private String mLogin;
    private String mDisconnectionUrl;

    public static LimitedConnectionMainFragment newInstance() {
        return new LimitedConnectionMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = APIUpgradeHelper.inflate(inflater, R.layout.fragment_limited_connection_main, container);
        mTextViewSubTitle = (TextView) view.findViewById(R.id.textView_subTitle);
        mTextViewText1 = (TextView) view.findViewById(R.id.textView_text1);
        mTextViewText2 = (TextView) view.findViewById(R.id.textView_text2);
        mTextViewClose = (TextView) view.findViewById(R.id.textView_close);
        mViewSeparator = (View) view.findViewById(R.id.view_separator);
        mButtonDisconnection = (Button) view.findViewById(R.id.button);
        mButtonShare = (Button) view.findViewById(R.id.button_share);
        mFontTextViewAccountBlocked = (FontTextView) view.findViewById(R.id.textView_account_blocked);


        // A missing key leaves its field null; the message is displayed as is, and the login and
        // URL go unchanged to the request and then to the next dialog.
        mMessage = getArguments().getString(ARG__MESSAGE);
        mLogin = getArguments().getString(ARG__LOGIN);
        mDisconnectionUrl = getArguments().getString(ARG__URL_MAIL);

        // Only the layout supplies the subtitle and second text, so these checks hide the views
        // when the layout left them empty.
        if (TextUtils.isEmpty(mTextViewSubTitle.getText())) {
            mTextViewSubTitle.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mTextViewText2.getText())) {
            // On tablets the separator is removed from the layout (GONE); on phones it stays
            // INVISIBLE, so its space is kept.
            if(AppHelper.isTablet(getLifecycleActivity())){
                mViewSeparator.setVisibility(View.GONE);
            }else{
                mViewSeparator.setVisibility(View.INVISIBLE);
            }

            mTextViewText2.setVisibility(View.GONE);
        }

        // The message is set after the emptiness checks, so text1 is never hidden even when the
        // message is empty.
        mTextViewText1.setText(mMessage);
        mTextViewClose.setOnClickListener(new LimitedConnectionMainFragment.OnCloseClickListener());
        mButtonDisconnection.setOnClickListener(new LimitedConnectionMainFragment.OnDisconnectAllCLickListener());
        if(mButtonShare != null){
            mButtonShare.setOnClickListener(new LimitedConnectionMainFragment.OnShareCLickListener(AppConfigurator.getReferencesTermsShare(getLifecycleActivity())));

        }

        if(mFontTextViewAccountBlocked != null){
            // The paint flags are combined with a bitwise OR, so the underline is added without
            // clearing the flags already set.
            mFontTextViewAccountBlocked.setPaintFlags(mFontTextViewAccountBlocked.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
            String [] urls = getResources().getStringArray(R.array.conf__references__support__faq);
            // The support URL is the second entry of the array.
            if(urls.length > 1){
                // If the array has fewer than two entries, the link gets no listener.
                mFontTextViewAccountBlocked.setOnClickListener(new LimitedConnectionMainFragment.OnShareCLickListener(urls[1]));
            }


        }

        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return view;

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
            // The extra holds the ordinal of PUSH, so the receiving activity must map ordinals in
            // the same enum order.
            extras.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PUSH.name()).ordinal());
            intent.putExtras(extras);
            startActivity(intent);
        }

    }


    private class OnDisconnectAllCLickListener implements View.OnClickListener {
        @Override
        public void onClick(final View pV) {
            SSOManager.disconnectAllSessions(getLifecycleActivity(), mDisconnectionUrl, mLogin, volleyResult -> {
                // show and dismiss commit fragment transactions, which throw once the state is
                // saved; that is why both the attachment and isStateSaved checks are needed.
                if (VolleyResult.Status.SUCCESS == volleyResult.getStatus() && getLifecycleActivity() != null && !isStateSaved()) {
                    LimitedConnectionInfoFragment fragment = LimitedConnectionInfoFragment.newInstance();

                    final Bundle bundle = new Bundle();
                    bundle.putString(LimitedConnectionInfoFragment.EXTRA_LOGIN, mLogin);
                    bundle.putString(LimitedConnectionInfoFragment.EXTRA_DISCONNECT_URL, mDisconnectionUrl);
                    // String.valueOf of an enum constant gives its name, which is the exact form
                    // LimitedConnectionInfoFragment reads back with BlocType.valueOf.
                    bundle.putString(LimitedConnectionInfoFragment.EXTRA_BLOCTYPE, String.valueOf(LimitedConnectionInfoFragment.BlocType.EMAIL_SENT));
                    fragment.setArguments(bundle);
                    // The new dialog is shown under this class's TAG before this one is dismissed.
                    // Nothing is shown if the fragment is already detached or stopped when the callback arrives.
                    fragment.show(Objects.requireNonNull(getLifecycleActivity()).getSupportFragmentManager().beginTransaction(),TAG);
                    // The same guard as above covers this dismiss, so it never runs after the
                    // state has been saved.
                    LimitedConnectionMainFragment.this.dismiss();
                }
            });
        }
    }

    /**
     * Internal OnCloseClickListener to dismiss this fragment.
     */
    private class OnCloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View pV) {
            LimitedConnectionMainFragment.this.dismiss();
        }

    }

    /**
     * The activity this fragment is attached to, or null while it is not attached.
     */
    protected FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
