/*
 * Shows the purchase offer for the first configured in-app subscription, reusing the multiple
 * subscriptions layouts with the start and premium selector hidden. onCreate reads the extras,
 * binds the views, picks the product and initialises PurchasesManager with this activity as its
 * listener, then draws the success screen and the offer. onBillingInitialized redraws the offer
 * once billing is ready. The buy button starts a purchase, upgrades the current subscription or
 * opens authentication, and onActivityResult hands billing results to the manager, whose callbacks
 * show the progress dialog and flip to the success screen. The manager is released in onDestroy.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.android.IntentHelper;
import com.telritec.mobile.common.widget.FontButton;
import com.telritec.mobile.common.widget.FontTextView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.inapp.IInAppProduct;
import com.telritec.mobile.news.entity.inapp.InAppPeriod;
import com.telritec.mobile.news.entity.inapp.InAppProductDetails;
import com.telritec.mobile.news.entity.inapp.InAppType;
import com.telritec.mobile.news.entity.inapp.SubscriptionType;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.ui.TextHelper;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.telritec.mobile.news.manager.OSManager;
import com.telritec.mobile.news.manager.PurchasesManager;
import com.telritec.mobile.news.manager.SSOManager;

import java.util.ArrayList;

/**
 * Activity that display the subscription screen when a single subscription is configured. It uses
 * the layouts of {@link MarketingMultipleSubscriptionsActivity}, without the start / premium
 * selector, and with the month or the year button depending on the period of the product.
 */
public class MarketingSingleSubscriptionActivity extends AbstractAdaptivePopupActivity implements IInAppPurchase {
    // Constants
    private static final String EXTRA__HOME_ON_BACK_PRESSED = "extra.home_on_back_pressed";
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    /**
     * This defaults to PUSH unless the navigation type extra overrides it in getExtras().
     */
    private NavigationActivityType mNavigationActivityType = NAVIGATION_TYPE;
    /**
     * False unless the intent carries the extra set by newIntent.
     */
    private boolean mHomeOnBackPressed;

    /**
     * The only configured subscription
     */
    private IInAppProduct mProduct;
    /**
     * Refreshed by every displaySubscription call, null when the user has none; the buy listener
     * uses it to choose between an upgrade and a first purchase.
     */
    private IInAppProduct mCurrentSubscription;
    private FontTextView mTextViewConditions;
    private FontTextView mTextViewPromo;
    private FontButton mButtonMonth;
    private FontButton mButtonYear;
    /**
     * Wraps the year button: the frame is toggled by the product period, while the button itself
     * is toggled by whether the product is already owned.
     */
    private FrameLayout mFrameButtonYear;
    private WebView mWebviewAdvantages;

    /**
     * The flag makes back navigation open the main news screen; see onBackPressed().
     */
    public static Intent newIntent(Context context, boolean isHomeOnBackPressed) {
        final Intent intent = new Intent(context, MarketingSingleSubscriptionActivity.class);
        intent.putExtra(EXTRA__HOME_ON_BACK_PRESSED, isHomeOnBackPressed);
        return intent;
    }

