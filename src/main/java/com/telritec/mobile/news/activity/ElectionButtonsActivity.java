/*
 * Shows a screen of election buttons and, when one is tapped, opens a web view on the matching
 * election widget. onCreate reads the DPIWidget from the intent extras and takes its options map.
 * It then attaches a click listener to each button the inflated layout contains. The three SP
 * buttons pass a value from that map as gem, while the LS buttons pass no gem and a toolbar title
 * instead. showWebViewElection formats the widget URL from the chosen config string and starts
 * WebViewActivity with it.
 */
package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIWidget;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Displays the election buttons, each one opening the matching election widget in a web view.
 *
 */
public class ElectionButtonsActivity extends AbstractBaseActivity {

    /** The TAG of the class. */
    public static String TAG = ElectionButtonsActivity.class.getSimpleName();

    /** Extra key : used to pass the {@link DPIWidget} object to this activity. */
    public static final String EXTRA_WIDGET = "extra.widget";

    /**
     * Returned by getNavigationActivityType so the base activity knows how this screen was
     * reached.
     */
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    /** The DPIWidget object. */
    private DPIWidget mDPIWidget;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainView(R.layout.activity_elections_buttons);

        // findViewById returns null when the inflated layout has no view with that id, so every
        // button is null-checked before a listener is set.
        Button electionButtonRegionalSP = findViewById(R.id.button_regionalsElectionButtonSP);
        Button electionButtonEuropeanSP = findViewById(R.id.button_europeanElectionButtonSP);
        Button electionButtonFederalSP = findViewById(R.id.button_federalesElectionButtonSP);
        Button electionButtonBrusselsLS = findViewById(R.id.button_brusselsElectionButtonLS);
        Button electionButtonWalloniaLS = findViewById(R.id.button_wallonieElectionButtonLS);
        Button electionButtonFlandersLS = findViewById(R.id.button_flandersElectionButtonLS);
        Button electionButtonFederalLS = findViewById(R.id.button_federalesElectionButtonLS);
        Button electionButtonGermanophoneLS = findViewById(R.id.button_germanophoneElectionButtonLS);
        Button electionButtonEuropeanLS = findViewById(R.id.button_europeanElectionButtonLS);

        // mDPIWidget stays null when the intent has no extras, and its options are read
        // unconditionally below, so this screen needs EXTRA_WIDGET to be supplied.
        if (getIntent().getExtras() != null) {
            mDPIWidget = (DPIWidget) getIntent().getExtras().getParcelable(EXTRA_WIDGET);
        }

        drawToolbar(true, true, null);

        // The listeners capture this map and look up their option only when clicked.
        Map<String, String> electionOptions = mDPIWidget.getOptions();

        if (electionButtonRegionalSP != null) {
            electionButtonRegionalSP.setOnClickListener(view -> {
                String region = electionOptions.get("region");
                String gemRegion = electionOptions.get("reg");
                // An absent or empty "region" option falls back to "wl". For example, options
                // without "region" give String.format(configRegional, "wl"), and if "reg" is also
                // missing, gem is null, so no gem parameter is added and a null title is passed.
                region = StringUtils.isEmpty(region) ? "wl" : region;
                showWebViewElection(String.format(getString(R.string.configRegional), region), gemRegion, null);
            });
        }

        if (electionButtonFederalSP != null) {
            electionButtonFederalSP.setOnClickListener(view -> {
                // A missing "fed" (or, below, "eur") option makes gem null, which sends the web
                // view a URL without gem and a null title.
                String gemFeder = electionOptions.get("fed");
                showWebViewElection(getString(R.string.configFederalSP), gemFeder, null);
            });
        }

        if (electionButtonEuropeanSP != null) {
            electionButtonEuropeanSP.setOnClickListener(view -> {
                String gemEurop = electionOptions.get("eur");
                showWebViewElection(getString(R.string.configEuropeanSP), gemEurop, null);
            });
        }

        // The LS buttons never send a gem, so the web view gets the bare widget URL and the
        // toolbar title given here.
        if (electionButtonFederalLS != null) {
            electionButtonFederalLS.setOnClickListener(view -> showWebViewElection(getString(R.string.configfederalLS), null, getString(R.string.toolbar_elections_federales)));
        }

        if (electionButtonBrusselsLS != null) {
            electionButtonBrusselsLS.setOnClickListener(view -> showWebViewElection(getString(R.string.configBrussels),null, getString(R.string.toolbar_elections_brussels)));
        }

        if (electionButtonWalloniaLS != null) {
            electionButtonWalloniaLS.setOnClickListener(view -> showWebViewElection(getString(R.string.configWallonia),null, getString(R.string.toolbar_elections_wallonia)));
        }

        if (electionButtonFlandersLS != null) {
            electionButtonFlandersLS.setOnClickListener(view -> showWebViewElection(getString(R.string.configFlanders),null, getString(R.string.toolbar_elections_flanders)));
        }

        if (electionButtonEuropeanLS != null) {
            electionButtonEuropeanLS.setOnClickListener(view -> showWebViewElection(getString(R.string.configEuropeanLS), null, getString(R.string.toolbar_elections_european)));
        }

        if (electionButtonGermanophoneLS != null) {
            electionButtonGermanophoneLS.setOnClickListener(view -> showWebViewElection(getString(R.string.configGerman),null, getString(R.string.toolbar_elections_german)));
        }
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    /**
     * Builds the web view request: either the gem query parameter is appended or, when gem is
     * null, title is passed as the screen title. The two are never sent together.
     */
    public void showWebViewElection(String config, String gem, String title) {

        Intent intent = new Intent(this, WebViewActivity.class);

        Bundle parameters = new Bundle();
        // config fills the placeholder in the elections URL template returned by AppConfigurator.
        String widget_url = String.format(AppConfigurator.getServicesWidgetElectionsUrl(getActivity()), config);
        if (gem != null) {
            // gem is appended with "?", so the formatted URL must not already carry a query. For
            // example, URL U with gem 123 becomes U?gem=123.
            widget_url = String.format("%s?gem=%s", widget_url, gem);
        } else {
            parameters.putString("extra.activity_title", title);
        }

        // The URL and the optional title travel under the literal keys "extra.url" and
        // "extra.activity_title".
        parameters.putString("extra.url", widget_url);
        intent.putExtras(parameters);
        startActivity(intent, WebViewActivity.NAVIGATION_TYPE);
    }
}
