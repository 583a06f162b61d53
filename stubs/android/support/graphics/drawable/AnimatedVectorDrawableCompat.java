// Stand-in for the support library's animated vector drawable (com.android.support:animated-vector-drawable,
// not served here), written for this project from its callers in the support appcompat code that
// material-dialogs uses. It is not the library's code: it wraps the platform animated vector drawable.
package android.support.graphics.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** An animated vector drawable inflated and run by the platform. */
public class AnimatedVectorDrawableCompat extends DrawableWrapper implements Animatable {

    AnimatedVectorDrawableCompat(Drawable drawable) {
        super(drawable);
    }

    public static AnimatedVectorDrawableCompat createFromXmlInner(Context context, Resources r, XmlPullParser parser,
            AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
        return new AnimatedVectorDrawableCompat(Drawable.createFromXmlInner(r, parser, attrs, theme));
    }

    @Override
    public void start() {
        ((Animatable) getDrawable()).start();
    }

    @Override
    public void stop() {
        ((Animatable) getDrawable()).stop();
    }

    @Override
    public boolean isRunning() {
        return ((Animatable) getDrawable()).isRunning();
    }
}
