/*
 * Sets up Accengage push without waiting for consent, since isRequired returns true and
 * setFactories makes it at once. The first make registers the implementation class with
 * FactoryManager, initialises it and applies the stored push setting; later calls, such as those
 * on consent changes, do nothing.
 */
package com.telritec.mobile.news.manager.didomi.sdk;

import android.content.Context;

import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.impl.accengage.AccengageManagerImpl;
import com.telritec.mobile.news.manager.FactoryManager;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.didomi.IDidomi;

public class AccengageDidomiImpl extends IDidomi {

    @Override
    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.ACCENGAGE;
    }

    @Override
    public void make(Context context) {
        if (!instantiated) {
            // Set SDK
            FactoryManager.setAccengageManagerFactory(AccengageManagerImpl.class);
            AccengageManagerFactory.getInstance().init(context);
            // Push is switched on or off to match the app's saved preference, not the consent
            // state.
            AccengageManagerFactory.getInstance().enablePushs(context, AccengageManagerFactory.getInstance().isPushsApplicationEnabled(context));
            // Update flag
            instantiated = true;
        }
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