    /**
     * Each extra is read only when present, so a missing key leaves the field at its default.
     */
    public void getExtras() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA__HOME_ON_BACK_PRESSED)) {
                mHomeOnBackPressed = extras.getBoolean(EXTRA__HOME_ON_BACK_PRESSED);
            }

            if (extras.containsKey("extra.navigation_activity_type")) {
                // The extra holds an ordinal, so it must be a valid index into
                // NavigationActivityType.values(); for example, 0 selects the first constant.
                mNavigationActivityType = NavigationActivityType.values()[extras.getInt("extra.navigation_activity_type")];
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read right after super.onCreate, so the fields are set before anything below uses them.
        getExtras();

        // These ids come from the multiple subscriptions layouts returned by
        // getSmartphoneLayoutResId and getPopupLayoutResId.
        mTextViewConditions = (FontTextView) getMainView().findViewById(R.id.textView_marketing_conditions);
        mTextViewPromo = (FontTextView) getMainView().findViewById(R.id.textView_marketing_reduction);
        mButtonMonth = (FontButton) getMainView().findViewById(R.id.button_month);
        mButtonYear = (FontButton) getMainView().findViewById(R.id.button_year);
        mFrameButtonYear = (FrameLayout) getMainView().findViewById(R.id.frame_button_year);
        mWebviewAdvantages = (WebView) getMainView().findViewById(R.id.webViewAdvantages);

        // No choice between start and premium for a single product.
        getMainView().findViewById(R.id.constraint_subscription).setVisibility(View.GONE);
        getMainView().findViewById(R.id.button_abo_start).setVisibility(View.GONE);
        getMainView().findViewById(R.id.button_abo_premium).setVisibility(View.GONE);

        // The product must be known before displaySubscription(), and the billing manager
        // initialised before formatWithPrice() asks it for SKU details.
        mProduct = AppConfigurator.getInAppSubscriptionList(this).get(0);
        // This activity is passed both as the context and as the IInAppPurchase listener, so the
        // manager's purchase and billing callbacks come back to the methods below.
        PurchasesManager.getInstance().init(this, this);
        configureSuccessScreen();
        // May run before billing has prices, giving the placeholder price; onBillingInitialized
        // draws it again.
        displaySubscription();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, pairing with the init call in onCreate.
        PurchasesManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the flag is set, back leads to the main news screen and this screen is finished,
        // instead of returning to the previous activity.
        if (mHomeOnBackPressed) {
            AppHelper.displayMainNewsActivity(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The manager sees every result first, so the result of its billing flow reaches it before
        // the base class handles the call.
        PurchasesManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInAppPurchaseStarted() {
        // The dialog stays up until onInAppPurchaseSuccess hides it.
        showProgressDialog(R.string.progressBar__app__loading);
    }

    @Override
    public void onInAppPurchaseSuccess() {
        hideProgressDialog();
        final ViewFlipper viewFlipper = (ViewFlipper) getMainView().findViewById(R.id.viewFlipper);
        // Child 1 is the success screen, as in the multiple subscriptions layouts.
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * Billing details may arrive after onCreate, so the offer is redrawn with the real price.
     */
    @Override
    public void onBillingInitialized() {
        // This also reads the current subscription again, so the buy button is hidden if the
        // product has become the current one.
        displaySubscription();
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        // PUSH unless getExtras replaced it from the intent.
        return mNavigationActivityType;
    }

    @Override
    public ActivityTheme getActivityTheme() {
        return ActivityTheme.DEFAULT;
    }

    @Override
    public int getSmartphoneLayoutResId() {
        return R.layout.activity_marketing_multiple_subscriptions;
    }

    @Override
    public int getPopupLayoutResId() {
        return R.layout.include_marketing_multiple_subscriptions;
    }

    @Override
    public int getBackgroundColorResId() {
        return R.color.screen__bgColor;
    }

    @Override
    public int getActivityTitleResId() {
        return 0;
    }

    @Override
    public boolean hasPopupDefaultPadding() {
        return false;
    }

    @Override
    public boolean hasPopupContentScrollView() {
        return true;
    }

    /**
     * This will control success screen
     */
    private void configureSuccessScreen() {
        // These views belong to the success part of the layout, which stays hidden until the
        // flipper shows it.
        final Button button = (Button) getMainView().findViewById(R.id.button_continue);
        final TextView title = (TextView) getMainView().findViewById(R.id.textView_subscription_title);
        final TextView text = (TextView) getMainView().findViewById(R.id.textView_subscription_text);

        title.setText(getString(R.string.includeMarketingSubscriptionSuccess_title));
        //Set group and name in text view
        TextHelper.setGroupNameDu(this, text, R.string.includeMarketingSubscriptionSuccess_text, null);
        // The continue button opens the main news screen; this activity is not finished here.
        button.setOnClickListener(view -> AppHelper.displayMainNewsActivity(MarketingSingleSubscriptionActivity.this));
    }

    /**
     * Shows the advantages, the conditions and the buy button of the product: the year button for
     * a yearly product, else the month button.
     */
    private void displaySubscription() {
        // Fetched on each draw so the buy listener acts on the current state.
        mCurrentSubscription = PurchasesManager.getInstance().getCurrentSubscription(this);
        // Any type other than START is treated as premium, and any period other than YEAR as
        // monthly.
        final boolean isStart = SubscriptionType.START == mProduct.getSubscriptionType();
        final boolean isYear = InAppPeriod.YEAR == mProduct.getPeriod();
        final FontButton button = isYear ? mButtonYear : mButtonMonth;

        // Local asset pages describe the advantages of the start or the premium offer.
        mWebviewAdvantages.loadUrl(isStart ? "file:///android_asset/marketing/subscriptionStart.html" : "file:///android_asset/marketing/subscriptionPremium.html");

        // Only one of the month button and the year frame is visible at a time.
        mButtonMonth.setVisibility(isYear ? View.GONE : View.VISIBLE);
        mFrameButtonYear.setVisibility(isYear ? View.VISIBLE : View.GONE);

        // The button is hidden when the product is already the current subscription.
        if (mCurrentSubscription != null && mCurrentSubscription.getSku(this).equals(mProduct.getSku(this))) {
            // For example, if the current SKU equals the product SKU, no buy button is shown; if
            // it differs, the button is shown and a tap leads to an upgrade.
            button.setVisibility(View.GONE);
        } else {
            // The button label is a format string that receives the store price from
            // formatWithPrice.
            button.setText(formatWithPrice(mProduct, isYear ? R.string.includeMarketingV2_button_year : R.string.includeMarketingV2_button_month));
            // Each redraw sets a new listener, which replaces the previous one.
            button.setOnClickListener(new OnButtonBuyClickListener());
            button.setVisibility(View.VISIBLE);
        }

        //If value == "0" we don't display the value
        final String promo = getString(isStart ? R.string.includeMarketingV2_button_promo_start : R.string.includeMarketingV2_button_promo_premium);
        // The promo text is always hidden for a monthly product.
        if (!isYear || promo.equals("0")) {
            mTextViewPromo.setVisibility(View.GONE);
        } else {
            mTextViewPromo.setVisibility(View.VISIBLE);
            mTextViewPromo.setText(promo);
        }

        // The conditions text is passed through OSManager.setStoreWording before it is shown.
        mTextViewConditions.setText(OSManager.getInstance().setStoreWording(this, getString(isStart ? R.string.includeMarketingV2_conditions_start : R.string.includeMarketingV2_conditions_premium)));

        // The terms and legal mention links open the configured URLs in the browser; they are set
        // again on every redraw.
        getMainView().findViewById(R.id.textView_cgv).setOnClickListener(view -> IntentHelper.openURLInBrowser(MarketingSingleSubscriptionActivity.this, AppConfigurator.getReferencesTermsCGV(MarketingSingleSubscriptionActivity.this)));
        getMainView().findViewById(R.id.textView_legalMentions).setOnClickListener(view -> IntentHelper.openURLInBrowser(MarketingSingleSubscriptionActivity.this, AppConfigurator.getReferencesTermsLegalMentions(MarketingSingleSubscriptionActivity.this)));

        // The screen view is logged as checkout step 1.
        trackFirebaseEvent(OSManager.getInstance().getEventCheckout(), getAnalyticsBundle(1));
    }

    private String formatWithPrice(final IInAppProduct inAppProduct, final int stringResId) {
        // Details are looked up by SKU as a subscription and are null until billing has them.
        final InAppProductDetails productDetails = PurchasesManager.getInstance().getSkuDetails(InAppType.SUBSCRIPTION, inAppProduct.getSku(getActivity()));

        if (productDetails != null) {
            // The price string fills the placeholder of the label resource, so a price of 4.99
            // gives the label with 4.99 in it.
            return getString(stringResId, productDetails.getPrice());
        } else {
            // Placeholder until onBillingInitialized() redraws the button.
            return getString(stringResId, " ?");
        }
    }

    // -----------------------
    // Analytics
    // -----------------------

    /**
     * Checkout bundle of the product: step 1 for the screen view, step 2 for a buy-button tap.
     */
    private Bundle getAnalyticsBundle(long checkoutStep) {
        // One item describing the product, wrapped below in the checkout bundle.
        Bundle bundle1 = new Bundle();
        // Any type other than START is reported as Premium.
        bundle1.putString("item_name", (SubscriptionType.START == mProduct.getSubscriptionType() ? "Start" : "Premium"));
        if (checkoutStep == 2) {
            // Set only for a buy tap: a MONTH period gives "Mensuel", and any other period gives
            // "Unique".
            bundle1.putString("item_category", (InAppPeriod.MONTH == mProduct.getPeriod() ? "Mensuel" : "Unique"));
        }
        bundle1.putLong("quantity", 1);

        ArrayList<Bundle> items = new ArrayList<Bundle>();
        items.add(bundle1);

        Bundle checkOut = new Bundle();
        checkOut.putParcelableArrayList("items", items);
        // The step number passed in is copied as is, so both 1 and 2 share the same item layout.
        checkOut.putLong("checkout_step", checkoutStep);

        return checkOut;
    }

    /**
     * Starts or upgrades the purchase, or opens authentication if the user is not logged in
     */
    private class OnButtonBuyClickListener implements View.OnClickListener {

        /**
         * The buy button only exists when the product is not the current subscription, so a tap is
         * either a first purchase or a change of plan.
         */
        @Override
        public void onClick(final View v) {
            // If not authenticated we display authentication
            if (SSOManager.isAuthenticated(v.getContext())) {
                // Step 2 is logged only for authenticated taps, before the billing flow starts.
                trackFirebaseEvent(OSManager.getInstance().getEventCheckout(), getAnalyticsBundle(2));

                if (mCurrentSubscription != null) {
                    // Any existing subscription is upgraded to this product instead of starting a
                    // second purchase.
                    PurchasesManager.getInstance().upgradeSubscription(MarketingSingleSubscriptionActivity.this, mCurrentSubscription, mProduct);
                } else {
                    PurchasesManager.getInstance().startPurchase(MarketingSingleSubscriptionActivity.this, mProduct);
                }
            } else {
                // The authentication screen is pushed on a smartphone and presented on larger
                // screens.
                startActivity(new Intent(MarketingSingleSubscriptionActivity.this, AuthenticationActivity.class), isSmartphone() ? NavigationActivityType.PUSH : NavigationActivityType.PRESENT);
            }
        }
    }
}
