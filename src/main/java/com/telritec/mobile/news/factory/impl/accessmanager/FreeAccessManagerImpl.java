/*
 * Grants unrestricted access: there is no paywall, no register wall and no per-section check.
 * canReadArticle leaves the detail fragment untouched.
 */
package com.telritec.mobile.news.factory.impl.accessmanager;

import android.app.Activity;
import android.content.Context;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.interfaces.IAccessManagerFactory;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;

/**
 * Implementation of the {@code IAccessManagerFactory} interface where all the articles are free.
 */
public class FreeAccessManagerImpl implements IAccessManagerFactory {

    @Override
    public boolean hasPaywall() {
        return false;
    }

    @Override
    public boolean hasRegisterWall() {
        return false;
    }

    @Override
    public void canReadArticle(Activity context, DPIArticle article, IArticleDetailFragment detailsFragment) {
        //nothing to do
    }

    @Override
    public boolean checkPaidArticleBySection() {
        return false;
    }

    @Override
    public boolean canDownloadNewspaper(Context applicationContext, REPNewspaper newspaper) {
        // Returns true without checking authentication or the newspaper's access flag, so no
        // sign-in, marketing or popup screen is ever started here.
        return true;
    }
}
