/*
 * Callback for a purchased item, carrying its SSO purchase data, a bundle and a clear-queue flag.
 */
package com.telritec.mobile.news.interfaces.manager;

import android.content.Context;
import android.os.Bundle;

import com.telritec.mobile.news.entity.SSOPurchase;

public interface ISSOPurchase {

    void onItemPurchased(Context context, SSOPurchase sso, Bundle bundle, boolean clearQueue);
}
