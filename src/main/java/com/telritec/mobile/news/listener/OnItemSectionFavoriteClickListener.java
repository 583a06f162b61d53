/*
 * Toggles one article's favorite state when its icon is clicked. It first logs an analytics event
 * chosen from the current state, then flips the stored favorite, then redraws the icon.
 */
package com.telritec.mobile.news.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.BookmarkEventSource;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.factory.interfaces.IAnalyticsFactory;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.manager.dpi.FavoritesManager;

public class OnItemSectionFavoriteClickListener implements View.OnClickListener {

	private DPIArticle mArticle;
	private ImageView mImageView;
	private Context mContext;
	private BookmarkEventSource mSource;

	public OnItemSectionFavoriteClickListener(Context context, ImageView imageView,DPIArticle article, BookmarkEventSource source){
		mContext = context;
		mImageView = imageView;
		mArticle = article;
		mSource = source;

	}

	@Override
	public void onClick(View v) {

		IAnalyticsFactory analyticsFactory = AnalyticsFactory.getInstance();


		// The event is picked before toggling, so an article not yet stored gives the add event
		// and a stored one gives the remove event.
		int eventId = !FavoritesManager.contains(mArticle.getArticleId()) ? R.string.analytics__article__event__addFavorites : R.string.analytics__article__event__removeFavorites;

		analyticsFactory.trackFirebaseEvent(mContext,mContext.getString(eventId), mArticle.getAnalyticsProperties(mContext));

		// Toggling after tracking makes the event describe the change about to happen, and
		// toggling before redrawing lets the icon show the new state.
		FavoritesManager.toggle(mArticle, mSource);

		LayoutHelper.displayFavoriteIcon(mContext, mArticle, mImageView, mSource);
	}
}
