// Stand-in for Stetho (Facebook's debug bridge to Chrome DevTools), written for this project from
// its callers. It is not the vendor's code. There is no DevTools bridge here: it only notes that
// it was started.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
        Log.d("Stetho", "debug bridge not available in this build");
    }
}
