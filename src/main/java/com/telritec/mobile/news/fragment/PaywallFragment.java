/*
 * Shows a paywall over an article as one of three blocs held in a ViewFlipper, chosen from the
 * sign-in and access state reported by SSOManager. Once the bloc is chosen, each configure step
 * looks up its views in the displayed child only and wires clicks to the marketing, contact, login
 * or registration screens. An ad is requested through PaywallAdFactory when the view is created.
 * Its container is revealed when a PaywallAdvertisingMessageEvent reporting video success arrives
 * over the default EventBus, where the fragment stays registered between onAttach and onDetach.
 * Page views and marketing clicks go to Firebase with a bundle built from the article title.
 */
package com.telritec.mobile.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.InfoActivity;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.eventbus.PaywallAdvertisingMessageEvent;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.factory.builder.PaywallAdFactory;
import com.telritec.mobile.news.factory.interfaces.IPaywallAdFactory;
import com.telritec.mobile.news.manager.OSManager;
import com.telritec.mobile.news.manager.SSOManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PaywallFragment extends Fragment {
    /** Fragment tag. */
    public static String TAG = PaywallFragment.class.getSimpleName();
    /** Fragment External arguments key for Article. */
    private static final String ARG__ARTICLE = "arg.article";

    /** Article. */
    private DPIArticle mArticle;

    //Flipper
    private ViewFlipper mViewFlipper;
    //Container Ad
    private View mContainerPaywallAd;

    /**
     * @param article : The article
     * @return the new instance of PaywallFragment.
     */
    public static PaywallFragment newInstance(DPIArticle article) {
        PaywallFragment fragment = new PaywallFragment();

        Bundle args = new Bundle();
        // The article travels as a Parcelable in the arguments, so it is restored with the
        // fragment; initArgs reads it back.
        args.putParcelable(ARG__ARTICLE, article);
        fragment.setArguments(args);

        return fragment;
    }

    private void initArgs() {
        // mArticle stays null when no arguments were set. getTrackingBundle dereferences it, so
        // the fragment must come from newInstance with a non-null article.
        if (getArguments() != null) {
            mArticle = getArguments().getParcelable(ARG__ARTICLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach limits the subscription to the attached
        // period. EventBus rejects a second register of the same subscriber, so the two calls must
        // stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = APIUpgradeHelper.inflate(inflater, R.layout.fragment_paywall, container);
        // get flipper view
        mViewFlipper = v.findViewById(R.id.viewFlipper);
        mContainerPaywallAd = mViewFlipper.getCurrentView().findViewById(R.id.container_paywall_ad);
        // Arguments are read here, in onCreateView, and must be loaded before trackView builds its
        // bundle from mArticle.
        initArgs();
        // display one of mViewFlipper child
        displayAppropriateBloc();
        // ad loader
        displayAd();
        // These calls run after the displayed child is chosen because each one searches only
        // mViewFlipper.getCurrentView(); views in the hidden blocs get no listeners.
        configureViewMarketing();
        configureViewContact();
        configureViewAuthenticate();
        configureViewRegistration();
        configureViewBilling();
        // log the view
        trackView();

        return v;
    }

    @Override public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(PaywallAdvertisingMessageEvent event) {
        // Only VIDEO_SUCCESS reveals the ad container; any other result leaves it with the
        // visibility the layout gave it.
        if (event != null && IPaywallAdFactory.PaywallAdResult.VIDEO_SUCCESS == event.getResult()) {
            mContainerPaywallAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to display one of ViewFlipper bloc child
     * according to the user's authentication and subscription status.
     *
     */
    private void displayAppropriateBloc(){
        // Both light and replica access are needed for ABO_LIGHT. For example, a signed-in user
        // with light access but no replica access lands on UNSUBSCRIBED.
        if (SSOManager.isAuthenticated(getLifecycleActivity())) {
            // User is connected
            if (SSOManager.hasLightAccess(getLifecycleActivity()) && SSOManager.hasReplicaAccess(getLifecycleActivity())) {
                // light and replica access
                displayBloc(BlocType.ABO_LIGHT);
            } else {
                // have account, not subscribed
                displayBloc(BlocType.UNSUBSCRIBED);
            }
        } else {
            // user not connected
            displayBloc(BlocType.ANONYMOUS);
        }
    }

    /**
     * Method to display a specific bloc
     * @param type the bloc to display
     */
    private void displayBloc(BlocType type) {
        // -1 is only a starting value, since every BlocType constant sets an index. Flipper
        // children 0, 1 and 2 must therefore be the anonymous, unsubscribed and light-subscriber
        // blocs, in that order.
        int blocIndex = -1;
        switch (type) {
            case ABO_LIGHT:
                blocIndex = 2;
                break;
            case UNSUBSCRIBED:
                blocIndex = 1;
                break;
            case ANONYMOUS:
                blocIndex = 0;
                break;
        }
        mViewFlipper.setDisplayedChild(blocIndex);
    }

    /**
     * Configures view marketing.
     */
    private void configureViewMarketing() {
        // The marketing button is used without a null check, so every bloc must contain
        // R.id.button_marketing.
        View button = mViewFlipper.getCurrentView().findViewById(R.id.button_marketing);
        button.setOnClickListener(new OnMarketingClickListener());
    }

    private void configureViewContact() {
        TextView textView = (TextView)mViewFlipper.getCurrentView().findViewById(R.id.textView_contact);
        // Null when the displayed bloc has no contact link; then no listener is set.
        if (textView != null) {
            textView.setOnClickListener(v -> {
                // A click can arrive after the fragment is detached, when getLifecycleActivity()
                // returns null; navigation is skipped in that case.
                if (getLifecycleActivity() != null) {
                    Intent intent = new Intent(getLifecycleActivity(), InfoActivity.class);
                    intent.putExtra("extra.url",
                            AppConfigurator.getReferencesTermsContacts(getLifecycleActivity()));
                    ((AbstractBaseActivity) getLifecycleActivity())
                            .startActivity(intent, InfoActivity.NAVIGATION_TYPE);
                }
            });
        }
    }

    private void configureViewAuthenticate() {
        View view = mViewFlipper.getCurrentView().findViewById(R.id.textView_authentication);
        if (view != null) {
            view.setOnClickListener(v -> {
                // Phones push the login screen; tablets and any other non-smartphone devices
                // present it.
                if (getLifecycleActivity() != null) {
                    ((AbstractBaseActivity)getLifecycleActivity()).startActivity(
                            new Intent(getLifecycleActivity(), AuthenticationActivity.class),
                            AppHelper.isSmartphone(getLifecycleActivity())
                                    ? NavigationActivityType.PUSH
                                    : NavigationActivityType.PRESENT
                    );
                }
            });
        }
    }

    private void configureViewRegistration() {
        View view = mViewFlipper.getCurrentView().findViewById(R.id.button_registration);
        if (view != null) {
            view.setOnClickListener(v -> {
                if (getLifecycleActivity() != null) {
                    ((AbstractBaseActivity)getLifecycleActivity()).startActivity(
                            new Intent(getLifecycleActivity(), RegistrationActivity.class),
                            RegistrationActivity.NAVIGATION_TYPE
                    );
                }
            });
        }
    }

    /**
     * Method to request the paywall video ad
     * and set the click listener on the ad button.
     */
    private void displayAd() {
        if (mContainerPaywallAd != null) {
            // checkVideo only starts the request. Its outcome comes back as a
            // PaywallAdvertisingMessageEvent handled by onMessageEvent.
            PaywallAdFactory.getInstance().checkVideo();

            // get Button Paywall Ad in Container Paywall Ad,
            // the container is shown once the video has been loaded
            View buttonPaywallAd = mContainerPaywallAd.findViewById(R.id.button_paywall_ad);
            if (buttonPaywallAd != null) {
                // Tapping the ad button asks the same singleton factory to present the ad.
                buttonPaywallAd.setOnClickListener(v -> PaywallAdFactory.getInstance().presentAd());
            }
        }
    }

    /**
     * Method allowing to track a view event.
     */
    private void trackView() {
        // View and click events use the same bundle and differ only in the event name supplied by
        // OSManager.
        AnalyticsFactory.getInstance().trackFirebaseEvent(getLifecycleActivity(), OSManager.getInstance().getEventViewItem(),
                getTrackingBundle());
    }

    /**
     * Method allowing to track clicks on the marketing button.
     */
    private void trackEvent() {
        AnalyticsFactory.getInstance().trackFirebaseEvent(getLifecycleActivity(), OSManager.getInstance().getEventSelectContent(),
                getTrackingBundle());
    }

    /**
     * Method to build the Bundle with tracking information.
     *
     * @return Bundle containing tracking information.
     */
    private Bundle getTrackingBundle() {
        Bundle bundle = new Bundle();

        // These fixed item and creative names label every event from this screen as the premium
        // article paywall.
        bundle.putString("item_name", "Premium");
        bundle.putString("creative_name", "Paywall article");

        // The title is capped at 100 characters: a 140-character title keeps its first 100, and a
        // 40-character title is kept whole. Both mArticle and its title must be non-null here.
        String content = mArticle.getTitle().substring(0, Math.min(mArticle.getTitle().length(), 100));
        bundle.putString("creative_slot", content);

        return bundle;
    }

    private void configureViewBilling() {}

    private class OnMarketingClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            trackEvent();
            if (getLifecycleActivity() != null) {
                // The marketing intent comes from the news-app AppHelper, while isTablet below
                // comes from the common AppHelper imported at the top. The two classes share a
                // simple name, hence the fully qualified name here.
                Intent intent =
                        com.telritec.mobile.news.helper.app.AppHelper.getMarketingActivity(getLifecycleActivity(), false);

                // Set the presentation style of the activity
                NavigationActivityType presentationStyleType = NavigationActivityType.PUSH;

                if (AppHelper.isTablet(view.getContext())) {
                    presentationStyleType = NavigationActivityType.PRESENT;
                }
                // valueOf(name()) returns the same constant, so the extra is just the ordinal of
                // the chosen style. Any reader that decodes it depends on the constant order of
                // NavigationActivityType.
                intent.putExtra("extra.navigation_activity_type",NavigationActivityType.valueOf(presentationStyleType.name()).ordinal());

                ((AbstractBaseActivity) getLifecycleActivity()).startActivity(intent, presentationStyleType);
            }
        }
    }

    /**
     * Bloc type
     */
    private enum BlocType {
        /**
         * Declaration order here does not set the flipper order; displayBloc maps each constant to
         * its child index explicitly.
         */
        ANONYMOUS,
        UNSUBSCRIBED,
        ABO_LIGHT
    }

    /**
     * The activity this fragment is attached to, or null while it is not attached.
     */
    protected FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
