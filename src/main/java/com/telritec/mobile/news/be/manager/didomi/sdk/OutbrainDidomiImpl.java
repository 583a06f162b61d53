package com.telritec.mobile.news.be.manager.didomi.sdk;

import android.content.Context;

import com.telritec.mobile.news.be.app.AppConfigurator;
import com.telritec.mobile.news.be.manager.OutbrainManager;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.didomi.IDidomi;

public class OutbrainDidomiImpl extends IDidomi {

    @Override
    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.OUTBRAIN;
    }

    @Override
    public void make(Context context) {
        // While Outbrain is disabled, instantiated stays false and fetchOutbrainContent returns
        // early. No consent flag is pushed here after init.
        if (!instantiated && AppConfigurator.isAdvertisingOutbrainEnabled(context)) { // if Outbrain is not already instantiated... (and if Outbrain is enabled in the first place)
            OutbrainManager.init(context); // ...Just make it so

            instantiated = true;
        }
    }

    @Override
    public boolean isRequired() {
        return false;
    }

}
