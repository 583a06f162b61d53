/*
 * Sends a link to one of several destinations: the system viewer, the kiosk screen, the native
 * article screen, the in-app web view, an email composer or the external browser. redirect checks
 * the uri against an ordered chain of rules and the first match wins, so a PDF URL on a configured
 * external host goes to the system viewer rather than the PDF viewer. The two private helpers
 * build the intents for the article screen and the web view. Both start through
 * AbstractBaseActivity with PUSH navigation, so for those branches the activity passed in must be
 * of that type.
 */
package com.telritec.mobile.news.helper.communication;

import android.app.Activity;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.SharingIntentHelper;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.SingleArticleActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.helper.ui.UserMessageHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UriHelper {
    /**
     * Redirect user to given uri (internal or external)
     *
     * @param activity
     */
    public static void redirect(final Activity activity, String uri, boolean displayInAppWebview) {

        // A null or empty uri shows an error snackbar and stops here, which lets every later
        // branch call contains and startsWith without a null check.
        if (TextUtils.isEmpty(uri)) {
            UserMessageHelper.showSnackBarError(activity, R.string.message__link__error);
            return;
        }

        // Certains liens veulent absolument être ouverts dans le navigateur externe,
        // notamment les adresses telephoniques ou les smartphone stores.
        // Si une URL contient un host défini dans la liste des services
        // "diverses_external_services", nous allons ouvrir l'URL dans le navigateur
        // EXTERNE.
        if (StringUtils.containsFromArrayList(uri, AppConfigurator.getServicesDiverseExternalServices(activity))) {
            // A plain ACTION_VIEW lets the system pick the handler, for example for telephone or
            // store links. No AbstractBaseActivity cast is needed on this branch.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
        // Journal link management
        else if (uri.contains("journal.")) {
            // Matches "journal." anywhere in the string, including the path or query, and hands
            // the whole URI to KioskActivity as intent data.
            Intent intent = new Intent(activity, KioskActivity.class);
            intent.putExtras(new Bundle());
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((AbstractBaseActivity) activity).startActivity(intent, NavigationActivityType.PUSH);
        }
        // PDF file link mangement with Google Doc webview
        else if(uri.contains(".pdf")) {
            try {
                // The PDF address is encoded and passed as the url parameter of the Google Docs
                // viewer. Because "%20" is first replaced by "+", "a%20b.pdf" becomes "a+b.pdf"
                // and is then encoded to "a%2Bb.pdf". If encoding throws, only a stack trace is
                // printed and nothing opens.
                openInternalWebviewUrl(activity, "http://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(uri.replace("%20","+"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
               // Log the exception
                e.printStackTrace();
            }

        }
        // Article readable link management
        else if (StringUtils.containsFromArrayList(uri, AppConfigurator.getServicesSingleArticleReadableUrls(activity))) {
            // URLs matching the configured readable-article patterns open in the native article
            // screen even when displayInAppWebview is false.
            openInternalUrl(activity, uri);
        }
        // Internal url management
        else if (uri.startsWith("/")) {
            // Relative paths starting with "/" are treated as article URLs on the app's own site.
            openInternalUrl(activity, uri);
        } else if (uri.startsWith("mailto:")) {
            // The branch guarantees the "mailto:" prefix that MailTo.parse expects. The whole To
            // value is passed as the single element of the recipient array.
            final MailTo mailTo = MailTo.parse(uri);
            SharingIntentHelper.shareEmail(activity, new String[]{mailTo.getTo()}, mailTo.getSubject(), mailTo.getBody());
        }
        else if (displayInAppWebview && !StringUtils.containsFromArrayList(uri, AppConfigurator.getServicesSingleArticleNativeNavigationUrls(activity))) {
            // Custom Webview
            openInternalWebviewUrl(activity, uri);
        }
        else {
            // External url management
            com.telritec.mobile.common.helper.android.IntentHelper.openURLInBrowser(activity, uri);
        }
    }

    private static void openInternalUrl(final Activity activity, final String articleUrl) {
        // Opens SingleArticleActivity with the article URL. The is_push extra is set to false for
        // links followed from inside the app.
        Intent intent = new Intent(activity, SingleArticleActivity.class);
        Bundle extras = new Bundle();
        extras.putString("extra.article_url", articleUrl);
        extras.putBoolean("extra.is_push", false);
        intent.putExtras(extras);
        // FLAG_ACTIVITY_NEW_TASK is added here and in the web view helper before the start call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((AbstractBaseActivity) activity).startActivity(intent, NavigationActivityType.PUSH);
    }

    /**
     * Uses the same url and navigation-type extras as IntentHelper.displayManageAccount, but does
     * not set the SSO cookie flag.
     */
    private static void openInternalWebviewUrl(final Activity activity, final String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putString("extra.url", url);
        extras.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PUSH.name()).ordinal());
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((AbstractBaseActivity) activity).startActivity(intent, NavigationActivityType.PUSH);
    }

}
