// Stand-in for Huawei Mobile Services (HMS) in-app purchases, written for this project from its
// callers. It is not the vendor's code.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;

public class Iap {

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
