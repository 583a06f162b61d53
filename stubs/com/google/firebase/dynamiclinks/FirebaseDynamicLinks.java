// Stand-in for Firebase, written for this project from its callers. It is not the vendor's code.
// No link service is behind it: the app discards the pending link, and none is ever pending.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks sInstance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return sInstance;
    }

    /** A finished task with no link. */
    public Task<Void> getDynamicLink(Intent intent) {
        return Tasks.forResult(null);
    }
}
