/*
 * Keeps one Didomi consent setup for the app and uses it to decide when third-party SDK wrappers
 * (IDidomi) get set up. initialize starts the Didomi SDK with the configured key. setFactories
 * stores the wrappers and sets up those that don't wait for consent. activate waits until Didomi
 * is ready, sets up every wrapper unless consent is only partial, shows the consent UI, and
 * registers one listener that sets them all up again on each consent change. Wrappers call back
 * into hasConsent through getInstance, so setFactories should run before activate or the consent
 * pass finds an empty list.
 */
package com.telritec.mobile.news.manager.didomi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.interfaces.IDidomiCallback;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.util.ArrayList;

import tv.teads.webviewhelper.baseView.ObservableWebView;

/**
 * Didomi Manager.
 */

public class DidomiManager {

    /**
     * Logger
     */
    public static final String TAG = DidomiManager.class.getSimpleName();

    /**
     * Instance.
     */
    private static DidomiManager sInstance = new DidomiManager();

    /**
     * Factory Didomi.
     */
    private ArrayList<IDidomi> mFactories = new ArrayList<>();

    /**
     * Single consent listener, registered once.
     */
    private EventListener mConsentListener;


    /**
     * Get Instance.
     *
     * @return instance.
     */
    public static DidomiManager getInstance() {
        // The instance is created eagerly when the class loads. IDidomi.hasConsent always goes
        // through this instance, even though the constructor is public.
        return sInstance;
    }

    public DidomiManager() {

    }

    /**
     * Initialize SDK.
     *
     * @param application Application.
     */
    public void initialize(final Application application) {
        try {
            // Any failure here is logged and not rethrown, so app start-up goes on without Didomi.
            Didomi.getInstance().initialize(application, AppConfigurator.getLegalDidomiApiKey(application), null, null, null, false);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The new list replaces the old one rather than adding to it. Only wrappers whose isRequired
     * returns true are set up now, before any consent is known; for example, the Accengage and
     * Google wrappers return true, while the Cxense, Facebook and Twitter wrappers return false.
     */
    public void setFactories(Context context, ArrayList<IDidomi> arrayList) {
        this.mFactories = arrayList;
        for (IDidomi didomiFactory : mFactories) {
            if(didomiFactory.isRequired()){
                didomiFactory.make(context);
            }
        }
    }

    public void activate(final AppCompatActivity activity) {
        try {
            // The lambda runs only once Didomi reports it is ready, so the catch below covers
            // registration errors and not errors thrown inside the lambda.
            Didomi.getInstance().onReady(() -> {
                // While consent is partial, wrappers are not set up here; the consent listener
                // sets them up once the user makes a choice.
                if (!Didomi.getInstance().isUserConsentStatusPartial()) {
                    makeAll(activity);
                }
                Didomi.getInstance().setupUI(activity);
                // A single listener is registered and holds the application context, not the
                // activity; every consent change re-runs makeAll, so make() must be safe to call
                // repeatedly.
                final Context applicationContext = activity.getApplicationContext();
                // Because of this check, calling activate again from another activity does not add
                // a second listener.
                if (mConsentListener == null) {
                    mConsentListener = new EventListener() {
                        @Override
                        public void consentChanged(ConsentChangedEvent event) {
                            makeAll(applicationContext);
                        }
                    };
                    Didomi.getInstance().addEventListener(mConsentListener);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Calls make on every wrapper whatever its isRequired value; each wrapper uses its own
     * instantiated flag to run its one-time setup once.
     */
    final void makeAll(final Context context) {
        for (IDidomi didomiFactory : mFactories) {
            didomiFactory.make(context);
        }
    }

    /**
     * Returns false when Didomi is not ready or throws, so wrappers treat "unknown" as "no
     * consent".
     */
    public boolean hasConsent(final Vendor vendor) {
        try {
            if (Didomi.getInstance().isReady()) {
                return Didomi.getInstance().getUserConsentStatusForVendorAndRequiredPurposes(vendor.getId());
            }
        } catch (DidomiNotReadyException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Uses the first wrapper registered for the vendor, and returns false when no wrapper has that
     * vendor.
     */
    public boolean isInstantiated(final Vendor vendor) {
        for (IDidomi didomiFactory : mFactories) {
            if (didomiFactory.getVendor() == vendor) {
                return didomiFactory.isInstantiated();
            }
        }
        return false;
    }

    public void injectWebviewConsent(final ObservableWebView webView, IDidomiCallback callback) {
        try {
            // The callback gets Didomi's webview script once the SDK is ready; if registering
            // fails, it gets null instead, so callers must handle null.
            Didomi.getInstance().onReady(() -> callback.jsIsInjected(Didomi.getInstance().getJavaScriptForWebView()));
        } catch (Exception e) {
            Log.i("telritec", "ERROR CATCH : " + e.getMessage());
            callback.jsIsInjected(null);
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Each id is passed as is to Didomi's vendor consent check; some ids are numeric strings and
     * others are names.
     */
    public enum Vendor {
        ACCENGAGE("c:accengage"),
        CXENSE("412"),
        FACEBOOK("facebook"),
        GEMIUS("328"),
        GOOGLE("google"),
        ACPM("onenext"),
        OUTBRAIN("164"),
        TABOOLA("42"),
        TEADS("132"),
        TWITTER("twitter"),
        VIEWPAY("571"),
        XITI("xiti"),
        WEBORAMA("weborama");

        /**
         * Id.
         */
        private String id;

        /**
         * Constructor.
         *
         * @param id id
         */
        Vendor(String id) {
            this.id = id;
        }

        /**
         * Get id.
         *
         * @return id.
         */
        public String getId() {
            return id;
        }
    }

}
