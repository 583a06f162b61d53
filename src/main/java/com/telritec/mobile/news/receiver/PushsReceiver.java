/*
 * Routes a push notification to a screen based on the intent's extras, and ignores intents without
 * extras. Before routing it marks that normal startup navigation should be bypassed when the
 * application is not already open. A non-empty newsUrl opens that news screen; otherwise the view,
 * sectionId and editionCode extras choose between the marketing screen, the login screen and
 * ScreenStrategy.startScreen. Any exception during routing is caught and passed to
 * ExceptionHelper.
 */
package com.telritec.mobile.news.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.strategy.ScreenStrategy;

public class PushsReceiver extends BroadcastReceiver {

    private static final String TAG = PushsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();

        if (extras != null) {
            try {
                // True when the application is not open yet, so the screen opened by the push
                // replaces the usual startup flow.
                AccengageManagerFactory.getInstance().setByPassNormalNavigationAtStartup(!AccengageManagerFactory.getInstance().isApplicationOpened());

                // Deep link push notification News Detail Screen
                if (extras.containsKey("newsUrl") &&
                        !TextUtils.isEmpty(extras.getString("newsUrl"))) {
                    // newsUrl takes priority over the view, sectionId and editionCode extras.
                    ScreenStrategy.openNewsScreen(context, extras.getString("newsUrl"));
                } else {
                    // The view is matched against the marketing and login string resources. Any
                    // other non-empty view, sectionId or editionCode goes to
                    // ScreenStrategy.startScreen, where the others may be null.
                    if (context.getString(R.string.push__screen__marketing).equals(extras.getString("view"))) {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a receiver context, not from an activity.
                        context.startActivity(AppHelper.getMarketingActivity(context, false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else if (context.getString(R.string.push__screen__login).equals(extras.getString("view"))) {
                        context.startActivity(new Intent(context, AuthenticationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else if (extras.containsKey("view") &&
                            !TextUtils.isEmpty(extras.getString("view")) ||
                            extras.containsKey("sectionId") &&
                                    !TextUtils.isEmpty(extras.getString("sectionId")) ||
                            extras.containsKey("editionCode") &&
                                    !TextUtils.isEmpty(extras.getString("editionCode"))) {
                        // In the condition above each && binds tighter than ||, so each key is
                        // paired with its own emptiness check and any one non-empty value is
                        // enough to get here.
                        ScreenStrategy.startScreen(context, extras.getString("view"),
                                extras.getString("sectionId"),
                                extras.getString("editionCode"));
                    }
                }
            } catch (Exception e) {
                // Catching every exception keeps a malformed push from crashing the receiver.
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
    }
}
