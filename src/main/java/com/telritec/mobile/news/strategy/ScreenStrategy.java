/*
 * Builds the Intent that opens the right screen for a push or deep link, and can launch it.
 * resolveScreen picks one target by priority: the named view first, then a section id, then a
 * newspaper code, and otherwise the main news activity. startScreen launches that Intent as a new
 * task. openNewsScreen opens a single article from its URL and marks it as coming from a push. All
 * methods are static and keep no state between calls.
 */
package com.telritec.mobile.news.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.SingleArticleActivity;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.menu.MenuManager;
import com.telritec.mobile.news.manager.menu.NewsMenuManager;

import java.util.Map;

public class ScreenStrategy {

  /**
   * Intent extra names for screen, newspaper, news URL and section; match on the string values,
   * which differ from the constant names.
   */
  public static final String EXTRA__SCREEN = "view";
  public static final String EXTRA__NEWSPAPER = "editionCode";
  public static final String EXTRA__NEWS = "newsUrl";
  public static final String EXTRA__SECTION = "sectionId";

  public static void startScreen(Context context, String view, String section, String newspaper) {
    // Start Screen. NEW_TASK lets it start from a Context that is not an Activity (the push
    // receiver), which Android otherwise refuses.
    context.startActivity(resolveScreen(context, view, section, newspaper).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  public static Intent resolveScreen(Context context, String view, String section, String newspaper) {
    // Default Intent when no screen, section or newspaper is given
    Intent intent = new Intent(context, NavigationFactory.getInstance().getMainNewsActivity());

    // Only the first non-empty argument is used: with view "home" and section "12", the section is
    // ignored. TextUtils.isEmpty treats null and "" alike, so passing all nulls keeps the default
    // main activity Intent.
    if (!TextUtils.isEmpty(view)) {
      intent = MenuManager.getInstance().getScreenIntent(context, view);

    } else if (!TextUtils.isEmpty(section)) {
      // The section Intent still opens the main news activity, with extras chosen by that section.
      intent = getSectionScreenIntent(context, section);

    } else if (!TextUtils.isEmpty(newspaper)) {
      // Any non-empty newspaper code leads to the kiosk screen; the code itself is not put on the
      // Intent.
      intent = getNewspaperScreenIntent(context, newspaper);

    }

    return intent;
  }

  public static void openNewsScreen(Context context, String newsUrl) {
    context.startActivity(getNewsScreenIntent(context, newsUrl));
  }

  private static Intent getNewsScreenIntent(Context context, String newsUrl) {
    Intent intent = new Intent(context, SingleArticleActivity.class);

    // Prepare Bundle
    Bundle bundle = new Bundle();
    // The push flag is always true here, since every caller of this builder goes through
    // openNewsScreen.
    bundle.putBoolean("extra.is_push", true);
    bundle.putString("extra.article_url", newsUrl);

    // NEW_TASK is set for the same reason as in startScreen.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtras(bundle);

    return intent;
  }

  private static Intent getSectionScreenIntent(Context context, String section) {
    Intent intent = new Intent(context, NavigationFactory.getInstance().getMainNewsActivity());

    // Retrieve the Bundle for a given section ID
    Map<String, Integer> bundle = NewsMenuManager.getInstance().getBundleNewsActivityForId(PreferencesManager.getPrefConfigMenuPrimaryFeedProd(context), section);

    // Prepare Bundle
    for (String key : bundle.keySet()) {
      intent.putExtra(key, bundle.get(key));
    }

    return intent;

  }

  private static Intent getNewspaperScreenIntent(Context context, String newspaper) {
    return new Intent(context, KioskActivity.class);
  }

}
