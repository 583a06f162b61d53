/*
 * Hosts the authentication fragment, either as a pushed screen or as a popup. onCreate reads the
 * display context, the newspaper and the forced-access flag from the intent extras and hands them
 * to the fragment, which it finds by tag. The activity registers itself with PurchasesManager as
 * its IInAppPurchase handler, so the purchase callbacks below show and hide a progress dialog and
 * close the screen. Activity results go to purchases, Google sign-in and, when configured, to the
 * fragment. When the screen is opened from the login-redirect link, closing it also opens the main
 * news screen.
 */
package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.util.KeyboardUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.eventbus.FinishesActivityMessageEvent;
import com.telritec.mobile.news.fragment.AuthenticationFragment;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.telritec.mobile.news.manager.GoogleSignInManager;
import com.telritec.mobile.news.manager.PurchasesManager;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;

public class AuthenticationActivity extends AbstractAdaptivePopupActivity implements IInAppPurchase {

    // region Constants

    public static final String EXTRA__AUTHENTICATION_CONTEXT = "extra.authentication_context";
    /**
     * Holds a Parcelable REPNewspaper that is read in onCreate and passed to the fragment.
     */
    public static final String EXTRA__NEWSPAPER = "extra.newspaper";
    /**
     * If this key is present, mForceHasRightAccess becomes non-null, even when the stored value is
     * false.
     */
    public static final String EXTRA__FORCE_HAS_RIGHT_ACCESS = "extra.force_has_right_access";

    public static String TAG = AuthenticationActivity.class.getSimpleName();

    /**
     * Context dans lequel l'activity du login/registration est appelee.
     */
    public enum AuthenticationContext {
        // Mode par defaut.
        MENU,
        // Mode abonnes papier ou numeriques.
        KIOSK,
        // Connexion au galeon depuis le mur payant.
        WALL
    }

    // endregion

    // region Variables

    /**
     * Context actuel de l'affichage.
     */
    private AuthenticationContext mAuthenticationContext = AuthenticationContext.MENU;

    /**
     * Journal a debloquer si possible une fois loggue.
     */
    private REPNewspaper mNewspaper;

    /**
     * Flag permettant de force l utilisateur dans l etat loggue, si la valeur n est pas nulle.
     */
    private Boolean mForceHasRightAccess = null;

    /**
     * Set only when the intent data string contains the login-redirect path; finish() reads it.
     */
    private boolean mFromExternal = false;

    // endregion

    // region Constructors

    public AuthenticationActivity() {
        super();
    }

    // endregion

    // region Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA__AUTHENTICATION_CONTEXT)) {
                // The extra holds the enum ordinal rather than the name: 0 selects MENU, 1 KIOSK
                // and 2 WALL. Any other int makes the values() lookup throw.
                mAuthenticationContext = AuthenticationContext.values()[extras.getInt(EXTRA__AUTHENTICATION_CONTEXT)];
            }
            if (extras.containsKey(EXTRA__NEWSPAPER)) {
                mNewspaper = extras.getParcelable(EXTRA__NEWSPAPER);
            }
            if (extras.containsKey(EXTRA__FORCE_HAS_RIGHT_ACCESS)) {
                // Keeping a boxed Boolean lets null mean "not supplied", which is distinct from an
                // explicit false.
                mForceHasRightAccess = extras.getBoolean(EXTRA__FORCE_HAS_RIGHT_ACCESS);
            }
        }


        //To redirect from external website (login page for example for deboublement
        String intentString = getIntent().getDataString();
        // isNotEmpty also covers a null data string when no URI was sent. The match is a substring
        // test on the whole data string.
        if (StringUtils.isNotEmpty(intentString) && intentString.contains(getString(R.string.conf__manifest__intentFilter__loginRedirect_path))) {
            mFromExternal = true;
        }
        // Passes this activity both as the context and as the IInAppPurchase implementation whose
        // callbacks appear further down.
        PurchasesManager.getInstance().init(this, this);

        KeyboardUtils.hideKeyboard(this);

        // Returns null if no fragment with that tag is attached, in which case the extras are not
        // forwarded.
        AuthenticationFragment authenticationFragment = getFragmentAuthentication();
        if (authenticationFragment != null) {
            // Forwards the three values read above; mForceHasRightAccess may still be null here.
            authenticationFragment.fakeNewInstance(mAuthenticationContext, mNewspaper, mForceHasRightAccess);
        }
    }

    @Override
    public void finish() {
        // Starts the main news screen before super.finish(), so that closing a screen reached from
        // the redirect link leads into the app.
        if (mFromExternal) {
            //Force load activity
            AppHelper.displayMainNewsActivity(this);
        }
        super.finish();
    }

    /**
     * Pour rafraichir le statut de l in-app billing dans Google Play.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handler receives every result and decides for itself whether the request code is
        // its own.
        PurchasesManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
        GoogleSignInManager.handleSignInResult(getActivity(), requestCode, data);
        // On propage l evenement a notre fragment de d autre maniere ca ne remonte pas.
        if (AppConfigurator.isGeneralAccountFacebookLoginEnabled(getActivity())) {
            // The result reaches the fragment only when account Facebook login is enabled in the
            // configuration.
            AuthenticationFragment authenticationFragment = getFragmentAuthentication();
            if (authenticationFragment != null) {
                authenticationFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // The superclass is called last, after the managers and the fragment have seen the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Invoked through EventBus whenever a FinishesActivityMessageEvent is posted;
     * CharlieActivity.startCharlieProcess posts one.
     */
    @Subscribe
    public void onMessageEvent(FinishesActivityMessageEvent event) {
        finish();
    }

    // endregion

    // region Helpers

    @Override
    public void onInAppPurchaseStarted() {
        showProgressDialog(R.string.progressBar__app__loading);
    }

    @Override
    public void onInAppPurchaseSuccess() {
        // Closes the dialog that onInAppPurchaseStarted opened, then leaves the screen.
        hideProgressDialog();
        // On peut faire cela car le context d'affichage est posé.
        finish();
    }


    @Override
    public void onBillingInitialized() {
        // Redraws the fragment once billing is ready, so that it can show the purchase state.
        AuthenticationFragment authenticationFragment = getFragmentAuthentication();
        if (authenticationFragment != null) {
            authenticationFragment.refreshView();
        }
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        // The WALL context is always pushed. MENU and KIOSK are pushed on smartphones and
        // presented as a popup otherwise.
        if (AuthenticationContext.WALL == mAuthenticationContext || isSmartphone()) {
            return NavigationActivityType.PUSH;
        } else {
            return NavigationActivityType.PRESENT;
        }
    }

    @Override
    protected boolean canDisplayDidomi() {
        return false;
    }

    @Override
    public ActivityTheme getActivityTheme() {
        return ActivityTheme.DEFAULT;
    }

    @Override
    public int getSmartphoneLayoutResId() {
        return R.layout.activity_authentication;
    }

    @Override
    public int getPopupLayoutResId() {
        return R.layout.include_popup_authentication;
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
    public boolean hasPopupContentScrollView() {
        return true;
    }

    @Override
    public boolean hasPopupDefaultPadding() {
        return false;
    }

    // endregion

    // region Getters/Setters

    private AuthenticationFragment getFragmentAuthentication() {
        // The cast assumes that the fragment tagged with this string resource is an
        // AuthenticationFragment.
        return (AuthenticationFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment__authentication));
    }

    // endregion

}
