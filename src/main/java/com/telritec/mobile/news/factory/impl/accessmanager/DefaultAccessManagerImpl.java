/*
 * Decides whether a user may read an article or download a replica newspaper, and otherwise sends
 * them to the paywall, an upgrade popup, the marketing screen or sign-in. canReadArticle leaves
 * the display to the detail fragment through hidePaywall or displayPaywall. canDownloadNewspaper
 * returns true only for an authenticated user whose newspaper grants access; on every other path
 * it starts a screen itself and returns false. Showing the popup and closing it are logged as
 * Firebase events through trackView and trackEvent, which both take their parameters from
 * getTrackingBundle. This mode reports an active paywall, no register wall and no per-section paid
 * check.
 */
package com.telritec.mobile.news.factory.impl.accessmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telritec.mobile.common.widget.FontButton;
import com.telritec.mobile.common.widget.FontTextView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.factory.interfaces.IAccessManagerFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.news.manager.OSManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Default implementation of the {@code IAccessManagerFactory} interface.
 * It's the default logic of the application, when the user didn't login and have never paid
 */
public class DefaultAccessManagerImpl implements IAccessManagerFactory {

    /* ************************************************************************************* */
    /* ************************************** PAYWALL ************************************** */
    /* ************************************************************************************* */

    /**
     * Can read article? If not have paywall else not
     *
     * @param context         {@link Activity}
     * @param article         article
     * @param detailsFragment {@link IArticleDetailFragment} on which has the paywall
     */
    @Override
    public void canReadArticle(Activity context, DPIArticle article, IArticleDetailFragment detailsFragment) {
        // Either an active news right or a free article removes the paywall. A free article is
        // therefore readable while signed out, and a subscriber can read paid articles.
        if (SSOManager.hasNewsAccess(context) || article.isFreeAccess()) {
            //hide paywall
            detailsFragment.hidePaywall();
        } else {
            //display paywall
            detailsFragment.displayPaywall();
        }
    }

    /* ************************************************************************************* */
    /* ********************************* REPLICA ACCESS MANAGEMENT ************************************ */
    /* ************************************************************************************* */

    @Override
    public boolean hasPaywall() {
        // RegisterWallAccessManagerImpl inherits this value, so the paywall also stays active in
        // register-wall mode.
        return true;
    }

    @Override
    public boolean hasRegisterWall() {
        return false;
    }

    @Override
    public boolean checkPaidArticleBySection() {
        return false;
    }

    @Override
    public boolean canDownloadNewspaper(final Context applicationContext, REPNewspaper newspaper) {
        // Only an authenticated user holding access to this issue gets true; every other branch
        // starts some UI and falls through to return false.
        if (SSOManager.isAuthenticated(applicationContext)) {
            if (newspaper.hasAccess()) {
                return true;
            } else if (SSOManager.hasLightAccess(applicationContext) && !SSOManager.hasReplicaAccess(applicationContext)) {
                // Users with a light right but no replica right get an upgrade popup, and the view
                // is logged before the popup is built.
                trackView(applicationContext);

                // The layout is inflated with no parent, so its size comes from the PopupWindow's
                // MATCH_PARENT width and height below.
                final View markView = LayoutInflater.from(applicationContext).inflate(R.layout.include_popup_abo_start, null);

                final FontTextView button = markView.findViewById(R.id.button_close);

                FontButton marketingBtn = markView.findViewById(R.id.button_marketing);
                // The marketing button starts the marketing activity without dismissing the popup.
                marketingBtn.setOnClickListener(view -> applicationContext.startActivity(AppHelper.getMarketingActivity(applicationContext, false)));
                final PopupWindow mypopWindow = new PopupWindow(markView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mypopWindow.showAtLocation(markView, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Only the close button logs the select-content event, and it does so before
                // dismissing.
                button.setOnClickListener(view -> {
                    trackEvent(applicationContext);
                    mypopWindow.dismiss();
                });
            } else {
                // Authenticated users without a news, light or replica right that fits go straight
                // to the marketing screen.
                applicationContext.startActivity(AppHelper.getMarketingActivity(applicationContext, false));
            }
        } else {
            // Signed-out users are sent to authentication in the kiosk context, with the newspaper
            // and its access flag attached as extras.
            Intent intent = new Intent(applicationContext, AuthenticationActivity.class);
            // NEW_TASK is needed because the caller passes a non-Activity context. SINGLE_TOP
            // reuses an authentication screen that is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The context travels as the enum ordinal, so the receiver must map it back by
            // ordinal, and reordering AuthenticationContext changes its meaning.
            intent.putExtra("extra.authentication_context", AuthenticationActivity.AuthenticationContext.valueOf(AuthenticationActivity.AuthenticationContext.KIOSK.name()).ordinal());
            intent.putExtra("extra.force_has_right_access", newspaper.hasAccess());
            Bundle extras = new Bundle();
            extras.putParcelable("extra.newspaper", newspaper);
            intent.putExtras(extras);
            applicationContext.startActivity(intent);
        }

        return false;
    }

    /**
     * Track view
     *
     * @param context ctx
     */
    private void trackView(Context context) {
        AnalyticsFactory.getInstance().trackFirebaseEvent(context, OSManager.getInstance().getEventViewItem(), getTrackingBundle());
    }

    /**
     * Track event
     *
     * @param context ctx
     */
    private void trackEvent(Context context) {
        AnalyticsFactory.getInstance().trackFirebaseEvent(context, OSManager.getInstance().getEventSelectContent(), getTrackingBundle());
    }

    /**
     * A new bundle is built on each call, so the view event and the close event each carry their
     * own copy of the same item and creative parameters.
     */
    private Bundle getTrackingBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Premium");
        bundle.putString(FirebaseAnalytics.Param.CREATIVE_NAME, "Popup upgrade");
        bundle.putString(FirebaseAnalytics.Param.CREATIVE_SLOT, "/Popup upgrade");
        return bundle;
    }
}
