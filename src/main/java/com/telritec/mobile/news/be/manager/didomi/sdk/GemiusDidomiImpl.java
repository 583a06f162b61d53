package com.telritec.mobile.news.be.manager.didomi.sdk;

import android.content.Context;

import com.telritec.mobile.news.be.helper.GemiusHelper;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.didomi.IDidomi;
import com.gemius.sdk.Config;

public class GemiusDidomiImpl extends IDidomi {

    @Override
    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.GEMIUS;
    }

    @Override
    public void make(Context context) {
        // The SDK is initialised once per instance. The tracking flag below is reapplied on every
        // make call, so consent changes take effect without re-initialising.
        if (!instantiated) { // if Gemius is not already instantiated...
            GemiusHelper.init(context); // ...Just make it so

            instantiated = true;
        }

        // Update Gemius user tracking depending on the user's consent
        Config.setUserTrackingEnabled(DidomiManager.getInstance().hasConsent(DidomiManager.Vendor.GEMIUS));
    }

    @Override
    public boolean isRequired() {
        return true;
    }

}
