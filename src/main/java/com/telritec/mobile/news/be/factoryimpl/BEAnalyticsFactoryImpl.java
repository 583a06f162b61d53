/*
 * Routes custom tracking to Gemius: trackCustom passes the variable name to GemiusHelper.trackPage
 * as a page tag, then logs the same tag under the GEMIUS log event, while other tracking comes
 * from DefaultAnalyticsFactoryImpl.
 */
package com.telritec.mobile.news.be.factoryimpl;

import android.content.Context;

import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.be.helper.GemiusHelper;
import com.telritec.mobile.news.factory.impl.analytics.DefaultAnalyticsFactoryImpl;

public class BEAnalyticsFactoryImpl extends DefaultAnalyticsFactoryImpl {

    public BEAnalyticsFactoryImpl() {
    }

    @Override
    public void trackCustom(Context context, String variableName) {
        GemiusHelper.trackPage(context, variableName);
        LogsManager.log(LogsManager.LogEvent.GEMIUS, String.format("trackCustom():  [Tag: %s]", variableName));
    }

}
