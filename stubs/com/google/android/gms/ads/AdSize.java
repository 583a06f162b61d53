// Stand-in for Google Mobile Ads / Ad Manager, written for this project from its callers.
// It is not the vendor's code. No ad server is behind it: every load reports "no fill" to its
// listener, on the main thread, so the app runs its no-ad paths.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** Width in dp. */
    public int getWidth() {
        return mWidth;
    }

    /** Height in dp. */
    public int getHeight() {
        return mHeight;
    }
}
