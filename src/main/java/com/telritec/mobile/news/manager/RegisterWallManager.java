/*
 * A singleton that answers register-wall questions through SSOManager and PreferencesManager.
 * initConfig asks SSOManager for the wall configuration, the getters read the maximum article
 * count, period count and period unit from preferences, and hasAccessToArticle asks SSOManager
 * about an article URL and reports a boolean to the delegate.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;

import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIArticle;

public class RegisterWallManager {
    private static RegisterWallManager sInstance = new RegisterWallManager();

    public static RegisterWallManager getInstance() {
        return sInstance;
    }

    public void initConfig(final Context context) {
        SSOManager.getRegisterWallConfiguration(context);
    }

    public void hasAccessToArticle(final Context context, final DPIArticle article, final IRegisterWallManager delegate) {
        // The answer arrives asynchronously; the delegate gets the Boolean from a successful
        // result and false for any other status.
        SSOManager.hasAccessToResource(context, article.getUrl(), result -> {
            if (VolleyResult.Status.SUCCESS == result.getStatus()) {
                // request access or not depends on registerwall logic
                delegate.onGetAccessToArticle((Boolean) result.get());
            } else {
                // no access on failure
                delegate.onGetAccessToArticle(false);
            }
        });
    }

    public int getMaxArticlesUserCanRead(final Context context) {
        return PreferencesManager.getPrefSSORegisterWallConfigurationMaxArticles(context);
    }

    public int getPeriodCount(final Context context) {
        return PreferencesManager.getPrefSSORegisterWallConfigurationPeriodCount(context);
    }

    /**
     * Maps "d" to the day string, "w" to week and "m" to month; any other non-null code also gives
     * month, for example "x" returns the month text. A null preference returns "".
     */
    public String getPeriodUnit(final Context context) {
        String periodUnit = PreferencesManager.getPrefSSORegisterWallConfigurationPeriodUnit(context);

        if (periodUnit != null) {
            int idPeriodUnitString = R.string.registerWallFragment__registrationForm__text_month;
            switch (periodUnit) {
                case "d": {
                    idPeriodUnitString = R.string.registerWallFragment__registrationForm__text_day;
                    break;
                }
                case "w": {
                    idPeriodUnitString = R.string.registerWallFragment__registrationForm__text_week;
                    break;
                }
                case "m": {
                    idPeriodUnitString = R.string.registerWallFragment__registrationForm__text_month;
                    break;
                }
            }

            return context.getString(idPeriodUnitString);
        }

        return "";
    }


    public enum Period {
        WEEK,
        MONTH
    }


    /**
     * Receives the result of hasAccessToArticle, called once per request.
     */
    public interface IRegisterWallManager {
        void onGetAccessToArticle(boolean hasAccess);
    }
}
