package com.telritec.mobile.news.interfaces.manager;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the activity and bundle back once the token has been validated.
 */
public interface ISSOToken {

    /**
     * Call when the token validation is done.
     *
     * @param activity current Activity.
     * @param bundle   bundle.
     */
    void onValidToken(Activity activity, Bundle bundle);
}
