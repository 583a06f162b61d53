/*
 * Links Cxense to the user's consent choice. Because isRequired returns false, it is made only
 * after Didomi is ready. The first make registers and starts the SDK. Every make, including each
 * one after a consent change, then resets the consent options.
 */
package com.telritec.mobile.news.manager.didomi.sdk;

import android.content.Context;

import com.telritec.mobile.news.factory.builder.CxenseManagerFactory;
import com.telritec.mobile.news.factory.impl.cxense.CxenseManagerImpl;
import com.telritec.mobile.news.manager.FactoryManager;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.didomi.IDidomi;
import com.cxense.cxensesdk.ConsentOption;
import com.cxense.cxensesdk.CxenseSdk;

public class CxenseDidomiImpl extends IDidomi {

    @Override
    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.CXENSE;
    }

    @Override
    public void make(Context context) {
        if (!instantiated) {
            // Set SDK
            FactoryManager.setCxenseManagerFactory(CxenseManagerImpl.class);
            CxenseManagerFactory.getInstance().initializeSdk(context);
            // Update flag
            instantiated = true;
        }

        // With vendor consent, all four options are set: consent required plus page views,
        // recommendations and segments allowed. Without it, only CONSENT_REQUIRED is set.
        if (hasConsent()) {
            CxenseSdk.getInstance().getConfiguration().setConsentOptions(ConsentOption.CONSENT_REQUIRED, ConsentOption.PV_ALLOWED, ConsentOption.RECS_ALLOWED, ConsentOption.SEGMENT_ALLOWED);
        } else {
            CxenseSdk.getInstance().getConfiguration().setConsentOptions(ConsentOption.CONSENT_REQUIRED);
        }
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
