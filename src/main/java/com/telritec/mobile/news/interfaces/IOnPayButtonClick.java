/*
 * Setter-only contract through which a pay-button handler receives the newspaper, in-app product,
 * purchase callback and activity it works with.
 */
package com.telritec.mobile.news.interfaces;

import android.app.Activity;

import com.telritec.mobile.news.entity.inapp.IInAppProduct;
import com.telritec.mobile.news.entity.replica.REPNewspaper;

public interface IOnPayButtonClick {
    void setNewspaper(REPNewspaper Newspaper);
    void setInApp(IInAppProduct mProduct);
    void setIInAppPurchaseHelper(IInAppPurchase iInAppPurchase);
    void setActivity(Activity activity);
}
