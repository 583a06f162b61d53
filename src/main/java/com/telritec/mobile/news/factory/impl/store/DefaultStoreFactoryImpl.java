/*
 * Supplies the default store header and list look. inflateHeaderView inflates the header layout
 * and keeps it, and getHeaderViewHolder later binds that view's children into a holder, so
 * inflateHeaderView must be called first. The other methods return fixed layout ids, flags and
 * integer-resource widths, the app name as title, and day-and-month dates in the configured
 * locale, passed through StringUtils.capitalize.
 */
package com.telritec.mobile.news.factory.impl.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.HeaderViewHolder;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.interfaces.IStoreFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultStoreFactoryImpl implements IStoreFactory {

    /**
     * Header view from the latest inflateHeaderView call; it is null until then and is replaced on
     * each new inflation.
     */
    private View mHeaderView;

    @Override
    public View inflateHeaderView(LayoutInflater inflater) {
        mHeaderView = APIUpgradeHelper.inflate(inflater, R.layout.item_store_header);
        return mHeaderView;
    }

    @Override
    public HeaderViewHolder getHeaderViewHolder(Context context) {
        // If inflateHeaderView has not run, mHeaderView is null and the first findViewById throws
        // NullPointerException. Each call builds a fresh holder over the same header view.
        final HeaderViewHolder holder = new HeaderViewHolder(context);
        // The casts expect these ids to be TextView, ImageView and Button widgets in the layout; a
        // different widget type throws ClassCastException here.
        holder.textViewDate = (TextView) mHeaderView
                .findViewById(R.id.textView_date);
        holder.textViewNewspaperEdition = (TextView) mHeaderView
                .findViewById(R.id.textView_newspaper_edition);

        holder.viewItemMask = mHeaderView.findViewById(R.id.view_mask);

        holder.viewItemPending = mHeaderView.findViewById(R.id.view_pending);
        holder.viewItemDownloading = mHeaderView
                .findViewById(R.id.view_downloading);

        holder.viewSeparatorHeader = mHeaderView
                .findViewById(R.id.view_separator_header);

        holder.textViewItemNbrSupplements = (TextView) mHeaderView
                .findViewById(R.id.textView_nbr_supplements);
        holder.imageViewItemThumbnail = (ImageView) mHeaderView
                .findViewById(R.id.imageView_thumbnail);

        holder.buttonItemCancel = (Button) mHeaderView
                .findViewById(R.id.button_cancel);
        holder.buttonItemDelete = (Button) mHeaderView
                .findViewById(R.id.button_delete);
        return holder;
    }

    @Override
    public boolean hideEditionIfOnlyOne() {
        return false;
    }

    @Override
    public String getNewspaperTitle(Context context, REPNewspaper newspaper) {
        // Ignores the newspaper, so every group gets the same app_name title.
        return context.getString(R.string.app_name);
    }

    @Override
    public String getNewspaperEdition(Context context, REPNewspaper newspaper) {
        return newspaper.getEditionName();
    }

    @Override
    public boolean isHeaderItemThumbnailFull() {
        return false;
    }

    @Override
    public int getHeaderItemThumbnailWidth(Context context) {
        // Read as an integer resource, so it follows resource qualifiers.
        return context.getResources().getInteger(R.integer.store_header__integer__width_itemThumbnail);
    }

    @Override
    public String getHeaderViewDateFormatted(Date date) {
        // "dd MMMM" gives a two-digit day and the full month name, e.g. 5 March in English becomes
        // "05 March" before capitalize runs. A new formatter is made per call, so no
        // SimpleDateFormat is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", AppConfigurator.getLocale());
        return StringUtils.capitalize(dateFormat.format(date));
    }

    @Override
    public int getListItemResId() {
        return R.layout.item_store_list;
    }

    @Override
    public boolean isListItemThumbnailFull() {
        return false;
    }

    @Override
    public int getListItemThumbnailWidth(Context context) {
        return context.getResources().getInteger(R.integer.store_itemList__integer__width_thumbnail);
    }

    @Override
    public String getListItemDateFormatted(Date date) {
        // Uses the same pattern and locale as the header date, so list and header dates match.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", AppConfigurator.getLocale());
        return StringUtils.capitalize(dateFormat.format(date));
    }

    @Override
    public boolean hasListItemLineBackground() {
        return true;
    }
}
