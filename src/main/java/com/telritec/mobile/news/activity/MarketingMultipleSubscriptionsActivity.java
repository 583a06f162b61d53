/*
 * Shows a two-tier subscription offer ("start" and "premium") with month and optional year buy
 * buttons, then a success view once a purchase completes. onCreate binds the views, loads the
 * configured product list and registers this activity with PurchasesManager as the purchase
 * listener. It then wires the tier buttons and the success screen and opens on the premium tier.
 * Each tier switch relabels and rebinds the same month and year buttons, reloads a bundled HTML
 * page and logs checkout step 1. A buy click logs step 2 and then upgrades, purchases, or asks the
 * user to authenticate. PurchasesManager is initialised in onCreate, released in onDestroy and
 * receives every activity result.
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
import com.telritec.mobile.news.entity.inapp.SubscriptionPremiumMonth;
import com.telritec.mobile.news.entity.inapp.SubscriptionPremiumYear;
import com.telritec.mobile.news.entity.inapp.SubscriptionStartMonth;
import com.telritec.mobile.news.entity.inapp.SubscriptionStartYear;
import com.telritec.mobile.news.entity.inapp.SubscriptionType;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.ui.TextHelper;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.telritec.mobile.news.manager.OSManager;
import com.telritec.mobile.news.manager.PurchasesManager;
import com.telritec.mobile.news.manager.SSOManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that display subscription screen.
 */
public class MarketingMultipleSubscriptionsActivity extends AbstractAdaptivePopupActivity implements IInAppPurchase {
    // Constants
    private static final String EXTRA__HOME_ON_BACK_PRESSED = "extra.home_on_back_pressed";
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    /**
     * Returned by getNavigationActivityType; starts as PUSH and is replaced only when getExtras
     * finds the navigation type extra.
     */
    private NavigationActivityType mNavigationActivityType = NAVIGATION_TYPE;
    /**
     * When true, back opens the main news activity and finishes this one instead of the default
     * back behaviour.
     */
    private boolean mHomeOnBackPressed;

    /**
     * Only read by isYearSubscriptionEnabled, so it must be loaded before any display method runs.
     */
    private List<IInAppProduct> mInAppProductList;
    /**
     * Owned subscription, refreshed by displayAvailableSubscriptions; when non-null, buy clicks
     * upgrade it rather than start a new purchase, and the premium month button may be hidden.
     */
    private IInAppProduct mCurrentSubscription;
    private FrameLayout mButtonAboStart;
    private FrameLayout mButtonAboPremium;
    private FontTextView mTextViewConditions;
    private FontTextView mTextViewPromo;
    private FontTextView mTextViewAboStart;
    private FontTextView mTextViewAboPremium;
    private FontButton mButtonMonth;
    private FontButton mButtonYear;
    private FrameLayout mFrameButtonYear;
    private WebView mWebviewAdvantages;

    /**
     * Stores the flag under the same key that getExtras reads back into mHomeOnBackPressed.
     */
    public static Intent newIntent(Context context, boolean isHomeOnBackPressed) {
        final Intent intent = new Intent(context, MarketingMultipleSubscriptionsActivity.class);
        intent.putExtra(EXTRA__HOME_ON_BACK_PRESSED, isHomeOnBackPressed);
        return intent;
    }

