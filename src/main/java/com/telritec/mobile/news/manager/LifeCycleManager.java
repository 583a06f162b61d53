/*
 * Observes the whole app process's lifecycle and, each time the app comes to the foreground,
 * reloads the SSO profile and then refreshes the user's services.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Global manager used to manage App lifecycle
 *
 */

public class LifeCycleManager implements LifecycleObserver {

    private static final String TAG = LifeCycleManager.class.getSimpleName();
    private static LifeCycleManager sInstance = new LifeCycleManager();
    private static Context mContext;

    public static LifeCycleManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Stored statically for the lifecycle callbacks; init must run before the first start
        // event, because onMoveToForeground passes this context to SSOManager.
        mContext = context;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onMoveToForeground() {
        // updateServices is passed as the getProfile callback, so it runs only when SSOManager
        // invokes that callback.
        SSOManager.getProfile(mContext, result -> SSOManager.updateServices(mContext, null, null));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onMoveToBackground() {
    }

}
