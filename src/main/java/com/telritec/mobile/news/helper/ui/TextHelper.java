package com.telritec.mobile.news.helper.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;

/**
 * This class is a helper which displays texts.
 */
public class TextHelper {

    // *********************************************************************************************
    // Public methods
    // *********************************************************************************************

    /**
     * This method formats a text with the app name, with HTML.
     *
     * @param context is the application Context.
     * @param textViewAboutPage is the TextView that will be updating.
     * @param htmlWithBoldOrStatusTagResId is the Id ressource.
     * @param htmlAppNameReplacement is the String for formatage.
     */
    public static void setAppName(Context context, TextView textViewAboutPage, @StringRes int htmlWithBoldOrStatusTagResId,
                                  String htmlAppNameReplacement) {
        // The format resource receives the app name as its first argument and
        // htmlAppNameReplacement as its second.
        setText(context, textViewAboutPage, htmlWithBoldOrStatusTagResId, R.string.app_name, htmlAppNameReplacement);
    }

    /**
     * This method formats a text with the app group, with HTML.
     *
     * @param context is the application Context.
     * @param textViewAboutPage is the TextView that will be updating.
     * @param htmlWithBoldOrStatusTagResId is the Id ressource.
     * @param htmlAppNameReplacement is the String for formatage.
     */
    public static void setAppGroup(Context context, TextView textViewAboutPage, @StringRes int htmlWithBoldOrStatusTagResId,
                                   String htmlAppNameReplacement) {
        setText(context, textViewAboutPage, htmlWithBoldOrStatusTagResId, R.string.app_group, htmlAppNameReplacement);
    }

    /**
     * This method formats a text with the app group name ("du" form), with HTML.
     *
     * @param context is the application Context.
     * @param textViewAboutPage is the TextView that will be updating.
     * @param htmlWithBoldOrStatusTagResId is the Id ressource.
     * @param htmlAppNameReplacement is the String for formatage.
     */
    public static void setGroupNameDu(Context context, TextView textViewAboutPage, @StringRes int htmlWithBoldOrStatusTagResId,
            String htmlAppNameReplacement) {
         setText(context, textViewAboutPage, htmlWithBoldOrStatusTagResId, R.string.app_group_du, htmlAppNameReplacement);
    }

    /**
     * This method formats a text with the app group name ("au" form), with HTML.
     *
     * @param context is the application Context.
     * @param textViewAboutPage is the TextView that will be updating.
     * @param htmlWithBoldOrStatusTagResId is the Id ressource.
     * @param htmlAppNameReplacement is the String for formatage.
     */
    public static void setGroupNameAu(Context context, TextView textViewAboutPage, @StringRes int htmlWithBoldOrStatusTagResId,
            String htmlAppNameReplacement) {
         setText(context, textViewAboutPage, htmlWithBoldOrStatusTagResId, R.string.app_group_au, htmlAppNameReplacement);
    }

    /**
     * This method formats the given HTML resource with the name resource and the replacement.
     *
     * @param context is the application Context.
     * @param textViewAboutPage is the TextView that will be updating.
     * @param htmlWithBoldOrStatusTagResId is the ressource id.
     * @param appNameResId is the name ressource id.
     * @param htmlReplaceAppName is the String for the replacement.
     */
    private static void setText(Context context, TextView textViewAboutPage, @StringRes int htmlWithBoldOrStatusTagResId,
                                @StringRes int appNameResId, String htmlReplaceAppName) {
        // A null TextView is ignored, so callers may pass a view that is absent from their layout.
        if (textViewAboutPage != null) {
            try {
                // The replacement is used as the second format argument only when it is non-empty.
                // An empty or null replacement takes the other branch.
                if (!TextUtils.isEmpty(htmlReplaceAppName)) {
                    // Example: format "<b>%1$s</b> %2$s" with "News" and "v2" gives "<b>News</b>
                    // v2", which is then rendered as HTML.
                    String raw = String.format(context.getString(htmlWithBoldOrStatusTagResId), context.getString(appNameResId), htmlReplaceAppName);
                    textViewAboutPage.setText(APIUpgradeHelper.fromHtml(raw));
                } else {
                    String raw = String.format(context.getString(htmlWithBoldOrStatusTagResId), context.getString(appNameResId), "");
                    textViewAboutPage.setText(APIUpgradeHelper.fromHtml(raw));
                }
            } catch (Exception e) {
                // On any failure, such as a format string that does not match its arguments, the
                // raw resource text is shown unformatted and without HTML parsing.
                textViewAboutPage.setText(context.getString(htmlWithBoldOrStatusTagResId));
            }
        }
    }

}
