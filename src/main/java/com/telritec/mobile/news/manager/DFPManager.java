/*
 * Loads Google Ad Manager banners, medium rectangles, native ads and interstitials described by an
 * AdParams, shows or hides the caller's container as results arrive, and logs each load with a
 * Firebase performance trace. init must run first: it fixes the main unit id and decides whether
 * loadAd hands the params to WallyTagsManager instead of loading directly. onGetWallyTagsInfo
 * loads by type using a unit id already on the params. The banner, IMU and native loaders build
 * their request through getPublisherAdRequestBuilder and attach listeners that report through the
 * start, success and failed log helpers. Those helpers share a static map of traces keyed by
 * placement name, and all state here is static and shared by every caller.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.ui.WindowHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.factory.builder.CxenseManagerFactory;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import io.didomi.sdk.Didomi;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.RandomStringUtils;

public class DFPManager {

    // Firebase performance traces by placement name
    private static HashMap<String, Trace> sFirebaseTraces = new HashMap<>();

    /**
     * Main unit id read in init; it stays null until init runs, and getDefaultUnitId returns it
     * for every type while testing is off.
     */
    private static String sDefaultUnitId;
    /**
     * Advertiser value that makes loadAdNative hide the advertiser label instead of showing it.
     */
    private static String NO_SPONSOR = "HIDDEN";

    // Google test ad unit IDs
    private static final boolean GOOGLE_TESTING_ENABLED = false;
    /**
     * getDefaultUnitId uses each test unit id below for its own ad type in place of
     * sDefaultUnitId, but only while the developer-mode Google ads testing preference is on.
     */
    private static final String TESTING__UNIT_ID__BANNER = "ca-app-pub-3940256099942544/6300978111";
    private static final String TESTING__UNIT_ID__INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String TESTING__UNIT_ID__IMU = "ca-app-pub-3940256099942544/6300978111";
    private static final String TESTING__UNIT_ID__NATIVE_AD = "ca-app-pub-3940256099942544/2247696110";

    /**
     * Last interstitial that loaded; it is set just before being shown and cleared to null when a
     * later load fails.
     */
    private static AdManagerInterstitialAd mViewAdInterstitial;

    /**
     * Fixed by init: true only when Wally tags are enabled and testing is off at that moment, so
     * toggling the testing preference later does not change the route until init runs again.
     */
    private static boolean sUseWallyTags;

    /* --------------------------------------------------- */
    /* Init / Destroy / Pause / Resume */
    /* --------------------------------------------------- */

    public static void init(Context context) {
        // Must run before any loadAd call; without it the unit id is null and every load takes the
        // direct path.
        sDefaultUnitId = AppConfigurator.getAdvertisingDFPMainUnitId(context);
        sUseWallyTags = AppConfigurator.isWallyTagsAdvertisingEnabled(context) && !isGoogleAdsTestingEnabled(context);
    }

    /**
     * Read on every call, unlike sUseWallyTags, so unit ids and phone banner sizes follow the
     * preference immediately.
     */
    private static boolean isGoogleAdsTestingEnabled(Context context) {
        return PreferencesManager.isPrefDeveloperModeGoogleAdsTestingEnabled(context);
    }

    /**
     * The resume, pause and destroy helpers accept whatever loadAd returned and act only on
     * AdManagerAdView instances; null results from native or interstitial loads are ignored.
     */
    public static void resumeAd(Object adView) {
        if (adView instanceof AdManagerAdView) {
            ((AdManagerAdView) adView).resume();
        }
    }

    public static void pauseAd(Object adView) {
        if (adView instanceof AdManagerAdView) {
            ((AdManagerAdView) adView).pause();
        }
    }

    public static void destroyAd(Object adView) {
        if (adView instanceof AdManagerAdView) {
            ((AdManagerAdView) adView).destroy();
        }
    }

    /* --------------------------------------------------- */
    /* Preparation Ad */
    /* --------------------------------------------------- */

    /**
     * Entry point to load an Ad
     */
    public static Object loadAd(AdParams adParams) {
        // Returns null with nothing loaded when advertising is off for the activity.
        if (!AppConfigurator.isAdvertisingEnabled(adParams.getActivity())) {
            return null;
        }

        // A missing context defaults to "/" before the params are passed on by either path.
        if (adParams.getContext() == null) {
            adParams.setContext("/");
        }

        // On the Wally route the container is hidden first and the params are handed to
        // WallyTagsManager; no view is returned, and the unit id from getDefaultUnitId is not
        // applied.
        if (sUseWallyTags) {
            if (adParams.getAdContainer() != null) {
                hideBanner(adParams);
            }

            WallyTagsManager.getDFPInfo(adParams);
            return null;
        }

        // Direct route: the unit id is chosen by ad type, then prepareAd loads the ad and returns
        // the view, if there is one.
        adParams.setUnitId(getDefaultUnitId(adParams));

        return prepareAd(adParams);
    }

    /**
     * Returns the unit id for each Type of Ad
     */
    private static String getDefaultUnitId(AdParams adParams) {
        switch (adParams.getAdType()) {
            case INTERSTITIAL:
                return isGoogleAdsTestingEnabled(adParams.getActivity()) ? TESTING__UNIT_ID__INTERSTITIAL : sDefaultUnitId;
            case BANNER:
                return isGoogleAdsTestingEnabled(adParams.getActivity()) ? TESTING__UNIT_ID__BANNER : sDefaultUnitId;
            case IMU:
                return isGoogleAdsTestingEnabled(adParams.getActivity()) ? TESTING__UNIT_ID__IMU : sDefaultUnitId;
            case NATIVE_AD:
                return isGoogleAdsTestingEnabled(adParams.getActivity()) ? TESTING__UNIT_ID__NATIVE_AD : sDefaultUnitId;
            // Any other type gets the main id, even in testing mode.
            default:
                return sDefaultUnitId;
        }
    }

    static void onGetWallyTagsInfo(AdParams adParams) {
        // Loads nothing unless a unit id is already set on the params; otherwise it dispatches
        // like prepareAd but discards the created view.
        if (adParams.getUnitId() == null) {
            return;
        }

        if (AdType.INTERSTITIAL == adParams.getAdType()) {
            loadAdInterstitial(adParams);
        } else if (AdType.BANNER == adParams.getAdType() || AdType.IMU == adParams.getAdType()) {
            loadAdView(adParams);
        } else if (AdType.NATIVE_AD == adParams.getAdType()) {
            loadAdNative(adParams);
        }
    }


    private static Object prepareAd(AdParams adParams) {
        // Only banner and IMU give back a view: interstitials show themselves once loaded, and
        // loadAdNative fills the caller's container and returns null.
        switch (adParams.getAdType()) {
            case INTERSTITIAL:
                loadAdInterstitial(adParams);
                break;
            case NATIVE_AD:
                return loadAdNative(adParams);
            case IMU: // follow banner
            case BANNER:
                return loadAdView(adParams);
            default:
        }

        return null;
    }

    /* --------------------------------------------------- */
    /* AD LOADER */
    /* --------------------------------------------------- */

    /**
     * Load Advertising Banner or IMU
     */
    private static AdManagerAdView loadAdView(final AdParams adParams) {
        AdSize[] sizes;
        List<AdSize> adSizes = new ArrayList<>();
        AdManagerAdRequest adRequest;
        AdManagerAdView adView;

        // Candidate sizes by device: a phone asks for 320x100, 320x50 and 1x1 (320x100 is dropped
        // in testing mode). A small tablet asks for 468x60. A large tablet asks for 468x60 unless
        // the ad spans the full screen width; that case, like any other tablet, gets 728x90.
        if (AdType.BANNER == adParams.getAdType()) {
            if (AppHelper.isTablet(adParams.getActivity())) {
                if (AppHelper.isTabletSmall(adParams.getActivity())) { // tablet portrait
                    adSizes.add(AdSize.FULL_BANNER); // 468x60
                } else { // tablet landscape
                    if (AppHelper.isTabletLarge(adParams.getActivity()) && !adParams.hasFullScreenWidth()) {
                        adSizes.add(AdSize.FULL_BANNER); // 468x60
                    } else {
                        adSizes.add(AdSize.LEADERBOARD); // 728x90
                    }
                }
            } else { // phone
                if (!isGoogleAdsTestingEnabled(adParams.getActivity())) {
                    adSizes.add(AdSize.LARGE_BANNER); // 320x100
                }

                adSizes.add(AdSize.BANNER); // 320x50

                // A 1x1 ad hides the banner
                adSizes.add(new AdSize(1, 1));
            }

        } else if (AdType.IMU == adParams.getAdType()) {
            /* 300x250 */
            adSizes.add(AdSize.MEDIUM_RECTANGLE);
        }

        // The view is stored on the params before the listener is attached, because
        // DFPBannerListener reads it back through getAdView for its size and unit id.
        adView = new AdManagerAdView(adParams.getActivity());
        adParams.setAdView(adView);
        adView.setAdUnitId(adParams.getUnitId());
        adView.setAdListener(new DFPManager.DFPBannerListener(adParams));

        sizes = new AdSize[adSizes.size()];
        sizes = adSizes.toArray(sizes);
        adView.setAdSizes(sizes);

        adRequest = getPublisherAdRequestBuilder(adParams.getActivity(), adParams);
        adView.loadAd(adRequest);

        // Builds the size text for the log, e.g. "320x100 320x50 1x1 " for a phone outside testing
        // mode, trailing space included.
        StringBuilder sb = new StringBuilder();
        for (AdSize adSize : adSizes) {
            sb.append(String.format(
                AppHelper.getLocale(adParams.getActivity()),
                "%dx%d ",
                adSize.getWidth(),
                adSize.getHeight()
            ));
        }

        logAdStarted(adParams.getUnitId(), adParams.getAdType(), adParams.getAdPlacement(), sb.toString(), adParams.getExtraTargeting());

        return adView;
    }

    /**
     * Load Advertising Interstitial
     */
    private static void loadAdInterstitial(final AdParams adParams) {
        // Interstitials are logged as started before loading and use a bare request, so none of
        // the targeting, correlator or consent extras from getPublisherAdRequestBuilder apply to
        // them.
        logAdStarted(
            adParams.getUnitId(),
            AdType.INTERSTITIAL,
            adParams.getAdPlacement(),
            null,
            adParams.getExtraTargeting()
        );

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(
            adParams.getActivity(),
            adParams.getUnitId(),
            adRequest,
            new AdManagerInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                    logAdSuccess(adParams.getUnitId(), AdType.INTERSTITIAL, adParams.getAdPlacement(), null);

                    // The ad is shown at once on the activity from the params, and the static
                    // field keeps a reference until another load replaces or clears it.
                    mViewAdInterstitial = interstitialAd;
                    mViewAdInterstitial.show(adParams.getActivity());
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    logAdFailed(
                        adParams.getUnitId(),
                        AdType.INTERSTITIAL,
                        adParams.getAdPlacement(),
                        null,
                        Objects.requireNonNull(e.toString())
                    );

                    mViewAdInterstitial = null;
                }
            }
        );
    }

    /**
     * Load Advertising Native
     */
    private static Object loadAdNative(final AdParams adParams) {
        // The start trace is logged even when the container check below returns early.
        logAdStarted(adParams.getUnitId(), AdType.NATIVE_AD, adParams.getAdPlacement(), null, adParams.getExtraTargeting());

        if (adParams.getAdContainer() == null) {

            return null;
        }

        // The inner content stays hidden until an ad arrives, so the template is never shown
        // empty.
        adParams.getAdContainer().findViewById(R.id.container_main).setVisibility(View.GONE);

        AdLoader adLoader = new AdLoader.Builder(adParams.getActivity(), adParams.getUnitId()).forNativeAd(
            nativeAd -> {
                // The container must be a NativeAdView layout, or this cast throws.
                NativeAdView adView = (NativeAdView) adParams.getAdContainer();
                adView.setNativeAd(nativeAd);

                adView.findViewById(R.id.container_main).setVisibility(View.VISIBLE);

                // Set headline
                TextView headlineView = (TextView) adView.findViewById(R.id.textView_headline);
                if (headlineView != null) {
                    headlineView.setText(nativeAd.getHeadline());
                    adView.setHeadlineView(headlineView);
                }

                // Set body
                TextView bodyView = (TextView) adView.findViewById(R.id.textView_body);
                if (bodyView != null) {
                    bodyView.setText(nativeAd.getBody());
                    adView.setBodyView(bodyView);
                }

                // Set advertiser
                TextView advertiserView = (TextView) adView.findViewById(R.id.textView_advertiser);
                if (advertiserView != null) {
                    String advertiser = nativeAd.getAdvertiser();
                    // A null advertiser or the NO_SPONSOR value hides the label. Otherwise the
                    // label is shown, wrapped in the sponsor string unless the layout contains an
                    // advertiser_no_prefix view.
                    if (advertiser == null || advertiser.equals(NO_SPONSOR)) {
                        advertiserView.setVisibility(View.GONE);
                    } else {
                        advertiserView.setVisibility(View.VISIBLE);

                        if (adView.findViewById(R.id.advertiser_no_prefix) == null) {
                            advertiserView.setText(
                                String.format(
                                    adParams.getActivity().getString(R.string.advertising__text__sponsor),
                                    advertiser
                                )
                            );
                        } else {
                            advertiserView.setText(advertiser);
                        }

                        adView.setAdvertiserView(advertiserView);

                        // Marker views in the layout, advertiser_not_clickable here and
                        // image_not_clickable below, act as flags: their presence alone turns off
                        // clicks on the matching view.
                        if (adView.findViewById(R.id.advertiser_not_clickable) != null) {
                            advertiserView.setClickable(false);
                        }
                    }
                }

                // Set image
                if (CollectionUtils.isNotEmpty(nativeAd.getImages())) {
                    ImageView imageView = (ImageView) adView.findViewById(R.id.imageView_picture);
                    if (imageView != null) {
                        imageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                        adView.setImageView(imageView);

                        if (adView.findViewById(R.id.image_not_clickable) != null) {
                            imageView.setClickable(false);
                        }
                    }
                } else {
                    adParams.getAdContainer().findViewById(R.id.imageView_picture).setVisibility(View.GONE);
                }

                // Show ad view container
                adParams.getAdContainer().setVisibility(View.VISIBLE);

                logAdSuccess(adParams.getUnitId(), AdType.NATIVE_AD, adParams.getAdPlacement(), null);
            }
        ).withAdListener(
            new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    super.onAdFailedToLoad(e);
                    // Failures log the response info rather than the error message.
                    logAdFailed(adParams.getUnitId(), AdType.NATIVE_AD, adParams.getAdPlacement(), null, String.valueOf(e.getResponseInfo()));
                }
            }
        ).build();

        // Native requests carry the same targeting as banners and IMUs.
        AdManagerAdRequest adRequest = getPublisherAdRequestBuilder(adParams.getActivity(), adParams);
        adLoader.loadAd(adRequest);

        return null;
    }

    /**
     * Build the request with default targeting and the AdParams specific targeting
     */
    private static AdManagerAdRequest getPublisherAdRequestBuilder(Context context, AdParams adParams) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        Bundle extraTargeting = adParams.getExtraTargeting();

        // Adds version=stage only when isStageDFP reports a stage setup.
        if (com.telritec.mobile.news.helper.app.AppHelper.isStageDFP(context)) {
            builder.addCustomTargeting("version", "stage");
        }

        Bundle extras = new Bundle();
        // The correlator is 16 random digits (letters off, numbers on), generated anew for each
        // request.
        extras.putString("correlator", RandomStringUtils.random(16, false, true));
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        try {
            URL url = new URL(PreferencesManager.getPrefConfigBaseUrlProd(context));
            builder.addCustomTargeting("dn", url.getHost());
        } catch (MalformedURLException e) {
            // Nothing to do
        }

        builder.addCustomTargeting("lang", AppConfigurator.getAdvertisingDFPLang(context));

        // Per-request targeting from the params is added after the defaults, each value read with
        // getString.
        if (extraTargeting != null) {
            for (String key : extraTargeting.keySet()) {
                builder.addCustomTargeting(key, extraTargeting.getString(key));
            }
        }

        // Add CxSegments
        List<String> cxSegments = CxenseManagerFactory.getInstance().getCXenseSegments();
        // Cxense segments go in under one list-valued key and are skipped when null or empty.
        if (cxSegments != null && !cxSegments.isEmpty()) {
            builder.addCustomTargeting("CxSegments", cxSegments);
        }

        // Non-personalized ads when Google has no consent
        if (Didomi.getInstance().isReady()) {
            // The extras bundle already registered above is updated with npa ("1" without Google
            // consent, "0" with it) and registered again. While Didomi is not ready, no npa value
            // is sent.
            extras.putString("npa", DidomiManager.getInstance().hasConsent(DidomiManager.Vendor.GOOGLE) ? "0" : "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // Set sensitive
        if (adParams.getArticle() != null && adParams.getArticle().isSensitive()) {
            builder.addCustomTargeting("sensitive", "true");
        }

        return builder.build();
    }

    /* --------------------------------------------------- */
    /* Banner Visibility */
    /* --------------------------------------------------- */

    /**
     * Hide Advertising Container
     */
    private static void hideBanner(final AdParams adParams) {
        // Without a container there is nothing to hide. Banners are also collapsed to height 0;
        // IMU and native ads keep their layout height and rely on GONE alone.
        if (adParams.getAdContainer() == null) {
            return;
        }

        // Layout params are read before hiding; a container without them is only set to GONE.
        ViewGroup.LayoutParams lp = adParams.getAdContainer().getLayoutParams();
        adParams.getAdContainer().setVisibility(View.GONE);

        if (lp != null && AdType.IMU != adParams.getAdType() && AdType.NATIVE_AD != adParams.getAdType()) {
            lp.height = 0;
            adParams.getAdContainer().setLayoutParams(lp);
        }
    }

    /**
     * Display Advertising Container
     */
    private static void showBanner(AdParams adParams) {
        // No container
        if (adParams.getAdContainer() == null) {

            return;
        }

        // The default target is the ad view itself, sized from the served ad's dp size converted
        // to pixels.
        ViewGroup viewObject = adParams.getAdView();
        int width = WindowHelper.convertDpToPixel(adParams.getActivity(), adParams.getAdView().getAdSize().getWidth());
        int height = WindowHelper.convertDpToPixel(adParams.getActivity(), adParams.getAdView().getAdSize().getHeight());

        // IMUs in the two section placements size the ad view 4 px larger than the creative,
        // leaving room where the border colour set in decorator shows. Every other case sizes the
        // container instead: its height becomes the ad height plus 40 px, and its width is left as
        // is because setBannerDimension ignores 0. For example, if 50 dp converts to 100 px, the
        // container gets 140.
        if (AdType.IMU == adParams.getAdType() && (
            AdPlacement.IMU_SECTION_1 == adParams.getAdPlacement()
                || AdPlacement.IMU_SECTION_2 == adParams.getAdPlacement()
        )) {
            height += 4;
            width += 4;
        } else {
            height += 40;
            viewObject = adParams.getAdContainer();
            width = 0;
        }

        // Set Dimension
        setBannerDimension(viewObject, height, width);

        adParams.getAdContainer().setVisibility(View.VISIBLE);
        adParams.getAdView().setVisibility(View.VISIBLE);

        // Apply decorators
        decorator(adParams);

        if (adParams.getAdContainer().getParent() != null) {
            ((View) adParams.getAdContainer().getParent()).setVisibility(View.VISIBLE);
        }
    }

    private static void decorator(AdParams adParams) {
        // Padding
        List<Integer> padding = adParams.getPadding();
        // Padding applies only with exactly four values, in left, top, right, bottom order as
        // View.setPadding takes them.
        if (CollectionUtils.isNotEmpty(padding) && padding.size() == 4) {
            adParams.getAdContainer().setPadding(padding.get(0), padding.get(1), padding.get(2), padding.get(3));
        }

        // Border
        if (AdType.IMU == adParams.getAdType() && (
            AdPlacement.IMU_SECTION_1 == adParams.getAdPlacement()
                || AdPlacement.IMU_SECTION_2 == adParams.getAdPlacement()
        )) {
            // The border colour is the ad view's background, visible in the extra 4 px that
            // showBanner gives these placements.
            adParams.getAdView().setBackgroundColor(ContextCompat.getColor(adParams.getActivity(), R.color.imu__bgColor__border));
        }
    }

    private static void addBannerToContainer(ViewGroup adContainer, View banner) {
        // Earlier children are cleared first, so a reloaded ad replaces the previous one instead
        // of stacking below it.
        adContainer.removeAllViews();
        adContainer.addView(banner);
    }

    private static void setBannerDimension(ViewGroup view, int height, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // Without layout params, list-item params are created that match the parent's width
            // and wrap the height until the height below overrides it.
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        lp.height = height;
        // A width of 0 or less keeps the existing width.
        if (width > 0) {
            lp.width = width;
        }

        view.setLayoutParams(lp);
    }

    /* --------------------------------------------------- */
    /* Log Firebase Performances */
    /* --------------------------------------------------- */

    private static void logAdStarted(String unitId, AdType adType, AdPlacement adPos, String adSizes, Bundle extraTargeting) {
        // Firebase performance
        Trace trace = FirebasePerformance.getInstance().newTrace(adPos.name());
        // One trace per placement name: a new load for the same placement replaces the map entry,
        // and the next success or failure for that placement stops whichever trace is current.
        sFirebaseTraces.put(adPos.name(), trace);
        trace.start();

        // Local
        logAd("loadAd()", unitId, adType, adPos, adSizes, null);

        // Special Logs
        if (extraTargeting != null) {
            for (String key : extraTargeting.keySet()) {
                // Each extra targeting pair is logged on its own line.
                LogsManager.log(LogsManager.LogEvent.ADVERTISING, String.format("\t\t%s -> %s", key, extraTargeting.get(key)));
            }
        }
    }

    private static void logAdSuccess(String unitId, AdType adType, AdPlacement adPos, String adSize) {
        // Firebase performance
        Trace trace = sFirebaseTraces.get(adPos.name());
        // A missing trace only skips the metric; stopped traces stay in the map until replaced.
        if (trace != null) {
            trace.incrementMetric("success", 1);
            trace.stop();
        }

        // Local
        logAd("onAdSuccess()", unitId, adType, adPos, adSize, null);
    }

    private static void logAdFailed(String unitId, AdType adType, AdPlacement adPos, String adSize, String error) {
        // Firebase performance
        Trace trace = sFirebaseTraces.get(adPos.name());
        if (trace != null) {
            trace.incrementMetric("failed", 1);
            trace.stop();
        }

        // Local
        logAd("onAdFailed()", unitId, adType, adPos, adSize, error);
    }

    private static void logAd(String event, String unitId, AdType adType, AdPlacement adPos, String adSizes, String error) {
        // Produces lines such as "loadAd(): [UnitID: u]   [Type: BANNER]   [Placement: P] ...",
        // with "/" standing in for null sizes or a null error.
        final String TAG_TEMPLATE = "%s: [UnitID: %s]   [Type: %s]   [Placement: %s]   [AdSizes: %s]  [Error : %s]";

        String tag = String.format(
            AppConfigurator.getLocale(),
            TAG_TEMPLATE,
            event,
            unitId,
            adType.name(),
            adPos.name(),
            adSizes == null ? "/" : adSizes,
            error == null ? "/" : error
        );
        LogsManager.log(LogsManager.LogEvent.ADVERTISING, tag);
    }

    /* --------------------------------------------------- */
    /* Listener Class */
    /* --------------------------------------------------- */

    private static class DFPBannerListener extends AdListener {
        /**
         * Holds the params whose ad view this listener reports on; the view must already be set on
         * them, as loadAdView does before attaching it.
         */
        private AdParams mAdParams = null;

        DFPBannerListener(AdParams adParams) {
            mAdParams = adParams;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            logAdSuccess(mAdParams.getAdView().getAdUnitId(), mAdParams.getAdType(), mAdParams.getAdPlacement(), getAdSize());

            // A served 1x1 creative, the size requested for phones, collapses the container
            // instead of showing it. Any other size is shown only when a container exists, and the
            // view is then moved into it.
            if (mAdParams.getAdView().getAdSize().getWidth() == 1 && mAdParams.getAdView().getAdSize().getHeight() == 1) {
                hideBanner(mAdParams);
            } else if (mAdParams.getAdContainer() != null) {
                showBanner(mAdParams);
                addBannerToContainer(mAdParams.getAdContainer(), mAdParams.getAdView());
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError e) {
            super.onAdFailedToLoad(e);
            logAdFailed(mAdParams.getAdView().getAdUnitId(), mAdParams.getAdType(), mAdParams.getAdPlacement(), getAdSize(), String.valueOf(e.getResponseInfo()));

            // A failure collapses the container the same way a 1x1 ad does.
            hideBanner(mAdParams);
        }

        private String getAdSize() {
            // Reports the served size, which can be any one of the sizes requested.
            return String.format(AppConfigurator.getLocale(), "%dx%d", mAdParams.getAdView().getAdSize().getWidth(), mAdParams.getAdView().getAdSize().getHeight());
        }
    }

    private static class DFPInterstitialListener extends AdListener {
        /**
         * Unit id and placement come from the constructor, so this listener's logs need no ad
         * view.
         */
        private String mUnitId;
        private AdPlacement mPosition;

        DFPInterstitialListener(AdPlacement position, String unitId) {
            super();
            mUnitId = unitId;
            mPosition = position;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            logAdSuccess(mUnitId, AdType.INTERSTITIAL, mPosition, null);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError e) {
            super.onAdFailedToLoad(e);
            logAdFailed(mUnitId, AdType.INTERSTITIAL, mPosition, null, String.valueOf(e.getResponseInfo()));
        }
    }
}
