// Stand-in for the Teads web-view helper, written for this project from its callers. It is not
// the vendor's code. No in-read ad is placed in the web view.
package tv.teads.webviewhelper;

/** Would keep an ad view in step with its slot in a web view; no ad view exists here. */
public class SyncWebViewTeadsAdView {
}
