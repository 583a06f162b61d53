/*
 * Keeps the device advertising ID in a static field and uses it to rewrite a Digiteka script URL.
 * getAvertisingId starts a background lookup that stores the ID in ADVERTISING_ID.
 * addConsentCookie later reads that field together with the consent cookie and the configured zone
 * to rebuild the URL segment.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.telritec.mobile.common.manager.ImprovedCookieManager;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.helper.dpi.DPIHelper;
import com.telritec.mobile.news.interfaces.manager.IAdvertisingCallback;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DigitekaManager {

    /**
     * TAG
     */
    public static final String TAG = DigitekaManager.class.getSimpleName();

    /**
     * INSTANCE of DigitekaManager
     */
    private static DigitekaManager sInstance = new DigitekaManager();

    /**
     * Timer
     */
    private Timer mTimer;

    /**
     * TimerTask
     */
    private TimerTask mTimerTask;

    /**
     * Advertising ID
     */
    public static String ADVERTISING_ID;

    /**
     * Get Digiteka Manager instance
     *
     * @return Digiteka manager
     */
    public static DigitekaManager getInstance() {
        return sInstance;
    }

    /**
     * Returns at once. ADVERTISING_ID is filled only when the background lookup in getAAId
     * finishes, and stays unchanged if the lookup throws.
     */
    public void getAvertisingId(){
        getAAId(new IAdvertisingCallback() {
            @Override
            public void getAdvertisingId(String aaid) {
                ADVERTISING_ID = aaid;
            }
        });
    }

    public String addConsentCookie(final Activity activity, String digitekaScript, String urlScript){
            String gdprParam = "";
            String urlDigiteka = DPIHelper.extractUrlDigiteka(activity, urlScript);
            // When the euconsent-v2 cookie exists in digitekaScript, for example with value abc,
            // gdprParam becomes /gdprconsentstring/abc. Otherwise it stays empty and no consent
            // segment is added.
            if( ImprovedCookieManager.getCookie(digitekaScript, "euconsent-v2") != null){
                 gdprParam = "/gdprconsentstring/" + ImprovedCookieManager.getCookie(digitekaScript, "euconsent-v2");
            }

            // Without an extracted Digiteka segment, the URL is returned unchanged.
            if(urlDigiteka != null){
                if(AppConfigurator.hasValidValue(AppConfigurator.getNewsArticleZoneDigiteka(activity))){
                    // A configured zone replaces every match of the segment. For example, zone z1
                    // with consent abc gives zone/z1/gdprconsentstring/abc/aaid/ followed by
                    // ADVERTISING_ID, so the lookup must have finished for the ID to appear.
                    urlScript = urlScript.replaceAll(urlDigiteka, "zone/"+AppConfigurator.getNewsArticleZoneDigiteka(activity) + gdprParam+"/aaid/"+ADVERTISING_ID);
                }else{
                    // Without a valid zone, the original segment is kept and the consent and aaid
                    // parts are appended after it.
                    urlScript = urlScript.replaceAll(urlDigiteka, urlDigiteka + gdprParam+"/aaid/"+ADVERTISING_ID);
                }

                Log.i("telritec", "BODY : "+urlScript);
        }
            return urlScript;
    }




    /**
     * Fetch the advertising id in background and pass it to the callback
     */
    private static void getAAId(final IAdvertisingCallback pIAdvertisingCallback){
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(FacebookSdk.getApplicationContext());
                    // The callback runs on the executor thread, not the main thread, so
                    // ADVERTISING_ID is written from the background.
                    pIAdvertisingCallback.getAdvertisingId(idInfo.getId());
                } catch (GooglePlayServicesNotAvailableException | IOException | GooglePlayServicesRepairableException  e) {
                    e.printStackTrace();
                }
                // The task result is null when the lookup threw; the callback above has already
                // received the ID.
                return idInfo != null ? idInfo.getId() : null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


}
