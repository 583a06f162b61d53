package com.telritec.mobile.news.helper.tracking;

import android.content.Context;

import com.telritec.mobile.news.entity.enums.SSOService;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;

/**
 * This helper retrieves some analytics values about the user.
 */
public class AnalyticsHelper {
    /**
     * Retrieve the user role according to the purchased services.
     */
    public static String getRole(final Context context) {
        // "abonne" needs access to both NEWS and REPLICA. Access to only one of them still gives
        // the default "sans_droit".
        String result = "sans_droit";
        if (UserManager.hasAccessToService(context, SSOService.NEWS) && UserManager.hasAccessToService(context, SSOService.REPLICA)) {
            result =  "abonne";
        }
        return result;
    }

    /**
     * Retrieve user status
     */
    public static String getStatus(final Context context) {
        // "connecte" only when the SSO session is authenticated, otherwise "anonyme".
        String status = "anonyme";
        if (SSOManager.isAuthenticated(context)) {
            status = "connecte";
        }
        return status;
    }
}
