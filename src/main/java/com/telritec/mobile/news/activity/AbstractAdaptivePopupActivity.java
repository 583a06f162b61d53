package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.DrawableHelper;
import com.telritec.mobile.common.util.KeyboardUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.manager.ThemeManager;

/**
 * Abstract class use to display content on an activity / dialog adaptive to display size :
 * - A smartphone depending on activity theme (default / dialog), the content will be displayed on an activity in full screen mode.
 * - A tablet depending on activity theme (default / dialog), the content will be displayed on a dialog centered on the screen.
 */
public abstract class AbstractAdaptivePopupActivity extends AbstractBaseActivity {

    /**
     * Enum which contains all activity themes
     */
    public enum ActivityTheme {
        DEFAULT,
        DIALOG
    }

    /**
     * Child indices of viewFlipper_theme in both popup layouts. They must follow the child order
     * in those layouts.
     */
    private static final int VIEW_FLIPPER__ACTIVITY_THEME__DEFAULT = 0;
    private static final int VIEW_FLIPPER__ACTIVITY_THEME__DIALOG = 1;

    /**
     * Index into viewFlipper_content, where child 1 holds the scrolling container. This private
     * value hides the base class's VIEW_FLIPPER__CONTENT, which indexes a different flipper.
     */
    private static final int VIEW_FLIPPER__CONTENT = 1;

    /**
     * Set only on tablet, so it stays null on smartphone.
     */
    private MaterialDialog mMaterialDialog;
    private View mMaterialDialogCustomView;
    /**
     * On smartphone this is the inflated wrapper layout. On tablet it is the dialog's content
     * container, or null when the dialog has no custom view.
     */
    private View mMainView;

    /**
     * Return the activity theme
     */
    public abstract ActivityTheme getActivityTheme();

    /**
     * Return if the activity need a padding by default (depending on the activity design)
     */
    public abstract boolean hasPopupDefaultPadding();

    /**
     * Return the activity popup layout resource id
     */
    public abstract int getPopupLayoutResId();

    /**
     * Return the activity background color resource id
     */
    public abstract int getBackgroundColorResId();

    /**
     * Return if has popup content scroll view
     */
    public abstract boolean hasPopupContentScrollView();

    /**
     * Return the activity smartphone layout resource id
     */
    public abstract int getSmartphoneLayoutResId();

    /**
     * Return the activity title
     */
    public abstract int getActivityTitleResId();

    @Override
    protected boolean isActivityPopup() {
        // On tablet the base class skips inflating its root layout, so its toolbar, flipper and
        // content lookups find nothing.
        return isTablet();
    }

    @Override
    protected boolean isActivityAdaptivePopup() {
        return true;
    }

    @Override
    protected boolean canHideToolbar() {
        // Returning true on tablet also stops the base class from setting margins on a flipper it
        // never inflated.
        return isTablet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because on smartphone the base class inflates the root layout that
        // setMainView attaches to.
        super.onCreate(savedInstanceState);

        if (isSmartphone()) {
            // Display activity in full screen mode
            getApplication().setTheme(R.style.AppTheme);
            mMainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_abstract_adaptive_popup_smartphone, false);
            setMainView(mMainView);

            // Apply activity theme
            ViewFlipper viewFlipper = (ViewFlipper) mMainView.findViewById(R.id.viewFlipper_theme);
            // Stays container_default unless the theme is DIALOG, so a null theme also falls back
            // to it.
            ViewGroup container = (ViewGroup) mMainView.findViewById(R.id.container_default);
            if (ActivityTheme.DEFAULT == getActivityTheme()) {
                viewFlipper.setDisplayedChild(VIEW_FLIPPER__ACTIVITY_THEME__DEFAULT);
            } else if (ActivityTheme.DIALOG == getActivityTheme()) {
                viewFlipper.setDisplayedChild(VIEW_FLIPPER__ACTIVITY_THEME__DIALOG);
                container = (ViewGroup) mMainView.findViewById(R.id.container_dialog);
            }

            // Inflate main layout
            View layoutView = APIUpgradeHelper.inflate(getLayoutInflater(), getSmartphoneLayoutResId(), false);
            container.addView(layoutView);

        } else {
            // Display activity as dialog in screen center
            getApplication().setTheme(R.style.AppTheme_Popup);
            // Canceling the dialog routes through onBackPressed, which gives the same finish and
            // exit animation as the close button.
            mMaterialDialog = new MaterialDialog.Builder(this)
                    .customView(R.layout.activity_abstract_adaptive_popup_tablet, false)
                    .cancelListener(dialog -> onBackPressed())
                    .show();

            // May be null. Every tablet-only step below is then skipped, and getMainView returns
            // null.
            mMaterialDialogCustomView = mMaterialDialog.getCustomView();
            if (mMaterialDialogCustomView != null) {
                // Display / Hide scrollview
                if (hasPopupContentScrollView()) {
                    ViewFlipper viewFlipper = (ViewFlipper) mMaterialDialogCustomView.findViewById(R.id.viewFlipper_content);
                    viewFlipper.setDisplayedChild(VIEW_FLIPPER__CONTENT);
                    mMainView = mMaterialDialogCustomView.findViewById(R.id.content_scroll);
                } else {
                    mMainView = mMaterialDialogCustomView.findViewById(R.id.content);
                }

                // Inflate main layout
                View layoutView = APIUpgradeHelper.inflate(getLayoutInflater(), getPopupLayoutResId(), false);
                ((ViewGroup) mMainView).addView(layoutView);
            }
        }

