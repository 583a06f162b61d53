package com.telritec.mobile.news.webservice.urlbuilder;

import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;

public class ReplicaUrlBuilder extends AbstractUrlBuilder {

    /**
     * Get Newspapers replica service URL
     * @param context App context
     * @return services url
     */
    public static String getNewspapersUrl(Context context) {
        // Returned exactly as configured; unlike format, no base URL is prefixed.
        return AppConfigurator.getServicesReplicaUrl(context);
    }
}
