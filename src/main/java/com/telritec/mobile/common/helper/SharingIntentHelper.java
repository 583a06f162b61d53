package com.telritec.mobile.common.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
    Sharing of texts and links through the apps installed on the device.
 */
public class SharingIntentHelper {

    private static final String TAG = SharingIntentHelper.class.getSimpleName();

    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_WHATSAPP = "com.whatsapp";
    private static final String URL_FACEBOOK_SHARER = "https://www.facebook.com/sharer/sharer.php?u=%s";
    private static final String URL_TWITTER_INTENT = "https://twitter.com/intent/tweet?text=%s";
    private static final String MIME_TEXT = "text/plain";

    /**
     * Let the user pick any app able to send a text.
     *
     * @param activity activity starting the chooser.
     * @param title    subject of the message, also the chooser title.
     * @param text     text to share.
     */
    public static void shareAll(@NonNull Activity activity, @Nullable String title, @Nullable String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MIME_TEXT);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(activity, Intent.createChooser(intent, title));
    }

    /**
     * Open a mail app with the message filled in.
     *
     * @param activity activity starting the mail app.
     * @param to       recipients, may be null.
     * @param subject  subject of the mail.
     * @param body     body of the mail.
     */
    public static void shareEmail(@NonNull Activity activity, @Nullable String[] to, @Nullable String subject, @Nullable String body) {
        // The mailto scheme limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(activity, Intent.createChooser(intent, subject));
    }

    /**
     * Share a link on Facebook: the app when installed, the web sharer otherwise.
     */
    public static void shareFacebook(@NonNull Activity activity, @Nullable String url) {
        shareWithApp(activity, PACKAGE_FACEBOOK, url, String.format(URL_FACEBOOK_SHARER, encode(url)));
    }

    /**
     * Tweet a text: the app when installed, the web intent otherwise.
     */
    public static void shareTwitter(@NonNull Activity activity, @Nullable String text) {
        shareWithApp(activity, PACKAGE_TWITTER, text, String.format(URL_TWITTER_INTENT, encode(text)));
    }

    /**
     * Send a text through WhatsApp, or through any app when WhatsApp is missing.
     */
    public static void shareWhatsApp(@NonNull Activity activity, @Nullable String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MIME_TEXT);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(PACKAGE_WHATSAPP);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            startActivity(activity, Intent.createChooser(intent, null));
        }
    }

    private static void shareWithApp(Activity activity, String packageName, String text, String webUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MIME_TEXT);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    private static void startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No application can handle " + intent.getAction(), e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
