/*
 * Shows either a login form or a logged-in account panel, switching between them with a
 * ViewFlipper based on SSO authentication state. newInstance packs its arguments into a Bundle
 * that onCreate reads back. onCreateView then binds every view, wires the listeners and
 * social-login buttons, and registers with EventBus; onDestroyView undoes that registration. Login
 * and logout network results come back through onFinished with request ids 1 and 2. A successful
 * login then runs onLoginSuccess, which hands off to NavigationFactory, starts a PCG offer check,
 * or finishes the activity. onResume picks the login or logout panel again each time the fragment
 * comes back.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.util.KeyboardUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.CharlieActivity;
import com.telritec.mobile.news.activity.MarketingMultipleSubscriptionsActivity;
import com.telritec.mobile.news.activity.MarketingSingleSubscriptionActivity;
import com.telritec.mobile.news.activity.PasswordRecoveryActivity;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.activity.SocialLoginLinkActivity;
import com.telritec.mobile.news.activity.SocialLoginSuccessActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.entity.inapp.IInAppProduct;
import com.telritec.mobile.news.entity.inapp.InAppProductDetails;
import com.telritec.mobile.news.entity.inapp.InAppType;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.communication.IntentHelper;
import com.telritec.mobile.news.helper.ui.AuthenticationHelper;
import com.telritec.mobile.news.helper.ui.FirebaseRemoteConfigHelper;
import com.telritec.mobile.news.helper.ui.TextHelper;
import com.telritec.mobile.news.interfaces.IAuthenticationHelper;
import com.telritec.mobile.news.interfaces.manager.IPCGManager;
import com.telritec.mobile.news.interfaces.manager.ISSOLogin;
import com.telritec.mobile.news.interfaces.manager.ISocialLoginManager;
import com.telritec.mobile.news.listener.OnRememberMeCheckedChangeListener;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.FacebookManager;
import com.telritec.mobile.news.manager.PCGManager;
import com.telritec.mobile.news.manager.PassmediaManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.PurchasesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;
import com.facebook.CallbackManager;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class AuthenticationFragment extends AbstractBaseFragment implements ISSOLogin, ISocialLoginManager, IPCGManager, IAuthenticationHelper {

    public static String TAG = AuthenticationFragment.class.getSimpleName();
    /**
     * Bundle keys written by newInstance. Only the context and force-access keys are read back in
     * onCreate.
     */
    private static final String ARG__AUTHENTICATION_CONTEXT = "arg.authentication_context";
    private static final String ARG__NEWSPAPER = "arg.newspaper";
    private static final String ARG__FORCE_HAS_RIGHT_ACCESS = "arg.force_has_right_access";
    /**
     * Child indexes passed to ViewFlipper.setDisplayedChild: 0 selects the login panel and 1 the
     * logged-in panel.
     */
    private static final int VIEW_FLIPPER__LOGIN = 0;
    private static final int VIEW_FLIPPER__LOGOUT = 1;

    /**
     * Kept as MENU when the arguments carry no context key.
     */
    private AuthenticationActivity.AuthenticationContext mAuthenticationContext = AuthenticationActivity.AuthenticationContext.MENU;
    /**
     * Tri-state override. Null defers to SSOManager.hasFullAccess in hasRightAccess, while true or
     * false replaces that check. onLoginSuccess resets it to null.
     */
    private Boolean mForceHasRightAccess = null;
    private View mMainView;
    private ViewFlipper mViewFlipper;
    /**
     * Stays null unless Facebook login is enabled, which is why onActivityResult checks it before
     * forwarding.
     */
    private CallbackManager mFacebookCallbackManager;
    private LinearLayout mViewInAppItems;
    private EditText mEditTextLogin;
    private EditText mEditTextPassword;
    private TextView mTextViewUsername;
    private TextView mTextViewAccessDenied;
    private ViewGroup mContainerAdvertisingSponsor;
    private SwitchCompat mSwitchCompatRememberMe;
    private Button mButtonLogin;
    private Button mButtonMarketing;
    private Button mButtonLogout;
    private Button mButtonManageProfile;
    private View mButtonRegistration;
    private TextView mTextViewPasswordRecovery;
    private View mTextViewCharlie;
    private View mViewSubscriberPaperRegistration;
    private View mViewOffers;
    private ImageView mImageViewLogoutAccount;

    public static AuthenticationFragment newInstance(AuthenticationActivity.AuthenticationContext authenticationContext) {
        return newInstance(authenticationContext, null, null);
    }

    public static AuthenticationFragment newInstance(AuthenticationActivity.AuthenticationContext authenticationContext, REPNewspaper newspaper) {
        return newInstance(authenticationContext, newspaper, null);
    }

    /**
     * The context is stored as its enum ordinal, and onCreate maps it back with values()[ordinal].
     * Because valueOf(name()) returns the same constant, the ordinal is the passed context's own;
     * a null context throws on name(). Reordering the enum would make a saved Bundle resolve to a
     * different context.
     */
    public static AuthenticationFragment newInstance(AuthenticationActivity.AuthenticationContext authenticationContext, REPNewspaper newspaper, Boolean forceHasRightAccess) {
        Bundle args = new Bundle();

        int ctxOrdinal = AuthenticationActivity.AuthenticationContext.valueOf(authenticationContext.name()).ordinal();
        args.putInt(ARG__AUTHENTICATION_CONTEXT, ctxOrdinal);

        // Optional values are written only when non-null, so containsKey in onCreate can tell "not
        // given" apart from a real value.
        if (newspaper != null) {
            args.putParcelable(ARG__NEWSPAPER, newspaper);
        }

        if (forceHasRightAccess != null) {
            args.putBoolean(ARG__FORCE_HAS_RIGHT_ACCESS, forceHasRightAccess);
        }

        AuthenticationFragment fragment = new AuthenticationFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reconfigures an already-created fragment in place instead of through arguments. It calls
     * configureView, which dereferences the bound views, so it only works after onCreateView has
     * run.
     */
    public void fakeNewInstance(AuthenticationActivity.AuthenticationContext authenticationContext, REPNewspaper newspaper, Boolean forceHasRightAccess) {
        this.mForceHasRightAccess = forceHasRightAccess;
        this.mAuthenticationContext = authenticationContext;
        configureView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey(ARG__AUTHENTICATION_CONTEXT)) {
                // Reverses the ordinal encoding from newInstance. For example, ordinal 0 gives the
                // first declared AuthenticationContext constant.
                mAuthenticationContext = AuthenticationActivity.AuthenticationContext.values()[getArguments().getInt(ARG__AUTHENTICATION_CONTEXT)];
            }
            if (getArguments().containsKey(ARG__FORCE_HAS_RIGHT_ACCESS)) {
                mForceHasRightAccess = getArguments().getBoolean(ARG__FORCE_HAS_RIGHT_ACCESS);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // All views are looked up before configureView runs, because configureView and the display
        // methods use these fields without null checks (except the switch and the marketing
        // button).
        mMainView = APIUpgradeHelper.inflate(inflater, R.layout.fragment_authentication, container);
        mViewFlipper = mMainView.findViewById(R.id.viewFlipper);
        mViewOffers = mMainView.findViewById(R.id.view_offers);
        mEditTextLogin = mMainView.findViewById(R.id.editText_email);
        mEditTextPassword = mMainView.findViewById(R.id.editText_password);
        mTextViewUsername = mMainView.findViewById(R.id.textView_username);
        mTextViewAccessDenied = mMainView.findViewById(R.id.textView_cannotReadArticle);
        mContainerAdvertisingSponsor = mMainView.findViewById(R.id.container_advertising);
        mSwitchCompatRememberMe = mMainView.findViewById(R.id.switchCompat);
        mButtonLogin = mMainView.findViewById(R.id.button_login);
        mButtonMarketing = mMainView.findViewById(R.id.button_marketing);
        mButtonLogout = mMainView.findViewById(R.id.button_logout);
        mButtonManageProfile = mMainView.findViewById(R.id.button_manage_profile);
        mButtonRegistration = mMainView.findViewById(R.id.button_registration);
        mTextViewPasswordRecovery = mMainView.findViewById(R.id.textView_password_recovery);
        mTextViewCharlie = mMainView.findViewById(R.id.textView_charlie);
        mViewInAppItems = mMainView.findViewById(R.id.view_inApps);
        mViewSubscriberPaperRegistration = mMainView.findViewById(R.id.view_subscriberPaperRegistration);
        mImageViewLogoutAccount = mMainView.findViewById(R.id.imageView_account);

        // configureView and the three social setups run before displayContentView, so the content
        // appears already wired.
        configureView();

        configureGoogleSignIn();

        configureFacebookLogin();

        configurationPassMediaLogin();

        displayContentView();

        // Paired with the unregister in onDestroyView, which keeps one registration per view
        // lifetime even when the view is recreated.
        EventBus.getDefault().register(this);

        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluated on every resume, so a login or logout done in another screen (for example
        // the social link activities) is reflected when the user returns.
        refreshView();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only created when Facebook login is enabled
        if (mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Forwards every result to PurchasesManager as well, which covers purchase flows such as
        // the one started by the consumable offer button in displayInApp.
        PurchasesManager.getInstance().handleActivityResult(getLifecycleActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onFinished(final VolleyResult volleyResult) {
        // Login request
        if (1 == volleyResult.getRequestId()) {
            // The activity can be gone by the time the network result arrives; in that case the
            // login callback is skipped.
            if (getLifecycleActivity() != null) {
                AuthenticationHelper.onLoginCallback(getLifecycleActivity(), this, volleyResult, getLifecycleActivity().getSupportFragmentManager());
            }
        }
        // Logout request
        else if (2 == volleyResult.getRequestId()) {
            hideProgressDialog();
            // NavigationFactory.onLogout returns false when it did not navigate away, and only
            // then does this fragment switch to the login panel itself. The progress dialog shown
            // by the logout click is hidden first in either case.
            if (getLifecycleActivity() != null && !NavigationFactory.getInstance().onLogout(getLifecycleActivity(), mAuthenticationContext)) {
                displayLoginView();
            }
        }
    }

    /*
     * ISocialLoginManager
     */

    @Override
    public void displayLinkSocialAccount(String errorMessage, SSOAuthentication ssoAuthentication) {
        // ssoAuthentication is dereferenced here, so callers must pass a non-null value carrying
        // the type and email to prefill the link screen.
        startActivity(SocialLoginLinkActivity.newIntent(getLifecycleActivity(), SocialLoginLinkActivity.ActivityContext.LOGIN_SCREEN, errorMessage, ssoAuthentication.getType(), ssoAuthentication.getEmail()), SocialLoginLinkActivity.NAVIGATION_TYPE);
    }

    @Override
    public void displaySuccessLinked() {
        startActivity(SocialLoginSuccessActivity.newIntent(getLifecycleActivity(), SocialLoginSuccessActivity.AccountStatus.LINKED), SocialLoginSuccessActivity.NAVIGATION_TYPE);
    }

    @Override
    public void displaySuccessCreated() {
        startActivity(SocialLoginSuccessActivity.newIntent(getLifecycleActivity(), SocialLoginSuccessActivity.AccountStatus.CREATED), SocialLoginSuccessActivity.NAVIGATION_TYPE);
    }

    @Override
    public void onGetSocialToken(SSOAuthentication ssoAuthentication) {
        AuthenticationHelper.startLoginWithSocialAccount(getLifecycleActivity(), this, this, ssoAuthentication, null);
    }

    @Override
    public void onGetSocialLogin(SSOAuthentication.Type type, JSONObject myProfile) {
        // A profile-based social login has no token, so only the type is set and the profile JSON
        // travels as the separate last argument.
        SSOAuthentication ssoAuthentication = new SSOAuthentication();
        ssoAuthentication.setType(type);

        AuthenticationHelper.startLoginWithSocialAccount(getLifecycleActivity(), this, this, ssoAuthentication, myProfile);
    }

    /*
     * IPCGManager
     */

    @Override
    public void onOfferRequested(boolean success) {
    }

    @Override
    public void onOfferVerified(boolean success) {
        // Closes the dialog opened in onLoginSuccess before verifyOffer was called, then lets
        // NavigationFactory decide where to go with the result.
        hideProgressDialog();
        NavigationFactory.getInstance().onPCGOfferVerified(getLifecycleActivity(), success);
    }

    /*
     * IAuthenticationHelper
     */

    @Override
    public void onLoginSuccess() {
        // Dropping the override makes hasRightAccess read live SSO state after login. For example,
        // a fragment opened with forceHasRightAccess=false whose user now has full access gets
        // true.
        mForceHasRightAccess = null;
        if (hasRightAccess()
                && getLifecycleActivity() != null
                && AuthenticationActivity.AuthenticationContext.KIOSK == mAuthenticationContext) {
            // In KIOSK context the activity is finished. The method does not return here, so the
            // branches below still run.
            getLifecycleActivity().finish();
        }

        // News access goes to NavigationFactory.onLogin. When that does not navigate (returns
        // false), the logged-in panel is shown instead.
        if (SSOManager.hasNewsAccess(getLifecycleActivity())) {
            if (!NavigationFactory.getInstance().onLogin(this.getLifecycleActivity(), mAuthenticationContext)) {
                displayLogoutView();
            }
        } else if (PCGManager.getInstance().hasPCG(getLifecycleActivity()) && !SSOManager.hasNewsAccess(getLifecycleActivity())) {
            // The progress dialog stays up until PCGManager calls back into onOfferVerified.
            showProgressDialog(R.string.progressBar__pcg__offerVerify);
            PCGManager.getInstance().verifyOffer(getLifecycleActivity(), this);
        } else if (getLifecycleActivity() != null) {
            // Reached when the user has neither news access nor a PCG, and the activity is simply
            // closed.
            getLifecycleActivity().finish();
        }
    }

    @Override
    public void showProgress(int i) {
        showProgressDialog(i);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    /*
     * Internal
     */

    private void configureView() {
        // Forces remember-me to true on every configuration, before the switch listener is
        // attached. From then on, toggling the switch goes through
        // OnRememberMeCheckedChangeListener.
        PreferencesManager.setPrefUserRememberMe(getLifecycleActivity(), true);

        // The switch may be missing from the inflated layout, so it is guarded, unlike the other
        // views.
        if (mSwitchCompatRememberMe != null) {
            mSwitchCompatRememberMe.setOnCheckedChangeListener(new OnRememberMeCheckedChangeListener(getLifecycleActivity(), mSwitchCompatRememberMe));
        }

        // Password recovery
        mTextViewPasswordRecovery.setOnClickListener(new OnPasswordRecoveryClickListener());
        mButtonRegistration.setOnClickListener(new OnRegistrationClickListener());

        // A configured URL of "0" is the off value, and the row then keeps its layout visibility.
        // Any other value shows the row and opens that URL in a web view on click.
        if (!AppConfigurator.getServicesAccountSubscriberPaperRegistrationUrl(getLifecycleActivity()).equals("0")) {
            mViewSubscriberPaperRegistration.setVisibility(View.VISIBLE);
            mViewSubscriberPaperRegistration.setOnClickListener(new OnSubscriberPaperRegistrationCLickListener());
        }

        // Charlie
        if (AppConfigurator.isServicesAccountCharlieEnabled(getLifecycleActivity())) {
            // Still gated a second time by the remote config flag inside charlie().
            charlie();
        }

        // Connexion
        mButtonLogin.setOnClickListener(new OnLoginClickListener());

        // Déconnexion
        mButtonLogout.setOnClickListener(new OnLogoutClickListener());

        // The marketing button is optional in the layout.
        if (mButtonMarketing != null) {
            mButtonMarketing.setOnClickListener(new OnMarketingClickListener());
        }

        // Gestion du compte
        mButtonManageProfile.setOnClickListener(new OnManagerAccountClickListener());

        // Tints the account icon shown on the logged-in panel.
        tintImageView(mImageViewLogoutAccount, R.drawable.ic_account, R.color.sso_logout__bgColor__icon);

        updatePaywallText();
    }

    private void configureGoogleSignIn() {
        final View view = mMainView.findViewById(R.id.button_google);

        if (AppConfigurator.isGeneralAccountGoogleSignInEnabled(getLifecycleActivity())) {
            view.setVisibility(View.GONE);
        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void configureFacebookLogin() {
        final View view = mMainView.findViewById(R.id.button_facebook);

        if (AppConfigurator.isGeneralAccountFacebookLoginEnabled(getLifecycleActivity())) {
            view.setVisibility(View.VISIBLE);

            // This CallbackManager is what onActivityResult forwards to. Without it, the login
            // button's activity result would not reach the Facebook callback registered by
            // FacebookManager.
            mFacebookCallbackManager = CallbackManager.Factory.create();
            FacebookManager.configureLoginButton(getLifecycleActivity(), this, mFacebookCallbackManager, view);
        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void configurationPassMediaLogin() {
        final View view = mMainView.findViewById(R.id.button_passmedia);

        if (AppConfigurator.isGeneralAccountPassMediaLoginEnabled(getLifecycleActivity())) {
            view.setVisibility(View.VISIBLE);

            // The button is configured with this fragment as the social login listener, so its
            // results arrive in onGetSocialToken or onGetSocialLogin.
            PassmediaManager.configureLoginButton(getLifecycleActivity(), this, view);
        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Raffraichit les vues
     */
    public void refreshView() {
        // The panel depends only on whether a session exists, not on access rights; the access
        // rights only affect the paywall text and offers.
        if (SSOManager.isAuthenticated(getLifecycleActivity())) {
            displayLogoutView();
        } else {
            displayLoginView();
        }
    }

    /**
     * Gets {@code mForceHasRightAccess} if it's not null, else {@link SSOManager#hasFullAccess}
     */
    private boolean hasRightAccess() {
        // Example: with mForceHasRightAccess=true this returns true even when SSOManager reports
        // no full access. With null it returns whatever SSOManager.hasFullAccess gives.
        return mForceHasRightAccess != null ? mForceHasRightAccess : SSOManager.hasFullAccess(getLifecycleActivity());
    }

    private void charlie() {
        // Requires both the app configuration flag (checked by configureView) and this remote
        // config value before the entry is shown.
        if (FirebaseRemoteConfigHelper.getCharlieRemoteConfig() == true) {
            mTextViewCharlie.setVisibility(View.VISIBLE);
            // Pushed on smartphones and presented otherwise.
            mTextViewCharlie.setOnClickListener(view -> startActivity(new Intent(getLifecycleActivity(), CharlieActivity.class), (isSmartphone() ? NavigationActivityType.PUSH : NavigationActivityType.PRESENT)));
        }
    }

    private void displayLoginView() {
        // displayLoadingView here and displayContentView below wrap the panel update.
        displayLoadingView();

        mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOGIN);

        // The paywall text and offers are recomputed on each switch, because access state may have
        // changed since the last refresh.
        updatePaywallText();

        displayOffers();

        displayContentView();

        // The sponsor ad is loaded only on the login panel, never on the logged-in panel.
        displayAdvertisingSponsor();

        // Focus is requested on the email field only on API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mEditTextLogin.requestFocus();
        }
    }

    private void displayLogoutView() {
        displayLoadingView();

        mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOGOUT);

        // Hides any keyboard left open from typing credentials on the login panel.
        KeyboardUtils.hideKeyboard(getLifecycleActivity());

        updatePaywallText();

        displayOffers();

        // Shows the name UserManager derives for the current session.
        mTextViewUsername.setText(UserManager.getDisplayedUserName(getLifecycleActivity()));

        displayContentView();
    }

    private void displayOffers() {
        // Hidden by default. It becomes visible only for an authenticated user who has neither
        // news access nor light access.
        mViewOffers.setVisibility(View.GONE);

        if (SSOManager.isAuthenticated(getLifecycleActivity())) {
            if (!(SSOManager.hasNewsAccess(getLifecycleActivity()) || SSOManager.hasLightAccess(getLifecycleActivity()))) {
                displayInApp();
                mViewOffers.setVisibility(View.VISIBLE);
            }
        }
    }

    private void displayAdvertisingSponsor() {
        final AdParams adParams = new AdParams(this.getLifecycleActivity(), AdType.NATIVE_AD, AdPlacement.NATIVE_AD_SPONSOR);
        adParams.setAdIndex(AdPlacement.NO_INDEX);
        adParams.setAdContainer(mContainerAdvertisingSponsor);
        adParams.setContext("/adhesion");
        adParams.setImpressionEnabled(true);
        adParams.setHasFullScreenWidth(true);

        DFPManager.loadAd(adParams);
    }


    private void displayInApp() {
        // Cleared first so repeated refreshes rebuild the items instead of stacking duplicates.
        // Items are cleared even when nothing is added.
        mViewInAppItems.removeAllViews();

        if (!SSOManager.isAuthenticated(getLifecycleActivity())) {
            return;
        }

        // In MENU context a user with news access gets no offers at all.
        if (AuthenticationActivity.AuthenticationContext.MENU == mAuthenticationContext
                && SSOManager.hasNewsAccess(getLifecycleActivity())) {
            return;
        }

        // displayOffers sets this container visible again right after this method returns.
        mViewOffers.setVisibility(View.GONE);

        // Abonnements
        final List<IInAppProduct> subscriptionList = AppConfigurator.getInAppSubscriptionList(getLifecycleActivity());
        // At most one subscription item is added, whatever the size of the list.
        if (CollectionUtils.isNotEmpty(subscriptionList)) {
            // Preparation de la vue
            final View itemView = APIUpgradeHelper.inflate(Objects.requireNonNull(getLifecycleActivity()).getLayoutInflater(), R.layout.item_authentication_offers_billing);
            final Button button = itemView.findViewById(R.id.button);

            // - Titre
            final TextView titleTextView = itemView.findViewById(R.id.textView_title);
            titleTextView.setText(R.string.includeAuthenticationOffers_subscription_title);

            // - Sous-titre
            final String subtitle = getString(R.string.includeAuthenticationOffers_subscription_subtitle);
            // A subtitle string of "0" means no subtitle, and the subtitle view keeps its layout
            // visibility.
            if (!"0".equals(subtitle)) {
                final TextView subtitleTextView = itemView.findViewById(R.id.textView_subtitle);
                subtitleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setText(subtitle);
            }

            // - Prix
            if (subscriptionList.size() == 1) {
                final IInAppProduct product = subscriptionList.get(0);
                final InAppProductDetails productDetails = PurchasesManager.getInstance().getSkuDetails(InAppType.SUBSCRIPTION, product.getSku(getLifecycleActivity()));
                if (productDetails != null) {
                    button.setText(productDetails.getPrice());
                }
            } else {
                button.setText(R.string.includeAuthenticationOffers_subscription_button);
            }

            // - Click
            button.setOnClickListener(v -> startActivity(AppHelper.getMarketingActivity(getLifecycleActivity(), false), MarketingMultipleSubscriptionsActivity.NAVIGATION_TYPE));

            // Ajoute la vue
            mViewInAppItems.addView(itemView);
        }

        // Consommable
        final List<IInAppProduct> consumableList = AppConfigurator.getInAppConsumableList(getLifecycleActivity());
        if (CollectionUtils.isNotEmpty(consumableList)) {
            // Preparation de la vue
            final View itemView = APIUpgradeHelper.inflate(Objects.requireNonNull(getLifecycleActivity()).getLayoutInflater(), R.layout.item_authentication_offers_billing);
            final Button button = itemView.findViewById(R.id.button);

            // - Titre
            final TextView titleTextView = itemView.findViewById(R.id.textView_title);
            titleTextView.setText(R.string.includeAuthenticationOffers_consumable_title);

            // - Prix
            final IInAppProduct product = consumableList.get(0);
            final InAppProductDetails productDetails = PurchasesManager.getInstance().getSkuDetails(InAppType.CONSUMABLE, product.getSku(getLifecycleActivity()));
            if (productDetails != null) {
                button.setText(productDetails.getPrice());
            }

            // - Click
            button.setOnClickListener(view -> PurchasesManager.getInstance().startPurchase(getLifecycleActivity(), product));

            // Ajoute la vue
            mViewInAppItems.addView(itemView);
        }
    }

    private void updatePaywallText() {
        if (!isAdded() && !isDetached()) {
            return;
        }

        // The error shows only for an authenticated user without right access and without light
        // access. For example, a signed-in user with hasFullAccess false, no override and no light
        // access sees it.
        boolean displayError = SSOManager.isAuthenticated(getLifecycleActivity()) && !hasRightAccess() && !SSOManager.hasLightAccess(getLifecycleActivity());

        mTextViewAccessDenied.setVisibility(displayError ? View.VISIBLE : View.GONE);
        if (displayError) {
            // TextHelper fills the no-access string into the view; the null last argument is
            // passed through as is.
            TextHelper.setGroupNameDu(getLifecycleActivity(),
                    mTextViewAccessDenied,
                    R.string.authenticationFragment_text_accessDenied_noAccess,
                    null);
        } else {
            // When no error applies, the view is hidden, but its text is still reset to the
            // generic error string.
            mTextViewAccessDenied.setText(getString(R.string.authenticationFragment_text_accessDenied_error));
        }
    }

    /*
     * Subscribe
     */

    @Subscribe
    public void onMessageEvent(final UserInfoUpdatedMessageEvent event) {
    }

    /*
     * Click*
     */
    private class OnRegistrationClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            startActivity(new Intent(getContext(), RegistrationActivity.class), RegistrationActivity.NAVIGATION_TYPE);
        }
    }

    private class OnManagerAccountClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // IntentHelper decides how the account management screen is opened.
            IntentHelper.displayManageAccount(getLifecycleActivity());
        }
    }

    private class OnLogoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // The dialog stays up until onFinished receives request id 2.
            showProgressDialog(R.string.progressBar__authentication__logout);
            // This fragment is passed as the callback, so the logout result comes back through
            // onFinished.
            SSOManager.logout(getLifecycleActivity(), AuthenticationFragment.this);

            // Records that a logout was started, before its outcome is known.
            trackFirebaseEvent(R.string.analytics__sso__event__logoutStart, null);
        }
    }

    private class OnMarketingClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            startActivity(AppHelper.getMarketingActivity(view.getContext(), false), MarketingSingleSubscriptionActivity.NAVIGATION_TYPE);
        }
    }

    private class OnLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final SSOAuthentication ssoAuthentication = new SSOAuthentication();
            // The field contents are sent as typed, with no trimming or empty check here.
            ssoAuthentication.setEmail(mEditTextLogin.getText().toString());
            ssoAuthentication.setPassword(mEditTextPassword.getText().toString());

            // The fragment is passed both as the result listener and as the IAuthenticationHelper,
            // so progress and success come back through showProgress, hideProgress and
            // onLoginSuccess.
            AuthenticationHelper.startLoginWithCredentials(getLifecycleActivity(), AuthenticationFragment.this, AuthenticationFragment.this, ssoAuthentication);

            // Records that a login was started, before its outcome is known.
            trackFirebaseEvent(R.string.analytics__sso__event__loginStart, null);
        }
    }

    private class OnPasswordRecoveryClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // Opens the native recovery screen when that is enabled; otherwise a web view loads
            // the configured recovery URL.
            if (AppConfigurator.isGeneralAccountNativePasswordRecoveryEnabled(getLifecycleActivity())) {
                startActivity(new Intent(getLifecycleActivity(), PasswordRecoveryActivity.class), PasswordRecoveryActivity.NAVIGATION_TYPE);
            } else {
                // Webview
                final Intent intent = new Intent(getContext(), WebViewActivity.class);
                final Bundle bundle = new Bundle();
                // The URL is passed under extra.url, which is the only extra set for this web
                // view.
                bundle.putString("extra.url", AppConfigurator.getServicesAccountPasswordRecoveryWebviewUrl(getLifecycleActivity()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private class OnSubscriberPaperRegistrationCLickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            final Intent intent = new Intent(getContext(), WebViewActivity.class);
            final Bundle bundle = new Bundle();
            // Loads the same URL that configureView checked against "0" before making this row
            // visible.
            bundle.putString("extra.url", AppConfigurator.getServicesAccountSubscriberPaperRegistrationUrl(getLifecycleActivity()));
            // Stores the ordinal of PRESENT as the navigation type extra, while the activity
            // itself is started with PUSH.
            bundle.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PRESENT.name()).ordinal());
            intent.putExtras(bundle);
            startActivity(intent, NavigationActivityType.PUSH);
        }
    }
}
