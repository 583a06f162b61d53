package com.telritec.mobile.news.app;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.telritec.mobile.common.manager.FontManager;
import com.telritec.mobile.common.manager.VolleyManager;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.builder.PaywallAdFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.FactoryManager;
import com.telritec.mobile.news.manager.LifeCycleManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.FavoritesManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;
import com.telritec.mobile.news.manager.replica.NewspaperDownloadManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;
import com.facebook.stetho.Stetho;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Helper class to manage application lifecycle helpers.
 */
public class AppManager {

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // MEMBERS
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String TAG = AppManager.class.getSimpleName();
    
    // Tell if testing mode is active
    public static final boolean TESTING_MODE = false;

    /** Tells if AppManager is initialized **/
    private static boolean sIsInitialized = false;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Load application configuration.
     *
     * @param application
     */
    static void loadConfiguration(final Application application) {

        // If application doesn't have multiple editions
        if (!AppHelper.hasMultipleNewsEditions(application)) {
            // Load default news edition
            AppHelper.loadDefaultNewsEdition(application);
        }

        // If general account SSO is not enabled
        if (!AppConfigurator.isGeneralAccountSSOEnabled(application)) {
            // Initialize access
            UserManager.allowAccessToAllServices(application);
        }

    }

    /**
     * Load Application libraries.
     *
     * @param application
     */
    static void loadLibraries(final Application application) {

        // Initialise stetho debugging
        Stetho.initializeWithDefaults(application);

        // Initialize cookie manager
        CookieHandler.setDefault(new CookieManager());

        // Initialize ImageLoader library
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application).build();
        // Uses the library's default configuration. The ImageLoader singleton must be initialised
        // before any image is displayed. Universal Image Loader rejects display calls made before
        // init.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Load Application managers.
     *
     * @param application
     */
    static void loadManagers(final Application application) {

        // Initialize app configurator
        AppConfigurator.init(application);

        // Initialize instances of factories
        FactoryManager.init();

        // Initialize fort consent
        FactoryManager.initFortConsent();

        // Initialize Life cycle manager
        LifeCycleManager.getInstance().init(application);

        // Initialize volley manager
        VolleyManager.getInstance().init(application);

        // Initialize font manager
        FontManager.init(application);

        // Initialize articles manager
        ArticlesManager.getInstance().init(application);

        // Initialize favorites manager
        FavoritesManager.init(application);

        // Initialize newspapers manager
        DBNewspapersManager.init(application);

        //Initialize dfp Manager
        DFPManager.init(application);

        // Initialize downloads manager
        NewspaperDownloadManager.init();
        // Depends on init() just above. Keep the two calls together and in this order.
        NewspaperDownloadManager.handleDownloadsEnded(application);



    }

    /**
     * Load Custom Factories.
     *
     * @param application
     */
    static void loadCustomFactories(final Application application) {
        // Init Paywall Ad
        PaywallAdFactory.getInstance().init(application);
    }

    /**
     * Do application upgrades if needed.
     *
     * @param application
     */
    static void doUpgrades(final Application application) {
        {
            // Remove article preferences
            AppUpgrade.removeArticlesPreference(application);
            // Remove volley preferences
            AppUpgrade.removeVolleyPreference(application);
        }

        {
            // Migrate newspapers preferences
            AppUpgrade.migrateNewspapersPreference(application);
        }
    }

    /**
     * Do application resets if needed.
     *
     * @param application
     */
    static void doResets(final Application application) {
    }

    /**
     * Start application lifecycle helpers. When the app is started, sync with the server and download what's necessary.
     */
    public static void startup(final AppCompatActivity activity, final boolean hasDidomiPopup, final boolean canStartup) {
        // If AppManager is not initialized
        if (!sIsInitialized && canStartup) {

            // The enclosing block runs at most once per process, because sIsInitialized is static
            // and only set to true at its end. A call with canStartup false does nothing and
            // leaves a later call free to run it. If a step throws, the flag stays false and the
            // next call repeats every step.
            if (hasDidomiPopup) {
                // Activated Didomi
                DidomiManager.getInstance().activate(activity);
            }

            // Upgrade - Reset thematics pushs if needed
            AppUpgrade.resetThematicsPushs(activity);

            // Sync thematics pushs if needed
            AccengageManagerFactory.getInstance().initThematicsPushs(activity, null);

            // Update server time to compare with device date time
            SSOManager.updateServerTime(activity);

            // If user is authenticated
            if (SSOManager.isAuthenticated(activity)) {

                // Update user profile
                SSOManager.getProfile(activity, null);

            }

            // Only a stored false value logs the user out. If the preference was never written,
            // the session is kept.
            if (PreferencesManager.hasPrefUserRememberMe(activity)
                    && !PreferencesManager.getPrefUserRememberMe(activity)) {

                // Expire user session
                SSOManager.logout(activity, null);
            }

            // Start initial synchronization + download manager
            ReplicaManager.init(activity);

            // Set that it is ok to display network not available
            PreferencesManager.setPrefStartupCanDisplayNetworkNotAvailable(activity, true);

            // Lock AppManager
            sIsInitialized = true;
        }
    }

}
