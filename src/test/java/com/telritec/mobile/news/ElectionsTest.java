/*
 * Robolectric tests of the elections widget path. In the first, a commune page built from a
 * hand-made section opens the election buttons screen, and that screen's regional button opens a
 * web view on the commune's results. In the second, a buttons screen given a widget with no
 * options falls back to its default URLs and passes a title for the community results. ixelles()
 * builds the section with one options map shared by the section and its widget. button() finds a
 * shown button by its exact text and is also used to wait for the widget.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.telritec.mobile.news.activity.CommuneActivity;
import com.telritec.mobile.news.activity.ElectionButtonsActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The election results of a commune, from the elections widget of its page. */
@RunWith(RobolectricTestRunner.class)
public class ElectionsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Before
    public void prepareDevice() {
        AppTestSupport.prepareDevice();
    }

    @Test
    public void communeWidgetOpensTheRegionalResultsOfTheCommune() {
        // The section is handed over as a Parcelable under "extra.section", the key the screen
        // reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommuneActivity.class).putExtra("extra.section", (android.os.Parcelable) ixelles());
        CommuneActivity commune = Robolectric.buildActivity(CommuneActivity.class, intent).setup().get();
        // The widget's button is rendered asynchronously, so it is looked up again before the
        // click.
        AppTestSupport.waitUntil("the elections widget", () -> button(commune.getWindow().getDecorView(), "Résultats des élections") != null);
        button(commune.getWindow().getDecorView(), "Résultats des élections").performClick();

        ElectionButtonsActivity buttons = AppTestSupport.next(ElectionButtonsActivity.class);
        buttons.findViewById(R.id.button_regionalsElectionButtonSP).performClick();
        WebViewActivity web = AppTestSupport.next(WebViewActivity.class);
        // The region and the 21009 value in this URL come from the options map built in ixelles().
        assertEquals("http://127.0.0.1:18080/web/elections/regional-bxl?gem=21009",
                shadowOf(ArticleDetailTest.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void regionalResultsDefaultToWalloniaAndCommunityResultsCarryTheirTitle() {
        // The widget carries only a titled marker section and no options map, so the buttons
        // screen must use its defaults.
        DPISection marker = new DPISection();
        marker.setTitle("Résultats des élections");
        DPIWidget widget = new DPIWidget(marker);
        widget.setWidgetType(DPIWidget.WidgetType.ELECTIONS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElectionButtonsActivity.class).putExtra("extra.widget", (android.os.Parcelable) widget);
        ElectionButtonsActivity buttons = Robolectric.buildActivity(ElectionButtonsActivity.class, intent).setup().get();

        buttons.findViewById(R.id.button_regionalsElectionButtonSP).performClick();
        // getNextStartedActivity takes each intent off the queue, so the second call below returns
        // the intent of the second click.
        Intent regional = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no options the regional URL has the wl segment and no query string.
        assertEquals("http://127.0.0.1:18080/web/elections/regional-wl", regional.getStringExtra("extra.url"));
        buttons.findViewById(R.id.button_germanophoneElectionButtonLS).performClick();
        Intent german = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/web/elections/german-ls", german.getStringExtra("extra.url"));
        // The community button also passes its display title in "extra.activity_title".
        assertEquals("Communauté germanophone", german.getStringExtra("extra.activity_title"));
    }

    /** The commune as the commune search hands it on: its options, and the elections widget of the communes menu with them. */
    static DPISection ixelles() {
        // The same map is given to the section and to its elections widget, so both carry the same
        // values.
        Map<String, String> options = new HashMap<>();
        options.put("ins", "21009");
        options.put("region", "bxl");
        options.put("reg", "21009");
        options.put("fed", "21009");
        options.put("eur", "21009");
        // The constructor argument is the section's API path. The id, title and template are set
        // apart from it.
        DPISection commune = new DPISection("api/section/apps/41/cible_principale.json");
        commune.setId("41");
        commune.setTitle("Ixelles");
        commune.setTemplate(DPISection.Template.COMMUNE);
        commune.setOptions(options);
        DPISection marker = new DPISection();
        marker.setId("44");
        marker.setTitle("Résultats des élections");
        DPIWidget widget = new DPIWidget(marker);
        widget.setWidgetType(DPIWidget.WidgetType.ELECTIONS);
        // Position 1 is where the widget sits on the commune page.
        widget.setPosition(1);
        widget.setOptions(options);
        commune.addWidget(widget);
        return commune;
    }

    static Button button(View view, String text) {
        // contentEquals compares the button's CharSequence text without converting it, and isShown
        // skips buttons that are hidden or inside a hidden parent.
        return (Button) AppTestSupport.find(view, v -> v instanceof Button && text.contentEquals(((Button) v).getText()) && v.isShown());
    }
}
