/*
 * Adds a register wall for free articles on top of the default rules. Subscribers read everything,
 * free articles may require registration or email verification, and paid articles get the paywall.
 * Only canReadArticle and hasRegisterWall are overridden, so downloads and the paywall flag keep
 * the DefaultAccessManagerImpl behavior.
 */
package com.telritec.mobile.news.factory.impl.accessmanager;

import android.app.Activity;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.fragment.RegisterWallFragment;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.news.manager.RegisterWallManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;

/**
 * Implementation of the {@code IAccessManagerFactory} interface for RegisterWall feature.
 */
public class RegisterWallAccessManagerImpl extends DefaultAccessManagerImpl {

    @Override
    public void canReadArticle(Activity context, DPIArticle article, IArticleDetailFragment detailsFragment) {
        //canAccess Digital subscription
        if (SSOManager.hasNewsAccess(context)) {
            // Both walls are hidden so that a subscriber never sees either.
            detailsFragment.hidePaywall();
            detailsFragment.hideRegisterWall();

        }
        //can access free article
        else if (article.isFreeAccess()) {
            detailsFragment.hidePaywall();

            //user not authenticated
            if (!SSOManager.isAuthenticated(context)) {
                // The anonymous check is asynchronous, and the wall is decided in the callback.
                // The fragment's wall state can therefore change after this method returns.
                RegisterWallManager.getInstance().hasAccessToArticle(context, article, hasAccess -> {
                    if (hasAccess) {
                        detailsFragment.hideRegisterWall();
                    } else {
                        detailsFragment.displayRegisterWall(RegisterWallFragment.BlocType.REGISTRATION_FORM);
                    }
                });
            } else {
                // A signed-in user is blocked only when the email is unverified and the
                // verification deadline has been reached. An unverified email before that deadline
                // can still read free articles.
                if (!UserManager.isEmailVerified(context) && UserManager.isMaxDateEmailVerifiedReached(context)) {
                    detailsFragment.displayRegisterWall(RegisterWallFragment.BlocType.EMAIL_UNVALIDATED);
                } else {
                    detailsFragment.hideRegisterWall();
                }
            }
        }
        //can't access paid article
        else {
            // The register wall is hidden before the paywall is shown, so a paid article never
            // displays both.
            detailsFragment.hideRegisterWall();
            detailsFragment.displayPaywall();
        }
    }

    @Override
    public boolean hasRegisterWall() {
        return true;
    }
}
