/*
 * Loads the saved favorite articles off the main thread; loadInBackground returns whatever
 * FavoritesManager.getAll gives as the loader result, with no filtering of its own.
 */
package com.telritec.mobile.news.loader.async;

import android.content.Context;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.manager.dpi.FavoritesManager;

import java.util.List;

public class FavoritesLoaderAsync extends AbstractAsyncTaskLoader<List<DPIArticle>> {

    public FavoritesLoaderAsync(Context context) {
        super(context);
    }

    @Override
    public List<DPIArticle> loadInBackground() {
        return FavoritesManager.getAll();
    }

}
