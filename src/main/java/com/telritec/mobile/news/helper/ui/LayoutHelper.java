/*
 * Static helpers that copy article, section and widget data into the views of list items and
 * headers, then wire the click handlers that open the next screen. Most display methods check for
 * a missing view or empty value first and then hide the view with GONE, so a recycled holder does
 * not keep old content. The click paths for articles, widgets, playlists, favorites, marketing and
 * the newspaper go through canClick, which shares the static mLastClick timestamp, so one accepted
 * click blocks the others for 1.5 seconds. getWebViewBody builds a full HTML page for a web view
 * from CSS and script assets that it caches in static fields on first use.
 */
package com.telritec.mobile.news.helper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.DrawableHelper;
import com.telritec.mobile.common.helper.ui.WindowHelper;
import com.telritec.mobile.common.util.AssetsHelper;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.FavoritesActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.NewsArticlesActivity;
import com.telritec.mobile.news.activity.PlaylistActivity;
import com.telritec.mobile.news.activity.SingleArticleActivity;
import com.telritec.mobile.news.adapter.WidgetFavoritesAdapter;
import com.telritec.mobile.news.adapter.WidgetPlaylistAdapter;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.BookmarkEventSource;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPIPlaylistStyle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.entity.viewholder.ViewHolderArticle;
import com.telritec.mobile.news.entity.viewholder.ViewHolderGallery;
import com.telritec.mobile.news.entity.viewholder.ViewHolderWidgetNewspaper;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.communication.UriHelper;
import com.telritec.mobile.news.helper.dpi.DPIHelper;
import com.telritec.mobile.news.interfaces.ISectionTemplateAdapter;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;
import com.telritec.mobile.news.listener.OnItemSectionFavoriteClickListener;
import com.telritec.mobile.news.listener.PictureLoadingListener;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.dpi.FavoritesManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import viewpagerindicator.CirclePageIndicator;

import static com.telritec.mobile.news.entity.dpi.DPIPicture.PicturePreset.EVENT_LARGE;
import static com.telritec.mobile.news.entity.dpi.DPIPicture.PicturePreset.EVENT_MEDIUM;
import static com.telritec.mobile.news.entity.dpi.DPIPicture.PicturePreset.LARGE;
import static com.telritec.mobile.news.entity.dpi.DPIPicture.PicturePreset.MEDIUM;
import static com.telritec.mobile.news.entity.dpi.DPIWidget.WidgetType.PLAYLIST_LOCALE;

/**
 * Layout helper allowing functions common to several layouts in view holders
 */
public class LayoutHelper {

  // 1.5sec
  private static final long CLICK_TIME_INTERVAL = 1500L;
  /**
   * Set when the class is first loaded, so canClick refuses any click made within
   * CLICK_TIME_INTERVAL of that moment, not only clicks after an earlier accepted one.
   */
  private static long mLastClick = System.currentTimeMillis();
  /**
   * Asset contents cached for the life of the process by getWebViewBody; each field is re-read
   * from assets on every call for as long as it is still empty and a context is given.
   */
  private static String sDefaultCSS;
  private static String sCustomCSS;
  private static String sMainJS;
  private static String sDidomiJS;
  private static String sAdvertisingJS;

  /**
   * Uses the holder's own title view, keeps HTML formatting and passes 0 as the colour, which
   * means no background highlight.
   */
  public static void displayTitle(Context context, DPIArticle currentArticle, ViewHolderArticle viewHolder) {
    displayTitle(context, currentArticle, viewHolder.textViewTitle, false, 0);
  }

  public static void displayTitle(Context context, DPIArticle currentArticle, TextView textviewTitle, boolean skipHtml) {
    displayTitle(context, currentArticle, textviewTitle, skipHtml, 0);
  }

  public static void displayTitle(Context context, DPIArticle currentArticle, TextView textviewTitle, int color) {
    displayTitle(context, currentArticle, textviewTitle, false, color);
  }

