// Stand-in for the Accengage (ad4screen) push SDK, written for this project from its callers.
// It is not the vendor's code.
package com.ad4screen.sdk;

import android.app.Application;

/**
 * Application base class of the push SDK: the app's start-up code goes in onApplicationCreate(),
 * which is run from onCreate().
 */
public class A4SApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate();
    }

    public void onApplicationCreate() {
    }
}
