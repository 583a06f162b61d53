package com.telritec.mobile.common.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.telritec.mobile.utils.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

/**
 * Caches typefaces loaded from the assets fonts folder, keyed by file name and by family then
 * style.
 */
public class FontManager {

    public static String TAG = FontManager.class.getSimpleName();

    // Store Typeface for fonts
    private static Map<String, Typeface> sFontsByFontName = new HashMap<>();
    /**
     * Maps family name to style name to typeface; init fills it.
     */
    private static Map<String, Map<String, Typeface>> sFontsByStyle = new HashMap<>();

    /**
     * Initiate map to store fonts by identifier
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Each entry holds a family name at index 0 and the resource id of its styles array at
        // index 1. Each style holds a style name at 0 and a font file at 1.
        TypedArray generalDesignFonts = AppConfigurator.getGeneralDesignFonts(context);

        for (int fontIterator = 0; fontIterator < generalDesignFonts.length(); fontIterator++) {
            TypedArray fontEntry = context.getResources().obtainTypedArray(generalDesignFonts.getResourceId(fontIterator, 0));
            String fontName = fontEntry.getString(0);

            Map<String, Typeface> fonts = new HashMap<>();
            TypedArray fontStyles = context.getResources().obtainTypedArray(fontEntry.getResourceId(1, 0));
            for (int styleIterator = 0; styleIterator < fontStyles.length(); styleIterator++) {
                TypedArray fontStyle = context.getResources().obtainTypedArray(fontStyles.getResourceId(styleIterator, 0));
                fonts.put(fontStyle.getString(0), createTypeFace(context, fontStyle.getString(1)));
                // Each obtained TypedArray is recycled once read, innermost first.
                fontStyle.recycle();
            }
            fontStyles.recycle();
            fontEntry.recycle();
            // A family listed twice keeps only its last styles map.
            sFontsByStyle.put(fontName, fonts);
        }
        generalDesignFonts.recycle();
    }

    public static void applyFontToWidget(Context context, TextView textView, AttributeSet attrs, String fontStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        String fontPath = ta.getString(R.styleable.CustomFontTextView_customFont);
        String fontStyleAttr = ta.getString(R.styleable.CustomFontTextView_customFontStyle);
        // An explicit customFont path wins. Otherwise the default family is used with the
        // attribute style, or with the caller's style when the attribute is empty.
        if (!TextUtils.isEmpty(fontPath)) {
            setTypeFace(context, textView, fontPath);
        } else {
            setTypeFace(context, textView, context.getString(R.string.default__fontFamily), TextUtils.isEmpty(fontStyleAttr) ? fontStyle : fontStyleAttr);
        }
        ta.recycle();
    }

    /**
     * Create TypeFace from path.
     *
     * @param context Context
     * @param font    path of font to load from assets folder
     * @return load TypeFace
     */
    private static Typeface createTypeFace(Context context, String font) {
        // Resolves inside assets/fonts, so a name such as x.ttf loads fonts/x.ttf. Throws when the
        // file is missing.
        return Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", font));
    }

    /**
     * Set textview font to {@link TextView#setTypeface(Typeface)}.
     *
     * @param context    Context
     * @param textView   textview
     * @param fontFamily font family to apply to TextView
     */
    public static void setTypeFace(Context context, TextView textView, int fontFamily) {
        setTypeFace(context, textView, context.getString(fontFamily));
    }

    /**
     * Set textview font to {@link TextView#setTypeface(Typeface)}.
     *
     * @param context    Context
     * @param textView   textview
     * @param fontFamily font family to apply to TextView
     */
    public static void setTypeFace(Context context, TextView textView, String fontFamily) {
        Typeface font = getTypeFace(context, fontFamily);
        if (textView != null && font != null) {
            textView.setTypeface(font);
        }
    }

    /**
     * Set textview font to {@link TextView#setTypeface(Typeface)}.
     *
     * @param context    Context
     * @param textView   textview
     * @param fontFamily font family
     * @param fontStyle  font family style eg "regular"
     */
    public static void setTypeFace(Context context, TextView textView, String fontFamily, String fontStyle) {
        Typeface font = getTypeFace(context, fontFamily, fontStyle);
        if (textView != null && font != null) {
            textView.setTypeface(font);
        }
    }

    /**
     * Based on a path fonts, get the font corresponding.
     *
     * @param context  Context
     * @param fontName name of the font
     * @return fontName font corresponding to path
     */
    private static Typeface getTypeFace(Context context, String fontName) {
        if (sFontsByFontName.containsKey(fontName)) {
            return sFontsByFontName.get(fontName);
        } else {
            try {
                Typeface font = createTypeFace(context, fontName);
                // Only successful loads are cached, so a missing font is retried on each call.
                sFontsByFontName.put(fontName, font);
                return font;
            } catch (Exception e) {
                // An unknown font falls back to the default family. If the default itself fails,
                // it falls back to Roboto.
                if (!fontName.equals(context.getString(R.string.default__fontFamily))) {
                    Log.e(TAG, "Unknown font: " + fontName);
                    return getTypeFace(context, context.getString(R.string.default__fontFamily));
                } else {
                    String fallbackName = context.getString(R.string.fontFamily__ROBOTO);
                    try {
                        Typeface fallbackFont = createTypeFace(context, fallbackName);
                        sFontsByFontName.put(fallbackName, fallbackFont);
                        return fallbackFont;
                    } catch (Exception fallbackError) {
                        Log.e(TAG, "Unknown font: " + fallbackName);
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Based on a path fonts, get the font corresponding.
     *
     * @param context    Context
     * @param fontFamily font family
     * @param fontStyle  font family style eg "regular"
     * @return font corresponding to @fontFamily and @fontStyle
     */
    private static Typeface getTypeFace(Context context, String fontFamily, String fontStyle) {
        // Fills the style map lazily on first use. If init finds no fonts, it runs again on every
        // call.
        if (MapUtils.isEmpty(sFontsByStyle)) {
            init(context);
        }
        if (TextUtils.isEmpty(fontStyle)) {
            fontStyle = context.getString(R.string.fontStyle__REGULAR);
        }

        if (sFontsByStyle.containsKey(fontFamily)) {
            Map<String, Typeface> fonts = sFontsByStyle.get(fontFamily);
            if (fonts.containsKey(fontStyle)) {
                return fonts.get(fontStyle);
            } else { // Fall back to the same style of the Roboto family.
                // Requires a Roboto family in the fonts array.
                fonts = sFontsByStyle.get(context.getString(R.string.fontFamily__ROBOTO));
                if (fonts.containsKey(fontStyle)) {
                    return fonts.get(fontStyle);
                }
            }
        }
        // An unknown family or style ends in the path-based lookup of the default font.
        return getTypeFace(context, context.getString(R.string.default__font));
    }
}
