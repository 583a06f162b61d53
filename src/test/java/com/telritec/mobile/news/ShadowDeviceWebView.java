package com.telritec.mobile.news;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * WebView as on a device (robolectric.properties): a first start has no saved state to restore,
 * and Robolectric's shadow reads the null bundle that the framework's WebView ignores.
 */
@Implements(WebView.class)
public class ShadowDeviceWebView extends ShadowWebView {

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}