  /**
   * The colour argument is a colour resource id, resolved through ContextCompat, and 0 means none.
   * A non-zero colour wins over the rating styling, and the rating styling wins over plain HTML
   * rendering. With a null TextView nothing happens at all.
   */
  public static void displayTitle(Context context, DPIArticle currentArticle, TextView textviewTitle, boolean skipHtml, int color) {
    if (textviewTitle != null) {
      // The view is hidden before anything else is read, so a null article never reaches
      // getRatingMax below.
      if (currentArticle == null || TextUtils.isEmpty(currentArticle.getTitle())) {
        // No title so we hide item
        textviewTitle.setVisibility(View.GONE);
        return;
      }
      String articleTitle = currentArticle.getTitle();
      if (skipHtml) {
        // Whitelist.none() strips every tag but keeps the text with its entities escaped. fromHtml
        // then decodes them, e.g. "<b>A &amp; B</b>" is shown as "A & B".
        articleTitle = Jsoup.clean(articleTitle, Whitelist.none());
      }
      // In the rating branch the colour is masked with 0xffffff to drop the alpha byte, so %06x
      // prints exactly six hex digits: 0xFF336699 gives "336699". Only bare "<span>" tags are
      // rewritten; a span that already has attributes keeps its own style.
      if (color != 0) {
        Spanned htmlAsSpanned = APIUpgradeHelper.fromHtml(articleTitle);
        Spannable text = new SpannableString(htmlAsSpanned);
        // The span runs from 0 to the length of the decoded text, not of the HTML source, so
        // "<b>Hi</b>" gives a span over two characters.
        text.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, color)), 0, htmlAsSpanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textviewTitle.setText(text);
        textviewTitle.setTextColor(Color.WHITE);
      } else if (currentArticle.getRatingMax() > 0) {
        // Colour the <span> parts of the title with the rating colour
        String title = articleTitle.replace("<span>", String.format("<span style=\"color:#%06x\">", ContextCompat.getColor(context, R.color.article__bgColor__rating) & 0xffffff));
        textviewTitle.setText(APIUpgradeHelper.fromHtml(title));
      } else {
        textviewTitle.setText(APIUpgradeHelper.fromHtml(articleTitle));
      }
      // Set again on every successful bind because a recycled view may have been hidden by the
      // empty-title branch on an earlier bind.
      textviewTitle.setVisibility(View.VISIBLE);
    }
  }

  /**
   * When the chapo is empty and hideChapoWhenNull is false, the view is left exactly as it was,
   * with its earlier text and visibility.
   */
  public static void displayChapo(DPIArticle currentArticle, TextView textviewChapo, boolean hideChapoWhenNull, boolean skipHtml) {
    if (textviewChapo != null) {
      if (currentArticle == null || TextUtils.isEmpty(currentArticle.getChapo())) {
        // No chapo so we hide item
        if (hideChapoWhenNull) {
          textviewChapo.setVisibility(View.GONE);
        }
      } else {
        String chapoText = currentArticle.getChapo();
        // Same stripping as in displayTitle: tags are removed and the remaining entities are
        // decoded by fromHtml.
        if (skipHtml) {
          chapoText = Jsoup.clean(chapoText, Whitelist.none());
        }
        textviewChapo.setVisibility(View.VISIBLE);
        textviewChapo.setText(APIUpgradeHelper.fromHtml(chapoText));
      }
    }
  }

  /**
   * Display the publication date of the article
   *
   * @param article                     The current article
   * @param textviewPublicationDate     The textview for the publication date
   * @param hidePublicationDateWhenNull If true, the view is hidden
   * @param dateFormat                  The format of the date to display
   */
  public static void displayPublicationDate(DPIArticle article, TextView textviewPublicationDate, boolean hidePublicationDateWhenNull, SimpleDateFormat dateFormat) {
    if (textviewPublicationDate == null) {
      return;
    }

    // Whenever this flag is true the view is hidden, whatever the article holds; the date is only
    // looked at when the flag is false.
    if (hidePublicationDateWhenNull) {
      textviewPublicationDate.setVisibility(View.GONE);
    } else {
      if (article == null || article.getPublicationDate() == null) {
        // No publication date
        textviewPublicationDate.setVisibility(View.GONE);
      } else {
        textviewPublicationDate.setVisibility(View.VISIBLE);
        // A caller-supplied format wins; without one the article's own preformatted string is
        // shown. Both go through fromHtml, so entities in the text are decoded.
        if (dateFormat != null) {
          textviewPublicationDate.setText(APIUpgradeHelper.fromHtml(dateFormat.format(article.getPublicationDate())));
        } else {
          textviewPublicationDate.setText(APIUpgradeHelper.fromHtml(article.getPublicationDateFormatted()));
        }
      }
    }

  }

  public static void displayMeta(DPIArticle currentArticle, ViewHolderArticle viewHolder, boolean isToday) {
    // Returns without changing visibility, so a holder that has no date keeps whatever state the
    // meta view had before.
    if (currentArticle == null || viewHolder.textViewMeta == null || currentArticle.getPublicationDate() == null) {
      return;
    }

    Calendar calendarNow = new GregorianCalendar();
    Calendar calendarArticle = new GregorianCalendar();
    calendarNow.setTime(new Date());
    calendarArticle.setTime(currentArticle.getPublicationDate());

    String articleDateString;
    // The same-day test compares the DAY_OF_YEAR fields of the two calendars in the default time
    // zone; when isToday is false the day-and-month form is always used.
    if (isToday && calendarNow.get(GregorianCalendar.DAY_OF_YEAR) == calendarArticle.get(GregorianCalendar.DAY_OF_YEAR)) {
      // Display the time in hours
      SimpleDateFormat sdFormat = new SimpleDateFormat("HH:mm", AppConfigurator.getLocale());
      articleDateString = sdFormat.format(currentArticle.getPublicationDate());
    } else {
      SimpleDateFormat sdFormat = new SimpleDateFormat("dd MMM", AppConfigurator.getLocale());
      articleDateString = sdFormat.format(currentArticle.getPublicationDate());
    }

    // When the look-and-feel factory gives a label, it is uppercased and joined with two spaces on
    // each side of a bar, e.g. "14:05  |  SPORT".
    String sectionMetaLabel = LookAndFeelFactory.getInstance().getSectionMetaLabel(currentArticle);
    if (!TextUtils.isEmpty(sectionMetaLabel)) {
      viewHolder.textViewMeta.setText(String.format("%s  |  %s", articleDateString, sectionMetaLabel.toUpperCase()));
    } else {
      viewHolder.textViewMeta.setText(articleDateString);
    }

    viewHolder.textViewMeta.setVisibility(View.VISIBLE);
  }

  public static void displaySource(DPIArticle currentArticle, ViewHolderArticle viewHolder) {
    // The article must not be null here. The view is only ever made visible, never hidden, by this
    // method.
    if (currentArticle.getSource() != null && viewHolder.textViewSource != null) {
      viewHolder.textViewSource.setText(currentArticle.getSource());
      viewHolder.textViewSource.setVisibility(View.VISIBLE);
    }
  }

  public static void displayForetitle(DPIArticle currentArticle, TextView textviewForetitle) {
    if (textviewForetitle != null) {
      if (currentArticle == null || TextUtils.isEmpty(currentArticle.getForeTitle())) {
        // No title so we hide item
        textviewForetitle.setVisibility(View.GONE);
      } else {
        textviewForetitle.setVisibility(View.VISIBLE);
        textviewForetitle.setText(APIUpgradeHelper.fromHtml(currentArticle.getForeTitle()));
      }
    }
  }

  /**
   * Splits the article's package layout into a prefix badge and a label. For example, with the
   * configured prefix "Exclusive " and the layout "Exclusive Video", the prefix view shows
   * "Exclusive ", the remaining label is "Video", and that label is hidden when the play icon is
   * enabled.
   */
  public static void displayPackageLayout(Context context, DPIArticle currentArticle, ViewHolderArticle viewHolder, float textSize, int parentPadding, int childPadding) {
    // Both views are required; a holder that lacks either one is left untouched.
    if (viewHolder.textViewPackageLayoutPrefix == null || viewHolder.textViewPackageLayoutLabel == null) {
      return;
    }

    List<String> packageLayoutPrefixList = AppConfigurator.getNewsArticlePackageLayoutPrefixes(context);

    if (currentArticle == null || TextUtils.isEmpty(currentArticle.getPackageLayout())) {
      viewHolder.textViewPackageLayoutPrefix.setVisibility(View.GONE);
      viewHolder.textViewPackageLayoutLabel.setVisibility(View.GONE);
    } else {
      // Handle layout prefix
      boolean prefixFound = false;
      String foundPrefix = null;
      // Matching uses contains, not startsWith, and the flag stops the loop at the first prefix
      // found in list order. The prefix view's visibility is only set when a match exists.
      for (int index = 0; index < packageLayoutPrefixList.size() && !prefixFound; index++) {
        String prefix = packageLayoutPrefixList.get(index);
        if (currentArticle.getPackageLayout().contains(prefix)) {
          viewHolder.textViewPackageLayoutPrefix.setVisibility(View.VISIBLE);
          viewHolder.textViewPackageLayoutPrefix.setTextSize(textSize);
          viewHolder.textViewPackageLayoutPrefix.setText(AppConfigurator.isNewsArticlePackageLayoutUppercaseEnabled(context) ? prefix.toUpperCase() : prefix);
          prefixFound = true;
          foundPrefix = prefix;
        }
      }

      String packagelayout = currentArticle.getPackageLayout();
      if (prefixFound) {
        // The text removed is the matched prefix, so the label shows only the rest
        // of the layout string.
        packagelayout = currentArticle.getPackageLayout().replace(foundPrefix, "");
      }

      // Empty when the layout string consisted only of the matched prefix, e.g. the layout "Live"
      // with the prefix "Live".
      if (packagelayout.isEmpty()) {
        viewHolder.textViewPackageLayoutLabel.setVisibility(View.GONE);
      } else {
        // Handle layout label
        if ((packagelayout.toLowerCase().equals("video") || packagelayout.toLowerCase().equals("vidéo")) && AppConfigurator.isNewsArticlePlayIconEnabled(context)) {
          // We do not display this label as there is a play icon
        } else {
          viewHolder.textViewPackageLayoutLabel.setVisibility(View.VISIBLE);
          viewHolder.textViewPackageLayoutLabel.setTextSize(textSize);
          viewHolder.textViewPackageLayoutLabel.setText(AppConfigurator.isNewsArticlePackageLayoutUppercaseEnabled(context) ? packagelayout.toUpperCase() : packagelayout);
        }
      }

      // Add padding to the layout
      int padding = WindowHelper.convertDpToPixel(context, childPadding);
      // childPadding and parentPadding are in dp and are converted to pixels; each value is
      // applied to all four sides.
      viewHolder.textViewPackageLayoutPrefix.setPadding(padding, padding, padding, padding);
      viewHolder.textViewPackageLayoutLabel.setPadding(padding, padding, padding, padding);
      // Padding goes on whatever view holds the prefix text; it is skipped when that view is not
      // attached to a parent.
      ViewGroup parentView = (ViewGroup) viewHolder.textViewPackageLayoutPrefix.getParent();
      if (parentView != null) {
        padding = WindowHelper.convertDpToPixel(context, parentPadding);
        parentView.setPadding(padding, padding, padding, padding);
      }

    }
  }

  public static void displayDestination(DPIArticle currentArticle, ViewHolderArticle holder) {
    if (holder.textViewDestination != null) {
      if (currentArticle == null || TextUtils.isEmpty(currentArticle.getMainDestinationName())) {
        // No destination name found so we hide item
        holder.textViewDestination.setVisibility(View.GONE);
      } else {
        holder.textViewDestination.setVisibility(View.VISIBLE);
        // Uppercasing uses the default locale.
        holder.textViewDestination.setText(currentArticle.getMainDestinationName().toUpperCase());
      }
    }
  }

  public static void displayRanking(ViewHolderArticle viewHolder, int position, float textSize) {
    if (viewHolder.textViewRanking == null)
      return;

    viewHolder.textViewRanking.setVisibility(View.VISIBLE);
    viewHolder.textViewRanking.setTextSize(textSize);
    // The position is printed as given, with no offset added, and formatted with the default
    // locale, so the digits follow that locale.
    viewHolder.textViewRanking.setText(String.format(Locale.getDefault(), "%d", position));
  }

  public static void displayFavoriteIcon(Context context, DPIArticle currentArticle, ViewHolderArticle viewHolder, BookmarkEventSource source) {
    displayFavoriteIcon(context, currentArticle, viewHolder.imageViewFavorite, source);
  }

  public static void displayFavoriteIcon(Context context, DPIArticle currentArticle, ImageView imageView, BookmarkEventSource source) {
    // Each bind attaches a new click listener that replaces the previous one, so the listener
    // always refers to the article currently shown.
    if (imageView != null && currentArticle != null) {
      imageView.setVisibility(View.VISIBLE);
      // The icon shows the current bookmark state: a tinted "added" drawable when the article id
      // is stored in FavoritesManager, and the plain "add" drawable otherwise.
      if (FavoritesManager.contains(currentArticle.getArticleId())) {
        DrawableHelper.tintImageView(context, imageView, R.drawable.ic_item_article_favorite_added, R.color.article_item__bgColor__favoriteIcon);
      } else {
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_article_favorite_add));
      }
      imageView.setOnClickListener(new OnItemSectionFavoriteClickListener(context, imageView, currentArticle, source));
    }
  }

  public static void displayFrontIcon(Context context, DPIArticle currentArticle, ViewHolderArticle viewHolder,
                                      int drawableIdentifier) {
    // The article must not be null. This rewrites the title as plain text, so it has to run after
    // displayTitle; the other order would let displayTitle replace the padded text.
    if (viewHolder.imageViewFrontIcon != null) {
      if (!TextUtils.isEmpty(currentArticle.getTitle()) && viewHolder.textViewTitle != null) {
        viewHolder.imageViewFrontIcon.setVisibility(View.VISIBLE);
        viewHolder.imageViewFrontIcon.setImageDrawable(context.getResources().getDrawable(drawableIdentifier));

        // Display a space before title
        String addTitleString = String.format("      %s", currentArticle.getTitle());
        viewHolder.textViewTitle.setText(addTitleString);
      } else {
        viewHolder.imageViewFrontIcon.setVisibility(View.GONE);
      }
    }
  }

  public static void displayRating(DPIArticle currentArticle, ViewHolderArticle viewHolder) {
    displayRating(currentArticle, viewHolder.ratingBar);
  }

  public static void displayRating(DPIArticle currentArticle, RatingBar ratingBar) {
    if (ratingBar != null) {
      // Any exception, including a null article, is swallowed and hides the bar.
      try {
        // The progress uses the same units as the max, so a max of 5 with a current value of 3
        // fills three of the five stars.
        if (currentArticle.getRatingMax() > 0) {
          ratingBar.setVisibility(View.VISIBLE);
          ratingBar.setNumStars(currentArticle.getRatingMax());
          ratingBar.setMax(currentArticle.getRatingMax());
          ratingBar.setProgress(currentArticle.getRatingCurrent());
          // Returning true consumes every touch event, which makes the bar display-only.
          ratingBar.setOnTouchListener((view, event) -> true);
        } else {
          ratingBar.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        ratingBar.setVisibility(View.GONE);
      }
    }
  }

  public static void displaySubscriberOnly(Context context, DPIArticle currentArticle, ViewHolderArticle viewHolder) {
    // When the subscribers mark is disabled in the configuration, the view's visibility is not
    // touched. The article must not be null.
    if (viewHolder.linearLayoutSubscribers != null && AppConfigurator.isNewsArticleSubscribersMarkEnabled(context)) {
      if (!currentArticle.isFreeAccess()) {
        viewHolder.linearLayoutSubscribers.setVisibility(View.VISIBLE);
      } else {
        viewHolder.linearLayoutSubscribers.setVisibility(View.GONE);
      }
    }
  }

  public static void displayPlayIcon(Context context, DPIArticle currentArticle, ViewHolderArticle viewHolder) {
    if (viewHolder.linearLayoutPlayIcon != null && AppConfigurator.isNewsArticlePlayIconEnabled(context)) {
      // Content counts as video when the package layout is "video" or "vidéo" in any case, or when
      // the body contains the "gr-media--video" marker.
      if ((currentArticle.getPackageLayout() != null && (currentArticle.getPackageLayout().toLowerCase().equals("video") || currentArticle.getPackageLayout().toLowerCase().equals("vidéo"))) || (currentArticle.getBody() != null && currentArticle.getBody().contains("gr-media--video"))) {
        // We have a video content
        viewHolder.linearLayoutPlayIcon.setVisibility(View.VISIBLE);
      } else {
        viewHolder.linearLayoutPlayIcon.setVisibility(View.GONE);
      }
    }
  }

  public static void displayWidgetArticle(Context context, DPIWidget widget, DPIArticle currentArticle, ViewHolderArticle viewHolder) {
    // Click handlers can read the article back from the item view's tag.
    viewHolder.itemView.setTag(currentArticle);
    if (!TextUtils.isEmpty(widget.getTitle())) {
      viewHolder.textViewHeader.setText(widget.getTitle());
    }

    // Only the first picture is used, and only when it has a LARGE preset URL; otherwise the image
    // view keeps its previous content.
    if (isValidPicture(currentArticle, LARGE)) {
      ImageLoader.getInstance().displayImage(currentArticle.getPictures().get(0).getPreset(LARGE), viewHolder.imageViewPicture, ImageLoaderHelper.getBaseDisplayImageOptions());
    }

    // Only ARTICLE widgets show the title; the subscriber mark and play icon below are shown for
    // every widget type.
    if (DPIWidget.WidgetType.ARTICLE == widget.getWidgetType()) {
      displayTitle(context, currentArticle, viewHolder);
    }

    displaySubscriberOnly(context, currentArticle, viewHolder);
    displayPlayIcon(context, currentArticle, viewHolder);
  }

  public static void displayWidgetGeneralElection(Activity activity, DPIWidget widget, AbstractSectionAdapter.ViewHolderWidgetGeneralElections viewHolder) {
    // The "image_url" option picks the flipper child: child 0 is a text button, and child 1 is an
    // image button whose caption comes from the widget title and whose URL is percent-decoded
    // first.
    if (TextUtils.isEmpty(widget.getOptions().get("image_url"))) {
      viewHolder.viewFlipper.setDisplayedChild(0);

      viewHolder.button.setText(!TextUtils.isEmpty(widget.getTitle()) ? widget.getTitle() : "");

    } else {
      viewHolder.viewFlipper.setDisplayedChild(1);
      viewHolder.textView.setText(!TextUtils.isEmpty(widget.getTitle()) ? widget.getTitle() : "");
      ImageLoader.getInstance().displayImage(Uri.decode(widget.getOptions().get("image_url")), viewHolder.imageButton, ImageLoaderHelper.getBaseDisplayImageOptions());
    }

    // "button_height" is a whole number of dp, e.g. "48" becomes 48 dp in pixels. Integer.parseInt
    // throws NumberFormatException for text that is not an integer.
    if (!TextUtils.isEmpty(widget.getOptions().get("button_height"))) {
      ViewGroup.LayoutParams layoutParams = viewHolder.viewFlipper.getLayoutParams();
      layoutParams.height = WindowHelper.convertDpToPixel(activity, Integer.parseInt(widget.getOptions().get("button_height")));
      viewHolder.viewFlipper.setLayoutParams(layoutParams);
    }
  }

  public static void displayWidgetFavorites(Activity activity, DPISection currentSection, DPIWidget widget, List<DPIArticle> articleList, AbstractSectionAdapter.ViewHolderWidgetPlaylist viewHolder, int positionMainArticle) {
    if (!TextUtils.isEmpty(widget.getTitle())) {
      if (viewHolder.textViewPlaylistTitle != null) {
        viewHolder.textViewPlaylistTitle.setText(widget.getTitle());
      }
    }

    // A new adapter and a new layout manager are created on each bind, so rebinding replaces the
    // previous list contents.
    WidgetFavoritesAdapter widgetPlaylistAdapter = new WidgetFavoritesAdapter(activity, currentSection, widget, articleList, viewHolder, positionMainArticle, 0);
    viewHolder.recyclerView.setAdapter(widgetPlaylistAdapter);
    viewHolder.recyclerView.setHasFixedSize(true);
    viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

    ((ViewGroup) viewHolder.viewSeeAll.getParent()).setOnClickListener(v -> {
      if (canClick()) {
        ((AbstractBaseActivity) activity).startActivity(new Intent(activity, FavoritesActivity.class), NavigationActivityType.PUSH);
      }
    });
  }

  public static void displayWidgetPlaylist(Activity activity, DPISection currentSection, DPIWidget widget, DPIPlaylistStyle.PlaylistStyle playlistStyle, List<DPIArticle> articleList, AbstractSectionAdapter.ViewHolderWidgetPlaylist viewHolder, int positionMainArticle, int widgetPosition) {

    // One-element arrays let the anonymous scroll listener change these flags. They are new on
    // every bind, so each bind can report the scroll start and the scroll end once each.
    final boolean[] playlistHasBeenScrolled = {false};
    final boolean[] playlistLastItemReached = {false};

    if (!TextUtils.isEmpty(widget.getTitle())) {
      if (viewHolder.textViewPlaylistTitle != null) {

        viewHolder.textViewPlaylistTitle.setText(widget.getTitle());

      }
    }

    // Only PLAYLIST_LOCALE widgets get the custom action and the tooltip. The tooltip stays
    // visible until the "seen" preference is set, which this method does not do.
    if (PLAYLIST_LOCALE == widget.getWidgetType()) {
      viewHolder.textCustomAction.setVisibility(View.VISIBLE);
      if (!PreferencesManager.getPrefPlaylistTooltipSeen(activity)) {
        viewHolder.tooltipView.setVisibility(View.VISIBLE);
        viewHolder.tooltipView.setText(activity.getString(R.string.itemWidgetPlaylist_tooltip));
      }
    } else {
      viewHolder.textCustomAction.setVisibility(View.GONE);
      if (viewHolder.tooltipView != null) {
        viewHolder.tooltipView.setVisibility(View.GONE);
      }
    }

    // This bundle is built once per bind and shared by both scroll events that the listener sends.
    Bundle bundle = new Bundle();

    // A feed path containing "taxonomy" is reported as a tag view; any other feed, or none, is
    // reported as a section view.
    if (currentSection.getFeed() == null || !currentSection.getFeed().contains("taxonomy")) {
      bundle.putString(activity.getString(R.string.analytics__events__screen_class), activity.getString(R.string.analytics__section__view));
    } else {
      bundle.putString(activity.getString(R.string.analytics__events__screen_class), activity.getString(R.string.analytics__tag__view));
    }

    // Key
    bundle.putString(activity.getString(R.string.analytics__section__param__sectionContext), currentSection.getWallyTagsContext());
    // Title
    bundle.putString(activity.getString(R.string.analytics__section__param__title), currentSection.getTitle());
    // Url
    String url = currentSection.getFeed();
    // The feed is reported as a rooted path: "sport/foot" becomes "/sport/foot", and a path that
    // already starts with a slash is kept unchanged.
    if (url != null && !url.startsWith("/")) {
      url = String.format("/%s", url);
    }
    bundle.putString(activity.getString(R.string.analytics__section__param__url), url);
    // Hostname
    bundle.putString(activity.getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(activity));

    // Content grouping
    String taxonomyId = DPIHelper.extractSectionOrTaxonomyId(currentSection.getFeed());
    // The content grouping parameter is only added when an id can be extracted from the feed.
    if (taxonomyId != null) {
      bundle.putString(activity.getString(R.string.analytics__section__param__content_grouping_level_1), taxonomyId);
    }

    // With an empty list or no recycler view, no adapter or listener is set, so the recycler keeps
    // its state from any earlier bind.
    if (CollectionUtils.isNotEmpty(articleList) && (viewHolder.recyclerView != null)) {
      WidgetPlaylistAdapter widgetPlaylistAdapter = new WidgetPlaylistAdapter(activity, currentSection, widget, articleList, positionMainArticle, widgetPosition);

      // A rebound holder drops the listener of its previous bind.
      if (viewHolder.scrollListener != null) {
        viewHolder.recyclerView.removeOnScrollListener(viewHolder.scrollListener);
      }

      // Stored on the holder so the next bind of the same holder can find it and remove it.
      viewHolder.scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          // Only while the list is settling
          if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            // Detect if user has scrolled the playlist
            if (!playlistHasBeenScrolled[0] && dx > 0) {
              playlistHasBeenScrolled[0] = true;
              AnalyticsFactory.getInstance().trackGAView(activity, R.string.analytics__section__param__playlist_scroll_start);
              AnalyticsFactory.getInstance().trackFirebaseEvent(activity, activity.getString(R.string.analytics__section__param__playlist_scroll_start), bundle);
            }

            // Detect if user has reached the end of the playlist
            int maxScrollX = (recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent());
            // The end is reached when the offset reaches the scroll range minus the visible
            // extent: a range of 3000 px and an extent of 1080 px give 1920, so an offset of 1920
            // or more counts. Like the start check, this only runs while the list is settling.
            if (recyclerView.computeHorizontalScrollOffset() >= maxScrollX) {
              if (!playlistLastItemReached[0]) {
                playlistLastItemReached[0] = true;
                AnalyticsFactory.getInstance().trackGAView(activity, R.string.analytics__section__param__playlist_scroll_end);
                AnalyticsFactory.getInstance().trackFirebaseEvent(activity, activity.getString(R.string.analytics__section__param__playlist_scroll_end), bundle);
              }
            }
          }
        }
      };
      viewHolder.recyclerView.addOnScrollListener(viewHolder.scrollListener);

      // The adapter and layout manager are set after the listener, so a fresh list starts with the
      // listener already attached.
      viewHolder.recyclerView.setAdapter(widgetPlaylistAdapter);
      viewHolder.recyclerView.setHasFixedSize(true);
      viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    }

    ((ViewGroup) viewHolder.viewSeeAll.getParent()).setOnClickListener(v -> {
          // The widget itself is passed under the "extra.section" key to the playlist screen.
          if (canClick()) {
            Intent intent = new Intent(activity, PlaylistActivity.class);
            Bundle bundleClick = new Bundle();
            bundleClick.putParcelable("extra.section", widget);
            intent.putExtras(bundleClick);
            ((AbstractBaseActivity) activity).startActivity(intent, NavigationActivityType.PUSH);
          }
        });
  }

  public static void displayWidgetNewspaper(Activity activity, ViewHolderWidgetNewspaper viewHolder) {
    // Read before the fetch; a stored date of 0 turns into the boolean false that is passed as the
    // last argument to getNewspapers.
    long lastUpdate = PreferencesManager.getPrefNewspapersDailyNewspaperDate(activity);

    ReplicaManager.getNewspapers(activity, (callbackActivity, callbacks, extras) -> {
      // If view is not available, we needn't being populated
      if (viewHolder.imageView == null || viewHolder.textViewDate == null || viewHolder.button == null) {
        return;
      }

      // Read again inside the callback so the values reflect what the fetch has just stored.
      long date = PreferencesManager.getPrefNewspapersDailyNewspaperDate(activity);
      String url = PreferencesManager.getPrefNewspapersDailyNewspaperFullUrl(activity);
      // Either a date or a cover URL is enough to fill the widget; when the date is 0 the date
      // text is set to "".
      if (date > 0 || url != null) {

        DateFormat dateFormat = LookAndFeelFactory.getInstance().getWidgetNewspaperDateFormat(activity);
        // The formatted date gets only its first letter uppercased, e.g. "lundi 3 mars" becomes
        // "Lundi 3 mars".
        viewHolder.textViewDate.setText(date > 0 ? StringUtils.firstLetterToUppercase(String.format(AppConfigurator.getLocale(), "%s", dateFormat.format(new Date(date)))) : "");

        ImageLoader.getInstance().displayImage(url, viewHolder.imageView, ImageLoaderHelper.getBaseDisplayImageOptions());

        int buttonText;
        // The button label follows this order: an edition stored on disk can be read, news access
        // or a purchase allows a download, and otherwise the edition must be bought.
        if (PreferencesManager.getPrefNewspapersDailyNewspaperIsOnDisk(activity)) {
          buttonText = R.string.store__header__buttonRead;
        } else if (SSOManager.hasNewsAccess(activity) || PreferencesManager.getPrefNewspapersDailyNewspaperIsPurchased(activity)) {
          buttonText = R.string.store__header__buttonDownload;
        } else {
          buttonText = R.string.store__header__buttonBuy;
        }

        viewHolder.button.setText(buttonText);

        // Separate instances of the same listener are set on the button and the cover, so both
        // open the kiosk.
        viewHolder.button.setOnClickListener(new OnDailyNewspaperCLickListener(activity));
        viewHolder.imageView.setOnClickListener(new OnDailyNewspaperCLickListener(activity));

      }
    }, null, lastUpdate != 0L);
  }

  public static void displayWidgetMarketing(Activity activity, AbstractSectionAdapter.ViewHolderWidgetOffer viewHolder) {
    TextView textViewPrice = viewHolder.textViewPrice;

    // The button opens the marketing screen, behind the shared click throttle.
    viewHolder.button.setOnClickListener(v -> {
      if (canClick()) {
        ((AbstractBaseActivity) activity).startActivity(AppHelper.getMarketingActivity(activity, false), NavigationActivityType.PUSH);
      }
    });
  }

  public static void displayWidgetEvent(Activity activity, DPIWidget widget, List<DPIArticle> articleList, AbstractSectionAdapter.ViewHolderWidgetEvent viewHolder) {
    if (!TextUtils.isEmpty(widget.getTitle())) {
      if (viewHolder.textViewEventTitle != null) {
        viewHolder.textViewEventTitle.setText(widget.getTitle());
      }
    }

    // At most the first three articles are shown: index 0 fills the main slot, indexes 1 and 2
    // fill the secondary slots, null entries leave their slot untouched, and any further articles
    // are ignored.
    if (CollectionUtils.isNotEmpty(articleList)) {
      if (articleList.get(0) != null) {
        displayWidgetEventArticle(activity, widget, articleList.get(0), 0, viewHolder.mainArticleView, viewHolder.textViewEventTitle, viewHolder.textViewMainArticleTitle, viewHolder.imageViewMainArticle, true);
      }

      if (articleList.size() >= 2 && articleList.get(1) != null) {
        displayWidgetEventArticle(activity, widget, articleList.get(1), 1, viewHolder.secondArticleView, null, viewHolder.textViewSecondArticleTitle, viewHolder.imageViewSecondArticle, false);
      }

      if (articleList.size() >= 3 && articleList.get(2) != null) {
        displayWidgetEventArticle(activity, widget, articleList.get(2), 2, viewHolder.thirdArticleView, null, viewHolder.textViewThirdArticleTitle, viewHolder.imageViewThirdArticle, false);
      }
    }
  }

  /**
   * Each article must have at least one picture, since get(0) is called without a check. Only the
   * main slot sets the foretitle, in the view passed as textViewEventForetitle. Secondary slots
   * use EVENT_MEDIUM on tablets and MEDIUM on other devices.
   */
  private static void displayWidgetEventArticle(Activity activity, DPIWidget widget, DPIArticle article, int articlePosition, View articleView, TextView textViewEventForetitle, TextView textViewTitle, ImageView imageViewArticle, boolean isMainArticle) {
    textViewTitle.setText(article.getTitle());
    if (isMainArticle) {
      textViewEventForetitle.setText(article.getForeTitle());
      ImageLoader.getInstance().displayImage(article.getPictures().get(0).getPreset(EVENT_LARGE), imageViewArticle, ImageLoaderHelper.getBaseDisplayImageOptions());
    } else {
      if (com.telritec.mobile.common.helper.AppHelper.isTablet(activity)) {
        ImageLoader.getInstance().displayImage(article.getPictures().get(0).getPreset(EVENT_MEDIUM), imageViewArticle, ImageLoaderHelper.getBaseDisplayImageOptions());
      } else {
        ImageLoader.getInstance().displayImage(article.getPictures().get(0).getPreset(MEDIUM), imageViewArticle, ImageLoaderHelper.getBaseDisplayImageOptions());
      }
    }

    // The widget is passed as both the section and the widget, with this article's position and a
    // picture position of 0.
    articleView.setOnClickListener(v -> onArticleTemplateSectionClicked(activity, widget, widget, article, articlePosition, 0));
  }

  /**
   * Check if the picture related to a preset, from a DPIPicture, is a valid one
   *
   * @param currentArticle Object containing the picture
   * @param picturePreset  Preset of the picture
   * @return true if picture is not null, false otherwise
   */
  public static boolean isValidPicture(DPIArticle currentArticle, DPIPicture.PicturePreset picturePreset) {
    // Only the first picture is checked; a list whose first entry has no URL for this preset
    // counts as invalid even when later pictures have one.
    return currentArticle != null
        && CollectionUtils.isNotEmpty(currentArticle.getPictures())
        && !TextUtils.isEmpty(currentArticle.getPictures().get(0).getPreset(picturePreset));
  }

  /**
   * Returns a complete HTML page: two external scripts, a loader script whose URL comes from
   * configuration, then inline scripts in this order: sDidomiJS, the consentScript argument,
   * sMainJS, sAdvertisingJS. After them come the default CSS and then the custom CSS, so custom
   * rules override default rules of equal specificity. Last is a body font size taken from
   * preferences, e.g. 18 gives "body {font-size: 18px}".
   */
  public static String getWebViewBody(Context context, String consentScript, String htmlCode) {

    // Each asset is read once and then reused from its static field by every later call.
    if (TextUtils.isEmpty(sDefaultCSS) && context != null) {
      sDefaultCSS = AssetsHelper.getStringFromAsset(context.getResources().getAssets(), "article/default.css");
    }
    if (TextUtils.isEmpty(sCustomCSS) && context != null) {
      sCustomCSS = AssetsHelper.getStringFromAsset(context.getResources().getAssets(), "article/custom.css");
    }
    if (TextUtils.isEmpty(sMainJS) && context != null) {
      sMainJS = AssetsHelper.getStringFromAsset(context.getResources().getAssets(), "article/main.min.js");
    }
    if (TextUtils.isEmpty(sDidomiJS) && context != null) {
      sDidomiJS = AssetsHelper.getStringFromAsset(context.getResources().getAssets(), "article/didomiScript.js");
    }
    if (TextUtils.isEmpty(sAdvertisingJS) && context != null) {
      sAdvertisingJS = AssetsHelper.getStringFromAsset(context.getResources().getAssets(), "article/infeed.slot.js");
    }

    // Logs the loader tag built from the same configured URL that is placed in the page head
    // below.
    Log.i("telritec", "JS URL : " + String.format("<script id=\"spcloader\" type=\"text/javascript\" async src= %s />", AppConfigurator.getJSDidomi(context)));

    // Add the CSS
    return "<html>" +
        "<head>" +
        "<meta http-equiv='Content-Type' content='text/html' charset='UTF-8' /> " +
        String.format("<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>" +
            "<script type=\"text/javascript\" src=\"https://www.googletagservices.com/tag/js/gpt.js\"></script>" +
            "<script id=\"spcloader\" type=\"text/javascript\" async src= \"%s\"></script>" +
            "<script type=\"text/javascript\">%s</script>" +
            "<script type=\"text/javascript\">%s</script>" +
            "<script type=\"text/javascript\">%s</script>" +
            "<script type=\"text/javascript\">%s</script>" +
            "<style type=\"text/css\">%s</style>" +
            "<style type=\"text/css\">%s</style>" +
            "%s", AppConfigurator.getJSDidomi(context), sDidomiJS, consentScript, sMainJS, sAdvertisingJS, sDefaultCSS, sCustomCSS, String.format(Locale.getDefault(), "<style type=\"text/css\">body {font-size: %dpx}</style>", PreferencesManager.getPrefUserTypographySize(context))) +
        "</head>" +
        "<body>" +
        // Add the body
        "<div class='web_wrapper'>" + htmlCode + "</div>" +
        "</body>" +
        "</html>";
  }

  public static void displayGalleryItem(Context context, ViewHolderGallery viewHolder, DPIArticle article, ISectionTemplateAdapter adapter) {
    // Dates in gallery items always use the dd/MM/yyyy pattern in the configured locale.
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", AppConfigurator.getLocale());
    LayoutHelper.displayPublicationDate(article, viewHolder.textViewDate, false, sdf);
    LayoutHelper.displayTitle(context, article, viewHolder);

    // The label is chosen by the plural rules for the total number of pictures, e.g. 1 and 7
    // select different plural strings; it is hidden when the first picture has no MEDIUM preset.
    if (!LayoutHelper.isValidPicture(article, MEDIUM)) {
      viewHolder.textViewNbrPictures.setVisibility(View.GONE);
    } else {
      String pictureNumberLabel = context.getResources().getQuantityString(R.plurals.itemSectionArticleGallery_pictures, article.getPictures().size(), article.getPictures().size());
      viewHolder.textViewNbrPictures.setText(pictureNumberLabel);
    }

    // Cleared first so that rebinding a recycled holder does not add a second set of images.
    viewHolder.viewGroupPictures.removeAllViews();
    // The loop reads the picture list without a null check, so the article and its list must exist
    // even when the label above was hidden.
    for (int iLoop = 0; iLoop < article.getPictures().size(); iLoop++) {
      DPIPicture picture = article.getPictures().get(iLoop);
      ImageView imageView = new ImageView(context);
      imageView.setAdjustViewBounds(true);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.requestFocus();
      imageView.setTag(article);
      // Each image keeps the article in its tag and its own index in the listener, so a tap on the
      // third image passes index 2.
      imageView.setOnClickListener(new OnArticleTemplateClickListener(adapter, iLoop));

      LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      // Ten dp of right margin separate the images in the row.
      viewLayoutParams.setMargins(0, 0, WindowHelper.convertDpToPixel(context, 10.0F), 0);  // A bit of spacing between images
      imageView.setLayoutParams(viewLayoutParams);

      PictureLoadingListener pictureLoadingListener = new PictureLoadingListener(imageView, false, false);
      ImageLoader.getInstance().displayImage(picture.getPreset(MEDIUM), imageView, ImageLoaderHelper.getBaseDisplayImageOptions(), pictureLoadingListener);

      viewHolder.viewGroupPictures.addView(imageView);
    }
  }

  public static void displayPicturesIndicator(View view, CirclePageIndicator pageIndicator, List<DPIPicture> picturesList, ViewPager viewPager) {
    // One picture hides the indicator. From 2 to 25 pictures the dot indicator stays visible, and
    // above 25 a numeric counter is filled in, although the indicator is still set visible.
    if (CollectionUtils.isNotEmpty(picturesList)) {
      pageIndicator.setVisibility(View.VISIBLE);
      if (picturesList.size() == 1) {
        pageIndicator.setVisibility(View.GONE);
      } else if (picturesList.size() > 25) {
        TextView textTotal = view.findViewById(R.id.textView_total);
        textTotal.setText(String.valueOf(picturesList.size()));
        // A listener is added on every call that has more than 25 pictures. It shows the 1-based
        // page number, so page position 0 shows "1" out of a total such as "30".
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TextView currentTotal = view.findViewById(R.id.textView_current);
            currentTotal.setText(String.valueOf(position + 1));

          }

          @Override
          public void onPageScrollStateChanged(int state) {
          }

          @Override
          public void onPageSelected(int position) {
          }
        });
      }
    }
  }

  /**
   * Handle click on an article template and redirect user to an external url or to next screen: NewsArticlesActivity
   *
   * @param activity       calling activity
   * @param currentSection current section
   * @param currentWidget  current widget
   * @param currentArticle current article
   */
  public static void onArticleTemplateSectionClicked(Activity activity, DPISection currentSection, DPIWidget currentWidget, DPIArticle currentArticle, int articlePosition, int articlePicturePosition) {
    // A non-empty external URL always wins and opens through UriHelper; otherwise the article list
    // screen opens with the section, widget and positions in the extras.
    if (canClick()) {
      String externalUrl = currentArticle.getExternalUrl();
      if (!TextUtils.isEmpty(externalUrl)) {
        UriHelper.redirect(activity, externalUrl, true);
      } else {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, NewsArticlesActivity.class);
        // Remove the widget from the section when both share the same id
        if (currentWidget != null && currentSection != null && !currentSection.getWidgets().isEmpty() && currentWidget.getId().equals(currentSection.getId())) {
          currentSection.getWidgets().remove(currentWidget);
        }
        if (currentSection != null) {
          bundle.putParcelable("extra.section", currentSection);
          bundle.putString("extra.toolbar_title", currentSection.getTitle());
          bundle.putString("extra.toolbar_color", currentSection.getColor());
        }

        bundle.putParcelable("extra.widget", currentWidget);

        // A position of -1 means the extra is left out; any other value, including 0, is passed
        // on.
        if (-1 != articlePosition) {
          bundle.putInt("extra.article_position", articlePosition);
        }

        if (-1 != articlePicturePosition) {
          bundle.putInt("extra.article_picture_position", articlePicturePosition);
        }

        intent.putExtras(bundle);
        ((AbstractBaseActivity) activity).startActivity(intent, NewsArticlesActivity.NAVIGATION_TYPE);
      }
    }
  }

  /**
   * Handle click on a widget template and redirect user to an external url or to next screen: SingleArticleActivity
   */
  public static void onWidgetTemplateSectionClicked(Activity activity, DPIArticle selectedArticle) {
    // The article must not be null; an external URL is opened in preference to the single-article
    // screen.
    if (canClick()) {
      String externalUrl = selectedArticle.getExternalUrl();
      if (!TextUtils.isEmpty(externalUrl)) {
        UriHelper.redirect(activity, externalUrl, true);
      } else {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, SingleArticleActivity.class);

        bundle.putParcelable("extra.article", selectedArticle);
        intent.putExtras(bundle);
        ((AbstractBaseActivity) activity).startActivity(intent, SingleArticleActivity.NAVIGATION_TYPE);
      }
    }
  }

  /**
   * One throttle is shared by every click path in this class: an accepted click blocks all other
   * throttled clicks for CLICK_TIME_INTERVAL.
   */
  private static boolean canClick() {
    // Example: with mLastClick at 10000, a click at 11000 is refused because 1000 is under 1500,
    // while a click at 11600 is accepted and moves mLastClick to 11600.
    long now = System.currentTimeMillis();
    if (now - mLastClick < CLICK_TIME_INTERVAL)
      return false;

    // Only accepted clicks move the timestamp, so refused clicks do not extend the wait.
    mLastClick = now;
    return true;
  }

  /**
   * With hideBloatedView the image is removed from layout with GONE, and hideParentView then also
   * hides its parent. Without it, INVISIBLE keeps the image's space. The drawable is cleared in
   * every case.
   */
  public static void onPictureLoadingFailed(ImageView imageView, TextView textViewCaption, boolean hideBloatedView, boolean hideParentView) {
    imageView.setImageDrawable(null);
    if (textViewCaption != null) {
      textViewCaption.setVisibility(View.GONE);
    }
    if (hideBloatedView) {
      imageView.setVisibility(View.GONE);
      if (hideParentView) {
        // Hide the parent view
        if (imageView.getParent() != null) {
          ((View) imageView.getParent()).setVisibility(View.GONE);
        }
      }
    } else {
      // Simply do not display the image
      imageView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Opens the kiosk screen; the button and the cover of the newspaper widget use it.
   */
  private static class OnDailyNewspaperCLickListener implements View.OnClickListener {

    private Activity mActivity;

    OnDailyNewspaperCLickListener(Activity activity) {
      mActivity = activity;
    }

    @Override
    public void onClick(View v) {
      // The edition preference is written before the throttle check, so it is updated even when
      // the click itself is refused.
      if (AppHelper.hasMultipleNewsEditions(mActivity)) {
        PreferencesManager.setPrefSSOEditionId(mActivity, PreferencesManager.getPrefConfigEditionIdNews(mActivity));
      }

      if (LayoutHelper.canClick()) {
        ((AbstractBaseActivity) mActivity).startActivity(new Intent(mActivity, KioskActivity.class), KioskActivity.NAVIGATION_TYPE);
      }
    }
  }

  /**
   * Display a toast on success of a managed in app purchase
   */
  public static void displayToastOnManagedInAppPurchaseSuccess(Context context) {
    // The generic success message is used unless the user has news access and both a pending
    // edition name and a non-zero pending date are stored.
    String toastMessageDefault = context.getString(R.string.message__iap__success);
    String toastMessage = toastMessageDefault;

    if (SSOManager.hasNewsAccess(context)) {
      String editionName = PreferencesManager.getPrefInAppPurchaseConsumePendingEditionName(context);
      long editionDate = PreferencesManager.getPrefInAppPurchaseConsumePendingDate(context);
      if (!TextUtils.isEmpty(editionName) && editionDate != 0) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", AppConfigurator.getLocale());
        String dateString = sdf.format(new Date(editionDate));
        // Elided "d'" before a vowel, "de " otherwise
        String editionString = StringUtils.startsWithVowel(editionName) ? String.format("d'%s", editionName) : String.format("de %s", editionName);

        toastMessage = String.format(context.getString(R.string.message__iap__success_newspaper), dateString, editionString);
      }
    }

    UserMessageHelper.showToastUserInfo(context, toastMessage);
  }

  /**
   * Display the liseret in the header with the section title and interactions
   *
   * @param activity         The current activity
   * @param rootView         The headerview
   * @param sectionTitleText The section title
   */
  public static void displayLiseretSection(Context activity, View rootView, String sectionTitleText) {
    // sectionTitleText must not be null, because it is uppercased whenever the text view exists.
    TextView textViewLiseret = rootView.findViewById(R.id.textView_liseret);
    if (textViewLiseret != null) {
      textViewLiseret.setText(sectionTitleText.toUpperCase());
    }
    ImageView imageViewLiseret = rootView.findViewById(R.id.imageView_liseret);
    if (imageViewLiseret != null) {
      // The decoration drawable is tinted with the section decoration colour each time the header
      // is bound.
      DrawableHelper.tintImageView(activity, imageViewLiseret, R.drawable.section_decoration, R.color.section_decoration__bgColor);
    }
    // The parent of the title text is made visible only when the text view exists, so a header
    // without it stays as it was.
    if (textViewLiseret != null) {
      ((View) textViewLiseret.getParent()).setVisibility(View.VISIBLE);
    }
  }
}
