package com.telritec.mobile.news.entity.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.DrawableHelper;
import com.telritec.mobile.common.manager.FontManager;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.enums.MenuContext;

/**
 * MenuItem.
 */
public class MenuItem {
    /**
     * Kept for the colour and drawable lookups in setSelected, so the item lives only as long as
     * this Context.
     */
    private Context context;
    private MenuContext menuContext;
    private Class<?> startActivity;
    private Bundle extras;
    /**
     * Holds the resolved label text, not a resource id; the same applies to pushScreenLabelResId.
     */
    private String menuLabelResId;
    private String pushScreenLabelResId;
    private int menuIconResId;
    private String specialItemColorId;
    private boolean tintMenuIcon;
    private View mView;
    private TextView mTextViewLabel;
    private ImageView mImageView;

    /**
     * Item Menu.
     *
     * @param aContext              Context
     * @param aMenuContext          Menu Context
     * @param aStartActivity        Activity
     * @param aMenuLabelResId       Menu Label Resource Id
     * @param aMainTitleResId       Main Title Resource Id
     * @param aMenuIconResId        Menu Icon Resource Id
     * @param aTintMenuIcon         Menu Icon Tint Boolean
     * @param aExtras               Additional Extras
     */
    public MenuItem(final Context aContext,
                    final MenuContext aMenuContext,
                    final Class<?> aStartActivity,
                    final int aMenuLabelResId,
                    final int aMainTitleResId,
                    final int aMenuIconResId,
                    final boolean aTintMenuIcon,
                    final Bundle aExtras) {
        // The label id must resolve or getString throws Resources.NotFoundException. A main title
        // id of 0 means no title, giving a null push screen label. The colour id "0" is used by
        // setSelected only when AppConfigurator.hasValidValue accepts it.
        this(aContext, aMenuContext, aStartActivity, aContext.getString(aMenuLabelResId),
                aMainTitleResId != 0
                        ? aContext.getString(aMainTitleResId)
                        : null,
                aMenuIconResId, "0", aTintMenuIcon, aExtras);
    }