    /**
     * Missing extras or keys leave the defaults (false and PUSH) untouched.
     */
    public void getExtras() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA__HOME_ON_BACK_PRESSED)) {
                mHomeOnBackPressed = extras.getBoolean(EXTRA__HOME_ON_BACK_PRESSED);
            }

            if (extras.containsKey("extra.navigation_activity_type")) {
                // The extra holds an enum ordinal, so 0 gives the first NavigationActivityType
                // constant; a value outside the enum's range throws
                // ArrayIndexOutOfBoundsException.
                mNavigationActivityType = NavigationActivityType.values()[extras.getInt("extra.navigation_activity_type")];
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view field must be bound here, before the configure and display calls below
        // dereference them.
        mButtonAboStart = (FrameLayout) getMainView().findViewById(R.id.button_abo_start);
        mButtonAboPremium = (FrameLayout) getMainView().findViewById(R.id.button_abo_premium);
        mTextViewConditions = (FontTextView) getMainView().findViewById(R.id.textView_marketing_conditions);
        mTextViewPromo = (FontTextView) getMainView().findViewById(R.id.textView_marketing_reduction);
        mTextViewAboStart = (FontTextView) getMainView().findViewById(R.id.textView_button_abo_start);
        mTextViewAboPremium = (FontTextView) getMainView().findViewById(R.id.textView_button_abo_premium);
        mButtonMonth = (FontButton) getMainView().findViewById(R.id.button_month);
        mButtonYear = (FontButton) getMainView().findViewById(R.id.button_year);
        mFrameButtonYear = (FrameLayout) getMainView().findViewById(R.id.frame_button_year);
        mWebviewAdvantages = (WebView) getMainView().findViewById(R.id.webViewAdvantages);

        mInAppProductList = AppConfigurator.getInAppSubscriptionList(this);
        // Displaying before billing is ready can leave prices without details, shown as " ?";
        // onBillingInitialized redraws once details are available.
        PurchasesManager.getInstance().init(this, this);
        configureMainButtons();
        configureSuccessScreen();
        // Runs after the product list is loaded and the buttons are wired, so the first screen
        // always shows the premium tier.
        displayAvailableSubscriptions();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the init call in onCreate so the manager drops this activity before it is
        // destroyed.
        PurchasesManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mHomeOnBackPressed) {
            AppHelper.displayMainNewsActivity(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Handed to PurchasesManager before super so the billing flow sees results of the purchase
        // screens it started.
        PurchasesManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInAppPurchaseStarted() {
        showProgressDialog(R.string.progressBar__app__loading);
    }

    @Override
    public void onInAppPurchaseSuccess() {
        hideProgressDialog();
        // Child index 1 of the flipper holds the success view prepared by configureSuccessScreen.
        final ViewFlipper viewFlipper = (ViewFlipper) getMainView().findViewById(R.id.viewFlipper);
        viewFlipper.setDisplayedChild(1);
    }

    @Override
    public void onBillingInitialized() {
        // Redraws so the current subscription and store prices are fetched again once billing is
        // usable.
        displayAvailableSubscriptions();
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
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
        // 0 signals that this screen has no title resource.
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
     * Switches between the start and premium offers
     */
    private void configureMainButtons() {
        mButtonAboStart.setOnClickListener(view -> displayStartSubscriptions());
        mButtonAboPremium.setOnClickListener(view -> displayPremiumSubscriptions());
    }

    /**
     * This will control success screen
     */
    private void configureSuccessScreen() {
        // Any exception while filling the success view is swallowed, so the offer screen still
        // opens with a partly configured success view.
        try {
            if (getMainView() != null) {
                final Button button = (Button) getMainView().findViewById(R.id.button_continue);
                final TextView title = (TextView) getMainView().findViewById(R.id.textView_subscription_title);
                final TextView text = (TextView) getMainView().findViewById(R.id.textView_subscription_text);

                if (title != null) {
                    title.setText(getString(R.string.includeMarketingSubscriptionSuccess_title));
                }
                if (text != null) {
                    //Set group and name in text view
                    TextHelper.setGroupNameDu(this, text, R.string.includeMarketingSubscriptionSuccess_text, null);
                }
                if (button != null) {
                    // Opens the main news activity without calling finish on this one.
                    button.setOnClickListener(view -> AppHelper.displayMainNewsActivity(MarketingMultipleSubscriptionsActivity.this));
                }
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Reads the current subscription first, because displayPremiumSubscriptions uses it to decide
     * whether the month button is shown.
     */
    private void displayAvailableSubscriptions() {
        mCurrentSubscription = PurchasesManager.getInstance().getCurrentSubscription(this);
        // Light-access users get only the premium offer: the tier selector group and start button
        // are hidden and a preselected premium-only button is shown instead.
        if (SSOManager.hasLightAccess(this)) {
            getMainView().findViewById(R.id.constraint_subscription).setVisibility(View.GONE);
            getMainView().findViewById(R.id.button_premium_only).setVisibility(View.VISIBLE);
            getMainView().findViewById(R.id.button_premium_only).setSelected(true);
            mButtonAboStart.setVisibility(View.GONE);
        }
        displayPremiumSubscriptions();
    }

    /**
     * Replaces both buy listeners with start-tier products, so a click always buys the tier
     * currently on screen.
     */
    private void displayStartSubscriptions() {
        mButtonAboPremium.setSelected(false);
        mButtonAboStart.setSelected(true);
        mWebviewAdvantages.loadUrl("file:///android_asset/marketing/subscriptionStart.html");

        // A fresh product object is created for the label and another for the listener; they are
        // compared only by SKU elsewhere.
        mButtonMonth.setText(formatWithPrice(new SubscriptionStartMonth(), R.string.includeMarketingV2_button_month));
        mButtonMonth.setOnClickListener(new OnButtonBuyClickListener(new SubscriptionStartMonth()));

        if (isYearSubscriptionEnabled()) {
            mButtonYear.setText(formatWithPrice(new SubscriptionStartYear(), R.string.includeMarketingV2_button_year));
            mButtonYear.setOnClickListener(new OnButtonBuyClickListener(new SubscriptionStartYear()));

            //If value == "0" we don't display the value
            if (getString(R.string.includeMarketingV2_button_promo_start).equals("0")) {
                mTextViewPromo.setVisibility(View.GONE);
            } else {
                mTextViewPromo.setVisibility(View.VISIBLE);
                mTextViewPromo.setText(getString(R.string.includeMarketingV2_button_promo_start));
            }
            // The year frame and promo text appear only when at least one configured product has a
            // yearly period.
            mFrameButtonYear.setVisibility(View.VISIBLE);
        } else {
            mFrameButtonYear.setVisibility(View.GONE);
        }

        mTextViewConditions.setText(OSManager.getInstance().setStoreWording(this, getString(R.string.includeMarketingV2_conditions_start)));
        mTextViewAboStart.setTextColor(getResources().getColor(R.color.marketing_detail_multiple_subscriptions__textColor_selector_selected));
        mTextViewAboPremium.setTextColor(getResources().getColor(R.color.marketing_detail_multiple_subscriptions__textColor_selector_unselected));
        this.configureConditionsCallbacks();
        // Logs checkout step 1 with item name "Start".
        this.trackView(true);
    }

    private void displayPremiumSubscriptions() {
        mButtonAboPremium.setSelected(true);
        mButtonAboStart.setSelected(false);

        mWebviewAdvantages.loadUrl("file:///android_asset/marketing/subscriptionPremium.html");

        // Someone already holding premium month, matched by SKU, sees only the year option; with
        // no current subscription both buttons show.
        if (mCurrentSubscription != null && equalsSubscription(mCurrentSubscription, new SubscriptionPremiumMonth())) {
            mButtonMonth.setVisibility(View.GONE);
        } else {
            mButtonMonth.setText(formatWithPrice(new SubscriptionPremiumMonth(), R.string.includeMarketingV2_button_month));
            mButtonMonth.setOnClickListener(new OnButtonBuyClickListener(new SubscriptionPremiumMonth()));
            // Visibility is restored explicitly because an earlier call may have hidden this
            // button.
            mButtonMonth.setVisibility(View.VISIBLE);
        }

        if (isYearSubscriptionEnabled()) {
            mButtonYear.setText(formatWithPrice(new SubscriptionPremiumYear(), R.string.includeMarketingV2_button_year));
            mButtonYear.setOnClickListener(new OnButtonBuyClickListener(new SubscriptionPremiumYear()));

            //If value == "0" we don't display the value
            if (getString(R.string.includeMarketingV2_button_promo_premium).equals("0")) {
                mTextViewPromo.setVisibility(View.GONE);
            } else {
                mTextViewPromo.setVisibility(View.VISIBLE);
                mTextViewPromo.setText(getString(R.string.includeMarketingV2_button_promo_premium));
            }

            mFrameButtonYear.setVisibility(View.VISIBLE);
        } else {
            mFrameButtonYear.setVisibility(View.GONE);
        }

        mTextViewConditions.setText(OSManager.getInstance().setStoreWording(this, getString(R.string.includeMarketingV2_conditions_premium)));
        mTextViewAboStart.setTextColor(getResources().getColor(R.color.marketing_detail_multiple_subscriptions__textColor_selector_unselected));
        mTextViewAboPremium.setTextColor(getResources().getColor(R.color.marketing_detail_multiple_subscriptions__textColor_selector_selected));
        this.configureConditionsCallbacks();
        // Logs checkout step 1 with item name "Premium".
        this.trackView(false);
    }

    /**
     * Looks up store details for the product's SKU and passes its price as the format argument of
     * stringResId; without details (billing not ready or SKU unknown) " ?" is substituted instead.
     */
    private String formatWithPrice(final IInAppProduct inAppProduct, final int stringResId) {
        final InAppProductDetails productDetails = PurchasesManager.getInstance().getSkuDetails(InAppType.SUBSCRIPTION, inAppProduct.getSku(getActivity()));

        if (productDetails != null) {
            return getString(stringResId, productDetails.getPrice());
        } else {
            return getString(stringResId, " ?");
        }
    }

    /**
     * This will configure conditions callbacks (to open mentions legales...)
     */
    private void configureConditionsCallbacks() {
        // Re-attached on every tier switch, but both tiers open the same terms and legal-mentions
        // URLs from AppConfigurator.
        getMainView().findViewById(R.id.textView_cgv).setOnClickListener(view -> IntentHelper.openURLInBrowser(MarketingMultipleSubscriptionsActivity.this, AppConfigurator.getReferencesTermsCGV(MarketingMultipleSubscriptionsActivity.this)));

        getMainView().findViewById(R.id.textView_legalMentions).setOnClickListener(view -> IntentHelper.openURLInBrowser(MarketingMultipleSubscriptionsActivity.this, AppConfigurator.getReferencesTermsLegalMentions(MarketingMultipleSubscriptionsActivity.this)));
    }

    /**
     * Check if both products have the same sku
     */
    private boolean equalsSubscription(final IInAppProduct selectedProduct, final IInAppProduct productToCompare) {
        // Compares SKUs resolved with this activity as context; selectedProduct's SKU must be
        // non-null or equals throws.
        return selectedProduct.getSku(this).equals(productToCompare.getSku(this));
    }

    /**
     * Returns at the first YEAR-period product; an empty list yields false, hiding the year frame
     * on both tiers.
     */
    private boolean isYearSubscriptionEnabled() {
        for (IInAppProduct product : mInAppProductList) {
            if (InAppPeriod.YEAR == product.getPeriod()) {
                return true;
            }
        }
        return false;
    }

    // -----------------------
    // Analytics
    // -----------------------

    private void trackView(boolean start) {
        // The event name comes from OSManager, and the bundle describes a screen view rather than
        // a button press.
        this.trackFirebaseEvent(OSManager.getInstance().getEventCheckout(), getAnalyticsBundleScreen(start));
    }

    /**
     * Builds a checkout bundle holding one item with item_name "Start" or "Premium" and quantity
     * 1, marked as checkout_step 1.
     */
    private Bundle getAnalyticsBundleScreen(boolean start) {

        Bundle bundle1 = new Bundle();
        bundle1.putString("item_name", (start ? "Start" : "Premium"));
        bundle1.putLong("quantity", 1);

        ArrayList<Bundle> items = new ArrayList<Bundle>();
        items.add(bundle1);

        // Add all the Bundle items to the parent Bundle
        Bundle checkOut = new Bundle();
        checkOut.putParcelableArrayList("items", items);
        checkOut.putLong("checkout_step", 1);

        return checkOut;
    }

    /**
     * Step 2 bundle for a buy click: item_category is "Mensuel" for a MONTH period and "Unique"
     * for any other period, including YEAR.
     */
    private Bundle getAnalyticsBundleButton(IInAppProduct product) {

        Bundle bundle1 = new Bundle();
        bundle1.putString("item_name", (SubscriptionType.START == product.getSubscriptionType() ? "Start" : "Premium"));
        bundle1.putString("item_category", (InAppPeriod.MONTH == product.getPeriod() ? "Mensuel" : "Unique"));
        bundle1.putLong("quantity", 1);

        ArrayList<Bundle> items = new ArrayList<Bundle>();
        items.add(bundle1);

        // Add all the Bundle items to the parent Bundle
        Bundle checkOut = new Bundle();
        checkOut.putParcelableArrayList("items", items);
        checkOut.putLong("checkout_step", 2);

        return checkOut;
    }

    /**
     * Starts or upgrades the purchase, or opens authentication if the user is not logged in
     */
    private class OnButtonBuyClickListener implements View.OnClickListener {
        /**
         * Fixed at construction; each tier switch installs new listeners rather than changing this
         * field.
         */
        private IInAppProduct mProductToPurchase;

        /**
         * Instantiates a new on button buy click listener.
         *
         * @param productToPurchase the product to purchase
         */
        OnButtonBuyClickListener(IInAppProduct productToPurchase) {
            mProductToPurchase = productToPurchase;
        }

        /**
         * An unauthenticated user is sent to AuthenticationActivity, pushed on smartphones and
         * presented otherwise; nothing here resumes the purchase after login, so the user must tap
         * again.
         */
        @Override
        public void onClick(final View v) {
            // If not authenticated we display authentication
            if (SSOManager.isAuthenticated(v.getContext())) {
                trackFirebaseEvent(OSManager.getInstance().getEventCheckout(), getAnalyticsBundleButton(mProductToPurchase));

                if (mCurrentSubscription != null) {
                    // With an existing subscription, the manager receives both the owned product
                    // and the target product so it can replace the former with the latter.
                    PurchasesManager.getInstance().upgradeSubscription(MarketingMultipleSubscriptionsActivity.this, mCurrentSubscription, mProductToPurchase);
                } else {
                    PurchasesManager.getInstance().startPurchase(MarketingMultipleSubscriptionsActivity.this, mProductToPurchase);
                }
            } else {
                startActivity(new Intent(MarketingMultipleSubscriptionsActivity.this, AuthenticationActivity.class), isSmartphone() ? NavigationActivityType.PUSH : NavigationActivityType.PRESENT);
            }
        }
    }
}
