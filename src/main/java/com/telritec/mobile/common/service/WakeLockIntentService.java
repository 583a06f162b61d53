/*
 * Keeps the CPU awake from the moment work is requested until an IntentService subclass finishes
 * doWork for it. All instances share one reference-counted partial wake lock. startWork takes one
 * count before starting the service and marks the intent. onStart takes a count for any unmarked
 * intent, or when no count is held. onHandleIntent gives back one count after each doWork.
 */
package com.telritec.mobile.common.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.telritec.mobile.common.helper.AppHelper;

public abstract class WakeLockIntentService extends IntentService {
    /**
     * Static and created once, so every instance and the static startWork share one count. The
     * volatile field plus the synchronized getter keep creation to a single lock object.
     */
    private static volatile PowerManager.WakeLock mLock;

    /**
     * Extra that marks intents whose wake-lock count was already taken by startWork.
     */
    private static final String EXTRA_LOCK_ACQUIRED = WakeLockIntentService.class.getName() + ".LOCK_ACQUIRED";

    private synchronized static PowerManager.WakeLock getLock(Context context) {
        if (mLock == null) {
            PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            String name = String.format(AppHelper.getLocale(context), "%s.%s",
                                        context.getPackageName(), WakeLockIntentService.class.getName());
            mLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);
            // With reference counting, the lock stays held until release has been called as many
            // times as acquire.
            mLock.setReferenceCounted(true);
        }
        return mLock;
    }

    public static void startWork(Context context, Intent intent) {
        // Acquired before startService, so the CPU cannot sleep between the request and the
        // service's start.
        getLock(context.getApplicationContext()).acquire();
        intent.putExtra(EXTRA_LOCK_ACQUIRED, true);
        context.startService(intent);
    }

    public static void startWork(Context context, Class<? extends Service> serviceClazz) {
        startWork(context, new Intent(context, serviceClazz));
    }

    public WakeLockIntentService(String name) {
        super(name);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Covers starts that did not go through startWork. It acquires one count for each such
        // intent, and whenever no count is held at all.
        if (!getLock(this).isHeld() || intent == null
                || !intent.getBooleanExtra(EXTRA_LOCK_ACQUIRED, false)) {
            getLock(this).acquire();
        }
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            doWork(intent);
        } finally {
            // The guard avoids releasing an unheld reference-counted lock, which throws. Because
            // it sits in finally, one count is returned even if doWork throws.
            if (getLock(this).isHeld()) {
                getLock(this).release();
            }
        }
    }

    protected abstract void doWork(Intent intent);

}
