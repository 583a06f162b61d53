package com.telritec.mobile.news.manager.didomi;

import android.content.Context;

/**
 * Base for vendor-bound setup. make() may run many times (at registration and on each consent
 * change), so subclasses use instantiated to run setup once.
 */
public abstract class IDidomi {

    /**
     * Instantiated flag.
     */
    protected boolean instantiated;

    /**
     * Is instantiated.
     *
     * @return is instantiated.
     */
    public boolean isInstantiated() {
        return instantiated;
    }

    /**
     * Has consent.
     *
     * @return boolean.
     */
    protected boolean hasConsent() {
        // False until the consent SDK is ready.
        return DidomiManager.getInstance().hasConsent(getVendor());
    }

    /**
     * Get vendor.
     *
     * @return vendor.
     */
    public abstract DidomiManager.Vendor getVendor();

    public abstract boolean isRequired();

    /**
     * Make.
     *
     * @param context context.
     */
    public abstract void make(Context context);

}
