/*
 * Tints drawables and builds ripple backgrounds. setTint wraps the drawable with DrawableCompat,
 * applies the color to the result and returns it; tintDrawable and the tintImageView overloads
 * ignore that return value and keep using the drawable they already hold. Methods that load a
 * drawable from resources call mutate first, so the tint does not spread to other users of the
 * same cached drawable state. The ripple helper combines a color state list with a solid color
 * content layer.
 */
package com.telritec.mobile.common.helper.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/* -----------------------------------------------------
    Drawable management
----------------------------------------------------- */

@SuppressWarnings("ALL")
public class DrawableHelper {

    public static Drawable setTint(@NonNull Drawable drawable, @ColorInt int color) {

        // On API 23 and later wrap returns the same drawable; on older versions it returns a
        // wrapper.
        Drawable mutableDrawable = DrawableCompat.wrap(drawable);

        DrawableCompat.setTint(mutableDrawable, color);

        return mutableDrawable;
    }

    public static void tintDrawable(@NonNull Context context, @NonNull Drawable drawable, @ColorRes int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        setTint(drawable, color);
    }

    public static void tintMenuItem(@NonNull Context context, @NonNull MenuItem item, @DrawableRes int drawableRes, @ColorRes int colorRes) {

        Drawable iconResource = ContextCompat.getDrawable(context, drawableRes);
        iconResource = iconResource.mutate();

        int color = ContextCompat.getColor(context, colorRes);

        setTint(iconResource, color);

        item.setIcon(iconResource);
    }

    public static void tintImageView(@NonNull ImageView imageView, @ColorRes int colorRes) {
        Drawable drawable = imageView.getDrawable();
        int color = ContextCompat.getColor(imageView.getContext(), colorRes);
        setTint(drawable, color);
        imageView.setImageDrawable(drawable);
    }

    public static void tintImageView(@NonNull Context context, @NonNull ImageView imageView, @DrawableRes int drawableRes, @ColorRes int colorRes) {

        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);

        // Nothing changes when the drawable resource cannot be loaded.
        if (drawable != null) {
            drawable = drawable.mutate();
            int color = ContextCompat.getColor(context, colorRes);
            setTint(drawable, color);
            imageView.setImageDrawable(drawable);
        }
    }

    public static RippleDrawable getPressedColorRippleDrawable(@ColorInt int normalColor, @ColorInt int pressedColor) {

        ColorStateList colorStateList = getPressedColorSelector(normalColor, pressedColor);
        ColorDrawable colorDrawable = getColorDrawableFromColor(normalColor);

        // With a null mask, the ripple is bounded by the solid color content layer.
        return new RippleDrawable(colorStateList, colorDrawable, null);
    }

    private static ColorStateList getPressedColorSelector(@ColorInt int normalColor, @ColorInt int pressedColor) {
        // Entries are matched in order, so the empty last set catches every state not listed
        // above; e.g. a pressed view gets pressedColor and an idle view gets normalColor.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{
                        pressedColor,
                        pressedColor,
                        pressedColor,
                        normalColor
                }
        );
    }

    private static ColorDrawable getColorDrawableFromColor(@ColorInt int color) {
        return new ColorDrawable(color);
    }

    public static Drawable getDrawableByIdentifier(@NonNull Context context, @NonNull String drawableIdentifier) {
        // Looks the name up as a drawable in the app's own package; an unknown name gives id 0.
        return (ContextCompat.getDrawable(context, context.getResources().getIdentifier(
                drawableIdentifier,
                "drawable", context.getPackageName()))
        );
    }


}