        // Toolbar
        if (isSmartphone()) {
            // Draw & tint toolbar
            if (ActivityTheme.DEFAULT == getActivityTheme()) {
                drawToolbar(getActivityTitleResId());
            } else if (ActivityTheme.DIALOG == getActivityTheme()) {
                // Removes the toolbar entirely, and the DIALOG layout's own close icon takes its
                // place.
                hideToolbar(false);
                DrawableHelper.tintImageView((ImageView) getMainView().findViewById(R.id.imageView_close), R.color.app_color);
                getMainView().findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }
        }

        // Padding & Add listener
        if (isTablet() && mMaterialDialogCustomView != null) {

            // Padding by default
            if (!hasPopupDefaultPadding()) {
                // Padding is only ever cleared here. Otherwise the layout's own padding is kept.
                mMainView.setPadding(0, 0, 0, 0);
            }

            // Apply background color
            mMainView.setBackgroundColor(ContextCompat.getColor(this, getBackgroundColorResId()));

            // Apply activity theme
            ViewFlipper viewFlipper = (ViewFlipper) mMaterialDialogCustomView.findViewById(R.id.viewFlipper_theme);
            if (ActivityTheme.DEFAULT == getActivityTheme()) {
                viewFlipper.setDisplayedChild(VIEW_FLIPPER__ACTIVITY_THEME__DEFAULT);
                mMaterialDialogCustomView.findViewById(R.id.toolbar_default).setBackgroundColor(ThemeManager.getToolbarBackgroundColor(this, null));
                mMaterialDialogCustomView.findViewById(R.id.toolbar_default).setOnClickListener(v -> onBackPressed());

            } else if (ActivityTheme.DIALOG == getActivityTheme()) {
                viewFlipper.setDisplayedChild(VIEW_FLIPPER__ACTIVITY_THEME__DIALOG);
                ImageView imageView = (ImageView) mMaterialDialogCustomView.findViewById(R.id.imageView_close);
                DrawableHelper.tintImageView(imageView, R.color.app_color);
                mMaterialDialogCustomView.findViewById(R.id.imageView_close).setOnClickListener(v -> onBackPressed());

                // Apply background color
                ((ViewGroup) imageView.getParent()).setBackgroundColor(ContextCompat.getColor(this, getBackgroundColorResId()));
            }

            // Disable close dialog when click on the background
            mMaterialDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Return the main view
     */
    protected View getMainView() {
        return mMainView;
    }

    /**
     * Draw the toolbar on smartphone or update activity title on tablet.
     *
     * @param activityTitleResId : The activity title
     */
    private void drawToolbar(int activityTitleResId) {
        // A resource id of 0 means no title. On smartphone the toolbar then gets navigation and no
        // text, while a real title is drawn without navigation. On tablet the title view is
        // removed.
        if (isSmartphone()) {
            if (activityTitleResId != 0) {
                drawToolbar(false, true, getString(activityTitleResId));
            } else {
                drawToolbar(true, true, null);
            }
        } else {
            // Needs the dialog's custom view, so this branch assumes it was non-null in onCreate.
            TextView textViewActivityTitle = (TextView) mMaterialDialogCustomView.findViewById(R.id.textView_title);
            if (activityTitleResId != 0) {
                textViewActivityTitle.setVisibility(View.VISIBLE);
                textViewActivityTitle.setText(getString(activityTitleResId));
            } else {
                textViewActivityTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Update activity title on smartphone & tablet.
     *
     * @param activityTitleResId : The activity title
     */
    protected void updateActivityTitle(int activityTitleResId) {
        drawToolbar(activityTitleResId);
    }

    /**
     * Hide the keyboard
     */
    public void hideKeyboard() {
        // Hide the keyboard
        KeyboardUtils.hideKeyboard(getActivity());

        // Only tablet has a dialog window. On smartphone just the keyboard is hidden.
        if (mMaterialDialog != null && mMaterialDialog.getWindow() != null) {
            mMaterialDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Disable close dialog by clicking outside (On tablet only)
     */
    protected void disableCloseByClickingOutsideDialog() {
        // The dialog exists only on tablet, so this guard avoids touching a null dialog on
        // smartphone.
        if (!isSmartphone()) {
            mMaterialDialog.setCanceledOnTouchOutside(false);
        }
    }
}
