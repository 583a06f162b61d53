/*
 * WebView client that turns mailto links into an email share through SharingIntentHelper, holding
 * the activity only weakly so the client does not keep it alive; other URLs, or a mailto once the
 * activity is collected, fall through.
 */
package com.telritec.mobile.common.widget;

import android.app.Activity;
import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telritec.mobile.common.helper.SharingIntentHelper;

import java.lang.ref.WeakReference;

public class MailToWebViewClient extends WebViewClient {

    private final WeakReference<Activity> mActivityRef;

    public MailToWebViewClient(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Activity activity = mActivityRef.get();
        if (url.startsWith("mailto:") && activity != null) {
            MailTo mt = MailTo.parse(url);
            SharingIntentHelper.shareEmail(activity, new String[]{mt.getTo()}, mt.getSubject(), mt.getBody());
            view.reload();
            return true;
        }
        // Returning false lets the WebView load the URL itself.
        return false;
    }
}
