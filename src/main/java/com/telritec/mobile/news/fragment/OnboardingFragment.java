/*
 * Builds one page of a six-step onboarding pager from the integer position passed to newInstance.
 * Position 0 shows an intro layout and 5 shows a welcome layout with subscribe and login choices.
 * Positions 1 to 4 share a tutorial layout whose text and image are filled in per page. The
 * position travels in the arguments Bundle and is read back in onCreate, so it survives recreation
 * of the fragment. Buttons either move the hosting OnboardingActivity to the next page or finish
 * it, and each visibility callback from the base class sends an analytics screen view with a
 * 1-based page number.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.MarketingSingleSubscriptionActivity;
import com.telritec.mobile.news.activity.OnboardingActivity;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;

public class OnboardingFragment extends AbstractVisibleFragment {

    /**
     * Arguments key for the page position; newInstance writes it and onCreate reads it back.
     */
    private static final String ARG__POSITION = "arg.position";
    /**
     * Page positions: 0 and 5 have their own layouts, while 1 to 4 share the tutorial layout and
     * differ only in text and image.
     */
    private static final int VIEW_INTRO = 0;
    private static final int VIEW_NEWSPAPER = 1;
    private static final int VIEW_NEWS = 2;
    private static final int VIEW_FAVORITES = 3;
    public static final int VIEW_MENU = 4;
    private static final int VIEW_WELCOME_VIEW = 5;
    private int mPosition;

    public static OnboardingFragment newInstance(int position) {
        OnboardingFragment fragment = new OnboardingFragment();

        Bundle args = new Bundle();
        args.putInt(ARG__POSITION, position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was created through newInstance. Without an arguments Bundle,
        // getArguments() returns null and this line throws.
        mPosition = getArguments().getInt(ARG__POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This first switch only chooses the layout; the second switch below fills it in.
        View v = null;
        switch (mPosition){
            case VIEW_INTRO:
                v = APIUpgradeHelper.inflate(inflater, R.layout.fragment_onboarding_intro, null);
                break;
            case VIEW_WELCOME_VIEW:
                v = APIUpgradeHelper.inflate(inflater, R.layout.fragment_onboarding_welcomeview, null);
                break;
            // Positions 1 to 4, and any value outside 0 to 5, fall through to the tutorial layout.
            default:
                v = APIUpgradeHelper.inflate(inflater, R.layout.fragment_onboarding_tutorial, null);
        }


        // A lookup returns null when the inflated layout lacks that id. The button is checked, but
        // textView and imageView are used without checks in cases 1 to 4, so the tutorial layout
        // must contain both.
        TextView textView = (TextView) v.findViewById(R.id.textView);
        ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
        Button button = (Button) v.findViewById(R.id.button);

        if (button != null) {
            // By default the button advances the pager to the next position; for example, page 4
            // (menu) moves to 5, the welcome view. The cast requires the host to be an
            // OnboardingActivity.
            button.setOnClickListener(view -> ((OnboardingActivity) getLifecycleActivity()).setCurrentItem(mPosition + 1));
        }


        switch (mPosition) {
            case VIEW_NEWSPAPER:
                textView.setText(getString(R.string.onboardingActivity__newspaper_title));
                imageView.setImageDrawable(ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.onboarding_newspaper));
                break;

            case VIEW_NEWS:
                textView.setText(getString(R.string.onboardingActivity__news_title));
                // Below API 24 (Android N) a different drawable resource is used for the news
                // illustration.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.onboarding_news_img));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.onboarding_news));
                }
                break;

            case VIEW_FAVORITES:
                textView.setText(getString(R.string.onboardingActivity__favorites_title));
                imageView.setImageDrawable(ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.onboarding_favorites));
                break;

            case VIEW_MENU:
                ImageView imageViewClose = (ImageView) v.findViewById(R.id.imageView_close_tutorial);
                textView.setText(getString(R.string.onboardingActivity__menu_title));
                imageView.setImageDrawable(ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.onboarding_home_page));

                // With news access the menu page ends the flow: the close icon becomes visible and
                // the next-page listener set above is replaced, so the welcome view is never
                // reached. Without access the icon keeps its layout visibility and the button
                // still advances to position 5.
                if(SSOManager.hasNewsAccess(getLifecycleActivity())) {

                    imageViewClose.setVisibility(View.VISIBLE);
                    imageViewClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // FINISH BUTTON
                            getLifecycleActivity().finish();
                        }
                    });

                    button.setText(R.string.onboardingActivity__button_close);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // FINISH BUTTON
                            getLifecycleActivity().finish();
                        }
                    });
                }
                break;

            case VIEW_WELCOME_VIEW:

                ImageView imageViewCloseWelcomeview = (ImageView)v.findViewById(R.id.imageView_close_welcomeview);

                TextView textViewContinue = (TextView)v.findViewById(R.id.textView_continious);

                Button buttonSubscription = (Button)v.findViewById(R.id.button_subscription);

                TextView textViewOr = (TextView)v.findViewById(R.id.textView_or);

                Button buttonLogin = (Button)v.findViewById(R.id.button_login);

                //IF USER IS AUTHENTICATED > HIDE LOGIN BUTTON AND OR FROM WELCOME VIEW
                if (SSOManager.isAuthenticated(getLifecycleActivity())){
                    // GONE rather than INVISIBLE, so the removed views take no space and the
                    // subscribe button and continue link close up.
                    buttonLogin.setVisibility(View.GONE);
                    textViewOr.setVisibility(View.GONE);
                }

                buttonSubscription.setOnClickListener(v1 -> {
                    // On tablets the marketing screen is presented with PRESENT; on other devices
                    // it uses MarketingSingleSubscriptionActivity's own navigation type.
                    Intent subscriptionIntent = AppHelper.getMarketingActivity(getLifecycleActivity(),false);
                    ((AbstractBaseActivity) getLifecycleActivity()).startActivity(subscriptionIntent,
                            isTablet() ? NavigationActivityType.PRESENT : MarketingSingleSubscriptionActivity.NAVIGATION_TYPE);
                });

                buttonLogin.setOnClickListener(v12 -> {
                    // The login screen is presented on tablets and pushed on other devices.
                    Intent loginIntent = new Intent(getLifecycleActivity(), AuthenticationActivity.class);
                    ((AbstractBaseActivity) getLifecycleActivity()).startActivity(loginIntent,
                            isTablet() ? NavigationActivityType.PRESENT : NavigationActivityType.PUSH);
                });

                // Both the close icon and the continue link leave onboarding by finishing the host
                // activity.
                imageViewCloseWelcomeview.setOnClickListener(view -> getLifecycleActivity().finish());

                textViewContinue.setOnClickListener(v13 -> getLifecycleActivity().finish());
                break;
        }

        // Keeps the default of not retaining this fragment instance when its activity is
        // recreated.
        setRetainInstance(false);
        return v;
    }

    @Override
    public void onFragmentVisibleToUser() {
        // A screen view is sent on every visibility callback, not just once per fragment.
        performTracking();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Detaching and then re-attaching destroys and recreates this fragment's view, so
        // onCreateView runs again and re-inflates its layout under the new configuration. Each
        // step is its own transaction. commitAllowingStateLoss lets them commit even after the
        // host has saved its state, at the cost that they may be lost if that state is restored.
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .detach(this)
                    .commitAllowingStateLoss();

        }
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .attach(this)
                    .commitAllowingStateLoss();
        }

    }

    /**
     * Sends one screen view to three trackers from the base class: a Firebase event carrying this
     * Bundle, a GA view with the onboarding screen name, and a custom hit with the page URL. Page
     * numbers are 1-based, so position 2 gives the title "Onboarding page 3" and the URL
     * "/onboarding/3".
     */
    private void performTracking() {
        Bundle params = new Bundle();
        params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__onboarding__view));
        // name of the event object
        params.putString(getString(R.string.analytics__settings__param__title),
                String.format("Onboarding page %s", mPosition + 1));
        // url of the page
        String url = String.format("/onboarding/%s", mPosition + 1);
        params.putString(getString(R.string.analytics__settings__param__url), url);
        // analytics hostname
        params.putString(getString(R.string.analytics__settings__param__hostname), PreferencesManager.getAnalyticsHostname(getLifecycleActivity()));

        trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, params);
        trackGAView(R.string.analytics__onboarding__view);
        trackCustom(url);
    }
}
