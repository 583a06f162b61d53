// Stand-in for the support library's vector drawable (com.android.support:support-vector-drawable,
// not served here), written for this project from its callers in the support appcompat code that
// material-dialogs uses. It is not the library's code: it wraps the platform vector drawable.
package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** A vector drawable inflated by the platform. */
public class VectorDrawableCompat extends DrawableWrapper {

    VectorDrawableCompat(Drawable drawable) {
        super(drawable);
    }

    public static VectorDrawableCompat createFromXmlInner(Resources r, XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws XmlPullParserException, IOException {
        return new VectorDrawableCompat(Drawable.createFromXmlInner(r, parser, attrs, theme));
    }
}
