/*
 * Robolectric tests open SettingsActivity, drive its preferences through list rows, dialogs and
 * sub-screens, and then check what each choice changes elsewhere: article text size, the home
 * item's target, the kiosk edition, the feedback mail, Cxense consent and the developer-mode
 * entries. Most tests first load the home screen with ReadMarksTest.home or SectionMenuTest.home,
 * then build a fresh settings screen with settings(). Preferences are found in android.R.id.list
 * by title or by key and tapped with performItemClick, and each tap is followed by idle time so
 * dialogs and started screens appear. The dialog helpers answer the latest dialog Robolectric
 * recorded, so they must run right after the tap that shows it.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cxense.cxensesdk.ConsentOption;
import com.cxense.cxensesdk.CxenseSdk;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.NewsArticlesActivity;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.activity.SettingsDevModeInfoActivity;
import com.telritec.mobile.news.activity.SettingsDevModeStageActivity;
import com.telritec.mobile.news.activity.SettingsFontActivity;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen's jobs: font size, selective home page, edition, feedback mail,
 * consent, developer mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void fontSizeSetOnTheSliderSizesTheArticleText() {
        // The home screen is kept so an article can be opened from it after the font size is set.
        Activity news = ReadMarksTest.home();
        SettingsActivity settings = settings();
        clickPreference(settings, "Taille du texte");
        SettingsFontActivity font = AppTestSupport.next(SettingsFontActivity.class);
        SeekBar slider = font.findViewById(R.id.seek_bar);
        // The slider is touched at the point that stands for 24, and the preview text beside it
        // must take that size within half a unit.
        drag(slider, 24);
        assertEquals(24f, ((TextView) font.findViewById(R.id.textView_loremIpsum)).getTextSize(), 0.5f);

        NewsArticlesActivity article = ReadMarksTest.openArticle(news, "POLITIQUE Le budget fédéral adopté de justesse");
        // The article body is the HTML last loaded into the body WebView, as recorded by
        // Robolectric's WebView shadow, and the chosen size appears in it as a CSS rule.
        String body = shadowOf((android.webkit.WebView) ReadMarksTest.page(article).findViewById(R.id.webView_body)).getLastLoadDataWithBaseURL().data;
        assertTrue(body.contains("body {font-size: 24px}"));
    }

    @Test
    public void homePageChosenInSettingsIsWhatTheHomeItemShows() {
        Activity news = ReadMarksTest.home();
        SettingsActivity settings = settings();
        clickPreference(settings, "Page d'accueil");
        // choose picks the item and confirms, after which the preference's summary must show the
        // choice.
        choose("Le direct");
        assertEquals("Le direct", summary(settings, "Page d'accueil"));
        // Settings is finished before the news screen's drawer is used again.
        settings.finish();

        // A fixed 500 ms of idle precedes the read, so the toolbar must already show the chosen
        // home page by then.
        homeItem(news).performClick();
        AppTestSupport.idleFor(500);
        assertEquals("Le direct", ((TextView) news.findViewById(R.id.textView_toolbar)).getText().toString());
    }

    @Test
    public void homeItemOpensTheFirstSectionWhenTheSavedHomePageIsNoLongerInTheMenu() {
        // Position 7 is saved before the app starts; with the seven sections the menu lists,
        // positions 0 to 6, it names none, so the home item must fall back to the first section.
        PreferencesManager.setPrefUserSelectiveHomePagePosition(RuntimeEnvironment.getApplication(), 7);
        Activity news = SectionMenuTest.home();
        // Sports is chosen first so that returning to the home articles shows the home item
        // actually moved the pager.
        SectionMenuTest.clickSection(SectionMenuTest.openDrawer(news), "Sports");
        SectionMenuTest.await("the Sports articles", () -> AppTestSupport.texts(SectionMenuTest.page(news)).contains("FOOTBALL Le derby bruxellois se termine sur un nul"));

        homeItem(news).performClick();
        SectionMenuTest.await("the home articles", () -> AppTestSupport.texts(SectionMenuTest.page(news)).contains("Ce que le budget change pour votre portefeuille"));
    }

    @Test
    public void editionChosenInSettingsIsTheOneTheKioskShows() {
        ReadMarksTest.home();
        Activity kiosk = Robolectric.buildActivity(KioskActivity.class).setup().get();
        // pulled down to refresh: the kiosk's list is downloaded and its editions kept for the settings
        SwipeRefreshLayout refresh = kiosk.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, standing in for a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // More than one edition has to be kept, so the settings dialog offers a choice beyond the
        // default.
        AppTestSupport.waitUntil("the kiosk's editions", () -> PreferencesManager.getPrefsReaderEditions(kiosk).size() > 1);
        kiosk.finish();
        SettingsActivity settings = settings();
        clickPreference(settings, "Édition préférée");
        choose("Namur");
        assertTrue(summary(settings, "Édition préférée").contains("Namur"));

        // A newly built kiosk must show the edition saved in settings.
        Activity next = Robolectric.buildActivity(KioskActivity.class).setup().get();
        AppTestSupport.waitUntil("the kiosk's edition", () -> AppTestSupport.texts(next.getWindow().getDecorView()).contains("Namur"));
    }

    @Test
    public void feedbackEntryWritesAMailToSupportWithTheDeviceAndAccount() {
        ReadMarksTest.home();
        SettingsActivity settings = settings();
        clickPreference(settings, "Envoyer une remarque");
        // The feedback entry starts a chooser whose EXTRA_INTENT holds the mail intent.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The URI is a bare mailto with no recipient, so the recipient is read from the first
        // element of EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Remarque sur l'application Telritec News", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must carry the app version, the reader's anonymous id and the news access
        // answer, which is "Non" because this test grants no access.
        assertTrue(text, text.contains("Version : 1.0 (1)"));
        assertTrue(text, text.contains("Identifiant anonyme : " + UserManager.getAnonymousId(settings)));
        assertTrue(text, text.contains("Accès news : Non"));
    }

    @Test
    public void consentEntryLetsTheUserAcceptThenRefuseThePartnersTracking() {
        ReadMarksTest.home();
        SettingsActivity settings = settings();
        clickPreference(settings, "Gestion des consentements");
        // Accepting the notice must turn on page-view counting in Cxense's configuration.
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        // the optional vendor Cxense is started and may count page views
        assertTrue(CxenseSdk.getInstance().getConfiguration().isAllowed(ConsentOption.PV_ALLOWED));

        // The same entry opens the notice again, and refusing must turn page-view counting back
        // off.
        clickPreference(settings, "Gestion des consentements");
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(CxenseSdk.getInstance().getConfiguration().isAllowed(ConsentOption.PV_ALLOWED));
    }

    @Test
    public void developerModeOpensWithNineTapsAndThePasswordAndItsStageSwitchShowsTheBanner() {
        ReadMarksTest.home();
        SettingsActivity settings = settings();
        // Before the taps, no preference with the developer-info key is listed.
        assertNull(titleOfKey(settings, R.string.pref__preference__devModeInfo));
        // Nine taps on the Version row bring up the password dialog that typePassword fills.
        tapVersion(settings, 9);
        typePassword("DEV_MODE_PASSWORD_PLACEHOLDER");

        // Once unlocked, the developer-info entry is listed and is clicked by its key, since its
        // title is not used here.
        clickPreferenceOfKey(settings, R.string.pref__preference__devModeInfo);
        SettingsDevModeInfoActivity info = AppTestSupport.next(SettingsDevModeInfoActivity.class);
        AppTestSupport.idleFor(200);
        List<String> infoTexts = AppTestSupport.texts(info.getWindow().getDecorView());
        // The info screen must list the reader's anonymous id among its texts.
        assertTrue(infoTexts.toString(), infoTexts.contains(UserManager.getAnonymousId(info)));

        clickPreferenceOfKey(settings, R.string.pref__preference__devModeStage);
        SettingsDevModeStageActivity stage = AppTestSupport.next(SettingsDevModeStageActivity.class);
        AppTestSupport.idleFor(200);
        // The stage environment preference is chosen on the stage screen, which is then finished.
        clickPreferenceOfKey(stage, R.string.pref__preference__environmentStageDPI);
        stage.finish();

        // A new settings screen is built so that the banner reflects the stage that was just
        // saved.
        SettingsActivity next = settings();
        TextView banner = next.findViewById(R.id.textView_stage_info);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getText().toString(), banner.getText().length() > 0);
    }

    @Test
    public void wrongDeveloperPasswordKeepsTheModeHiddenUntilNineNewTaps() {
        ReadMarksTest.home();
        SettingsActivity settings = settings();
        tapVersion(settings, 9);
        typePassword("secret");
        // A wrong password leaves the developer entries unlisted.
        assertNull(titleOfKey(settings, R.string.pref__preference__devModeInfo));

        // the count starts again: an eight-tap series asks for nothing, the ninth tap does
        int dialogs = ShadowDialog.getShownDialogs().size();
        tapVersion(settings, 8);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        tapVersion(settings, 1);
        typePassword("DEV_MODE_PASSWORD_PLACEHOLDER");
        assertTrue(titleOfKey(settings, R.string.pref__preference__devModeInfo) != null);
    }

    static SettingsActivity settings() {
        // The screen is taken through setup, then given 200 ms of idle so its preference list is
        // filled before it is searched.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppTestSupport.idleFor(200);
        return settings;
    }

    /** The home item of the drawer's main menu, the drawer opened. */
    private static View homeItem(Activity news) {
        // The drawer is opened first because the home label is searched inside the main menu view.
        SectionMenuTest.openDrawer(news);
        View home = ReadMarksTest.find(news.findViewById(R.id.view_menu_main), news.getString(R.string.menu_home));
        // The label's view may not carry the click listener, so parents are climbed until one
        // does, and that view is clicked.
        while (!home.hasOnClickListeners()) {
            home = (View) home.getParent();
        }
        return home;
    }

    static Preference preference(Activity screen, String title) {
        ListView list = screen.findViewById(android.R.id.list);
        // Titles are compared through String.valueOf, so a preference with no title is compared as
        // "null" instead of throwing; null is returned when no row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Preference preference = (Preference) list.getAdapter().getItem(i);
            if (title.equals(String.valueOf(preference.getTitle()))) {
                return preference;
            }
        }
        return null;
    }

    static String summary(Activity screen, String title) {
        // The preference must be listed, since the summary is read from what preference returns.
        return String.valueOf(preference(screen, title).getSummary());
    }

    /** The title of the listed preference of key {@code keyId}, null when it is not listed. */
    private static String titleOfKey(Activity screen, int keyId) {
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Preference preference = (Preference) list.getAdapter().getItem(i);
            // The key string is on the left of equals, so preferences without a key simply do not
            // match.
            if (screen.getString(keyId).equals(preference.getKey())) {
                return String.valueOf(preference.getTitle());
            }
        }
        return null;
    }

    private static void clickPreferenceOfKey(Activity screen, int keyId) {
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (screen.getString(keyId).equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                // No row view is passed; the list's click handling uses the position and id to
                // find the preference.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppTestSupport.idleFor(100);
                return;
            }
        }
        // A key that is not listed fails the test with that key.
        throw new AssertionError("no preference " + screen.getString(keyId));
    }

    /** Taps the row of the preference titled {@code title} in the screen's list. */
    static void clickPreference(Activity screen, String title) {
        // Same lookup as by key, but on the title; the first matching row is clicked and later
        // duplicates are ignored.
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((Preference) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppTestSupport.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no preference " + title);
    }

    /** Picks the item containing {@code item} in the choice dialog shown, then OK. */
    static void choose(String item) {
        // The latest dialog must be a MaterialDialog with a list. Each row matches when its joined
        // texts contain the item, so "Namur" also matches a longer label such as an edition name
        // that includes it; the row is clicked and then OK. When nothing matches, every text seen
        // is given in the failure.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ViewGroup items = dialog.getRecyclerView();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            List<String> texts = AppTestSupport.texts(items.getChildAt(i));
            seen.addAll(texts);
            if (texts.toString().contains(item)) {
                items.getChildAt(i).performClick();
                dialog.getActionButton(DialogAction.POSITIVE).performClick();
                AppTestSupport.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no item " + item + " in " + seen);
    }

    private static void answerConsent(int button) {
        // The latest alert dialog must still be showing before one of its buttons is clicked.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.getButton(button).performClick();
        AppTestSupport.idleFor(100);
    }

    /**
     * Each tap is a full row click followed by 100 ms of idle, so the taps do not all land at the
     * same clock time.
     */
    private static void tapVersion(Activity settings, int taps) {
        for (int i = 0; i < taps; i++) {
            clickPreference(settings, "Version");
        }
    }

    private static void typePassword(String password) {
        // The latest dialog must be a MaterialDialog with an input field; the password is typed
        // there and confirmed with OK.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.getInputEditText();
        input.setText(password);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppTestSupport.idleFor(100);
    }

    /** A finger put on the slider at {@code value} and lifted. */
    private static void drag(SeekBar slider, int value) {
        // The value is mapped onto the track between the paddings: with padding 10 on each side,
        // width 220 and max 40, value 24 gives 10 + 200 × 24 / 40 = 130.
        float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * value / (float) slider.getMax();
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A press and a release at the same point, 50 ms apart, move the slider to that point
        // without a drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.idleFor(100);
    }
}
