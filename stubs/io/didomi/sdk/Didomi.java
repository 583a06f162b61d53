// Stand-in for the Didomi consent SDK, written for this project from its callers.
// It is not the vendor's code. No consent service is behind it: the user's choice (accept all or
// refuse all, asked in a plain dialog) is kept in memory for this process and reported back by
// the status calls.
package io.didomi.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.util.ArrayList;
import java.util.List;

public class Didomi {

    private static final String TAG = "Didomi";
    private static final Didomi sInstance = new Didomi();

    private boolean mReady;
    /** null until the user has chosen, then true (all accepted) or false (all refused). */
    private Boolean mConsent;
    private final List<DidomiCallable> mPendingCallables = new ArrayList<>();
    private final List<EventListener> mListeners = new ArrayList<>();

    public static Didomi getInstance() {
        return sInstance;
    }

    public void initialize(Application application, String apiKey, String localConfigurationPath,
                           String remoteConfigurationUrl, String providerId, boolean disableDidomiRemoteConfig) throws Exception {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("Didomi: an API key is required");
        }
        List<DidomiCallable> pending;
        synchronized (this) {
            mReady = true;
            pending = new ArrayList<>(mPendingCallables);
            mPendingCallables.clear();
        }
        for (DidomiCallable callable : pending) {
            run(callable);
        }
    }

    public synchronized boolean isReady() {
        return mReady;
    }

    /** Runs the callable now if the SDK is ready, else once initialize has run. */
    public void onReady(DidomiCallable callable) throws Exception {
        synchronized (this) {
            if (!mReady) {
                mPendingCallables.add(callable);
                return;
            }
        }
        callable.call();
    }

    /** True while the user has not made a choice for every purpose and vendor. */
    public synchronized boolean isUserConsentStatusPartial() {
        return mConsent == null;
    }

    public boolean getUserConsentStatusForVendorAndRequiredPurposes(String vendorId) throws DidomiNotReadyException {
        checkReady();
        synchronized (this) {
            return Boolean.TRUE.equals(mConsent);
        }
    }

    /** Shows the consent notice when the user has not chosen yet. */
    public void setupUI(AppCompatActivity activity) {
        if (isReady() && isUserConsentStatusPartial() && activity != null && !activity.isFinishing()) {
            showChoice(activity);
        }
    }

    public void showPreferences(AppCompatActivity activity) throws DidomiNotReadyException {
        checkReady();
        showChoice(activity);
    }

    public synchronized void addEventListener(EventListener listener) {
        mListeners.add(listener);
    }

    /** Script that hands the current choice to the pages shown in a web view. */
    public synchronized String getJavaScriptForWebView() {
        return "window.didomiConsent = " + (mConsent == null ? "null" : mConsent.toString()) + ";";
    }

    private void showChoice(AppCompatActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Cookies")
                .setMessage("Acceptez-vous les cookies et traceurs de nos partenaires ?")
                .setPositiveButton("Accepter", (dialog, which) -> setConsent(true))
                .setNegativeButton("Refuser", (dialog, which) -> setConsent(false))
                .setCancelable(!isUserConsentStatusPartial())
                .show();
    }

    private void setConsent(boolean consent) {
        List<EventListener> listeners;
        synchronized (this) {
            mConsent = consent;
            listeners = new ArrayList<>(mListeners);
        }
        Log.d(TAG, "consent: " + consent);
        for (EventListener listener : listeners) {
            listener.consentChanged(new ConsentChangedEvent());
        }
    }

    private void checkReady() throws DidomiNotReadyException {
        if (!isReady()) {
            throw new DidomiNotReadyException();
        }
    }

    private static void run(DidomiCallable callable) {
        try {
            callable.call();
        } catch (Exception e) {
            Log.e(TAG, "onReady callback failed", e);
        }
    }
}
