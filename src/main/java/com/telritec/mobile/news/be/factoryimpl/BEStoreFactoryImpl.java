/*
 * Answers the store screen's IStoreFactory questions: fixed layout flags, layouts and thumbnail
 * widths from resources, locale-aware date text, and a newspaper's title and edition split out of
 * its edition name. inflateHeaderView keeps the header it creates, and getHeaderViewHolder binds
 * views from that kept header, so the inflate call must come first. Title and edition both come
 * from matchRegex and fall back when the name has no bracketed edition.
 */
package com.telritec.mobile.news.be.factoryimpl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.be.R;
import com.telritec.mobile.news.entity.HeaderViewHolder;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.interfaces.IStoreFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BEStoreFactoryImpl implements IStoreFactory{

    // Debug
    private static String TAG = BEStoreFactoryImpl.class.getSimpleName();

    /**
     * Set only by inflateHeaderView, each call replacing it, so getHeaderViewHolder always binds
     * the most recently inflated header.
     */
    private View mHeaderView;

    public BEStoreFactoryImpl() {}


    /**
     * Fixed answers for this store layout: no line background, full thumbnails in list and header,
     * and a single edition hidden.
     */
    @Override
    public boolean hasListItemLineBackground() {
        return false;
    }

    @Override
    public boolean isListItemThumbnailFull() {
        return true;
    }

    @Override
    public boolean isHeaderItemThumbnailFull() {
        return true;
    }

    @Override
    public boolean hideEditionIfOnlyOne() {
        return true;
    }

    @Override
    public View inflateHeaderView(LayoutInflater inflater) {
        mHeaderView = APIUpgradeHelper.inflate(inflater, R.layout.item_store_header);
        return mHeaderView;
    }

    @Override
    public HeaderViewHolder getHeaderViewHolder(Context context) {
        // Every lookup runs on mHeaderView, so calling this before inflateHeaderView fails on a
        // null header; an id absent from the layout leaves that holder field null.
        HeaderViewHolder holder = new HeaderViewHolder(context);

        // Header
        holder.textViewNewspaperTitle		= (TextView) mHeaderView.findViewById(R.id.textView_newspaper_title);
        holder.textViewNewspaperEdition		= (TextView) mHeaderView.findViewById(R.id.textView_newspaper_edition);
        holder.textViewDate					= (TextView) mHeaderView.findViewById(R.id.textView_date);
        holder.textViewListTitle			= (TextView) mHeaderView.findViewById(R.id.textView_list_title);
        holder.buttonHeader 				= (Button)   mHeaderView.findViewById(R.id.button_download);

        holder.imageViewItemThumbnail 		= (ImageView) mHeaderView.findViewById(R.id.imageView_thumbnail);
        holder.viewItemMask 				= mHeaderView.findViewById(R.id.view_mask);
        holder.viewItemPending 				= mHeaderView.findViewById(R.id.view_pending);
        holder.viewItemDownloading 			= mHeaderView.findViewById(R.id.view_downloading);
        holder.viewSeparatorHeader 			= mHeaderView.findViewById(R.id.view_separator_header);
        holder.textViewItemNbrSupplements 	= (TextView) mHeaderView.findViewById(R.id.textView_nbr_supplements);
        holder.buttonItemCancel 			= (Button) mHeaderView.findViewById(R.id.button_cancel);
        holder.buttonItemDelete 			= (Button) mHeaderView.findViewById(R.id.button_delete);

        return holder;
    }

    @Override
    public int getHeaderItemThumbnailWidth(Context context) {
        return context.getResources().getInteger(R.integer.store_header__integer__width_itemThumbnail);
    }

    @Override
    public String getHeaderViewDateFormatted(Date date) {
        // A new SimpleDateFormat is built per call, so no formatter is shared between calls; the
        // pattern gives full weekday, day number and full month name in the configured locale,
        // e.g. "monday 3 march" before capitalize in a locale that writes names in lower case.
        return StringUtils.capitalize(new SimpleDateFormat("EEEE d MMMM", AppConfigurator.getLocale()).format(date));
    }

    @Override
    public String getNewspaperTitle(Context context, REPNewspaper replicaEdition) {
        // Greedy capture up to the last blank before a '(': "Daily (North)" gives "Daily"; with no
        // such bracket or an empty edition name the result is null and the app name is shown.
        String title = matchRegex(replicaEdition, "^(.*)\\p{Blank}\\(");
        return TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title;
    }

    @Override
    public String getNewspaperEdition(Context context, REPNewspaper replicaEdition) {
        // On cherche le style : "Titre (Édition)"
        String edition = matchRegex(replicaEdition, "\\((.*)\\)");
        // Greedy capture from the first '(' to the last ')': "Daily (North)" gives "North";
        // without brackets the whole edition name is returned unchanged.
        return TextUtils.isEmpty(edition) ? replicaEdition.getEditionName() : edition;
    }

    /**
     * Returns group 1 of the first match in the edition name, or null when the name is empty,
     * nothing matches, or compiling or matching throws, that exception going to ExceptionHelper;
     * the pattern is compiled anew on each call.
     */
    private String matchRegex(REPNewspaper newspaper, String regex) {
        String title = null;
        if(!TextUtils.isEmpty(newspaper.getEditionName())) {
            try {
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(newspaper.getEditionName());
                if (matcher.find()) {
                    title = matcher.group(1);
                }
            } catch (Exception e) {
                ExceptionHelper.handleException(TAG,e,true);
            }
        }
        return title;
    }

    @Override
    public int getListItemResId() {
        return R.layout.item_store_list;
    }

    @Override
    public int getListItemThumbnailWidth(Context context) {
        return context.getResources().getInteger(R.integer.store_itemList__integer__width_thumbnail);
    }

    @Override
    public String getListItemDateFormatted(Date date) {
        return StringUtils.capitalize(new SimpleDateFormat("EEEE d MMMM", AppConfigurator.getLocale()).format(date));
    }
}