    /**
     * Item Menu.
     *
     * @param aContext              Context
     * @param aMenuContext          Menu Context
     * @param aStartActivity        Activity
     * @param aMenuLabelResId       Menu Label
     * @param aMainTitleResId       Main Title
     * @param aMenuIconResId        Menu Icon Resource Id
     * @param aSpecialItemColorId   Menu Item Color Id
     * @param aTintMenuIcon         Menu Icon Tint Boolean
     * @param aExtras               Additional Extras
     */
    public MenuItem(final Context aContext,
                    final MenuContext aMenuContext,
                    final Class<?> aStartActivity,
                    final String aMenuLabelResId,
                    final String aMainTitleResId,
                    final int aMenuIconResId,
                    final String aSpecialItemColorId,
                    final boolean aTintMenuIcon,
                    final Bundle aExtras) {
        context = aContext;
        menuContext = aMenuContext;
        startActivity = aStartActivity; // Screen
        menuLabelResId = aMenuLabelResId; // Menu Label
        pushScreenLabelResId = aMainTitleResId; // Main Title
        menuIconResId = aMenuIconResId;
        specialItemColorId = aSpecialItemColorId;
        tintMenuIcon = aTintMenuIcon;
        extras = aExtras; // Extras
        // Each item inflates and owns one row view at construction; getView always returns that
        // same instance.
        mView = APIUpgradeHelper.inflate(LayoutInflater.from(aContext), R.layout.item_menu_main);
        mImageView = (ImageView) mView.findViewById(R.id.imageView);
        // The icon starts as the view background, while the special-colour path in setSelected
        // sets it as the image drawable.
        mImageView.setBackgroundResource(aMenuIconResId);
        mTextViewLabel = (TextView) mView.findViewById(R.id.textView);
        FontManager.setTypeFace(aContext, mTextViewLabel, R.string.menu_main__font__label);
        mTextViewLabel.setText(menuLabelResId);

        // The item is still built and kept for NEWS; only its row is GONE, so it still counts in
        // any list holding it.
        if (!AppConfigurator.isGeneralDesignMenuNewsDisplayed(aContext)
                && MenuContext.NEWS.equals(aMenuContext)) {
            mView.setVisibility(View.GONE);
        }
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(final Bundle aExtras) {
        extras = aExtras;
    }

    public String getMenuLabel() {
        return menuLabelResId;
    }

    public String getPushScreenLabel() {
        return pushScreenLabelResId;
    }

    public Class<?> getStartActivity() {
        return startActivity;
    }

    public MenuContext getMenuContext() {
        return menuContext;
    }

    public View getView() {
        return mView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextViewLabel;
    }

    /**
     * With a usable special colour, a selected row gets that colour as background with the default
     * selected text colour. An unselected row keeps the default background, and its text and icon
     * take the special colour. The icon changes only when tintMenuIcon is set.
     */
    public void setSelected(final boolean isSelected) {
        final boolean isSpecialItemColorAvailable = !TextUtils.isEmpty(specialItemColorId)
                && AppConfigurator.hasValidValue(specialItemColorId);
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name and throws
        // IllegalArgumentException otherwise, e.g. on "0".
        final int specialItemColor = isSpecialItemColorAvailable ? Color.parseColor(specialItemColorId) : 0;
        // Update Menu Item Background
        if (isSpecialItemColorAvailable && isSelected) {
            mView.setBackgroundColor(specialItemColor);
        } else {
            final int bgColorResId = isSelected
                    ? R.color.menu_main__bgColor__item_selected
                    : R.color.menu_main__bgColor__item;
            mView.setBackgroundColor(ContextCompat.getColor(context, bgColorResId));
        }
        // Update Menu Item Color
        if (isSpecialItemColorAvailable && !isSelected) {
            mTextViewLabel.setTextColor(specialItemColor);
        } else {
            final int textColorResId = isSelected
                    ? R.color.menu_main__textColor__label_selected
                    : R.color.menu_main__textColor__label;
            mTextViewLabel.setTextColor(ContextCompat.getColor(context, textColorResId));
        }
        // Update Menu Item Icon
        if (tintMenuIcon) {
            if (isSpecialItemColorAvailable && !isSelected) {
                // A new drawable is fetched on each unselected update, so the tint lands on what
                // the ImageView now shows.
                final Drawable drawable = ContextCompat.getDrawable(context, menuIconResId);
                mImageView.setImageDrawable(drawable);
                DrawableHelper.setTint(drawable, specialItemColor);
            } else {
                final int tintColorResId = isSelected
                        ? R.color.menu_main__textColor__label_selected
                        : R.color.menu_main__textColor__label;
                DrawableHelper.tintImageView(context, mImageView, menuIconResId, tintColorResId);
            }
        }
    }


    /**
     * Menu Items are equal when they start the same activity.
     *
     * @param o Menu Item Compared Object
     *
     * @return true is the Menu Items are equals
     */
    @Override
    public boolean equals(final Object o) {
        // Items are equal when they launch the same activity class, whatever their label, extras
        // or context. Null or a non-MenuItem is never equal, and startActivity must be non-null.
        if (!(o instanceof MenuItem)) {
            return false;
        }
        return getStartActivity().equals(((MenuItem) o).getStartActivity());
    }

    @Override
    public int hashCode() {
        return startActivity == null ? 0 : startActivity.hashCode();
    }

    @Override
    public String toString() {
        // Prints the context and views but not specialItemColorId.
        return "MenuItem{"
                + "context=" + context
                + ", menuContext=" + menuContext
                + ", startActivity=" + startActivity
                + ", extras=" + extras
                + ", menuLabelResId='" + menuLabelResId + '\''
                + ", pushScreenLabelResId='" + pushScreenLabelResId + '\''
                + ", menuIconResId=" + menuIconResId
                + ", tintMenuIcon=" + tintMenuIcon
                + ", mView=" + mView
                + ", mTextViewLabel=" + mTextViewLabel
                + ", mImageView=" + mImageView
                + '}';
    }
}
