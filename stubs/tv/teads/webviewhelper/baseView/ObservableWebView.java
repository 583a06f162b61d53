// Stand-in for the Teads web-view helper, written for this project from its callers. It is not
// the vendor's code. No in-read ad is placed in the web view.
package tv.teads.webviewhelper.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Web view that an ad helper can follow; here a plain web view. */
public class ObservableWebView extends WebView {

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
