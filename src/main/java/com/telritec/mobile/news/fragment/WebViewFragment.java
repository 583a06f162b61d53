/*
 * Hosts a single web page in a WebView, loaded from the URL and cookie passed through newInstance,
 * and shows load progress in a bar. When a cookie is given, loadWebView clears all cookies, then
 * sets that cookie plus "webview=1" on the URL's base domain, and loadPage loads the URL only once
 * both setCookie callbacks have fired. Once a page finishes, the Didomi consent script is run in
 * it. Link clicks are routed to the SSO flow, the maps app, the dialer or an email share. File
 * upload requests open a chooser offering a picker and, when possible, the camera, with the result
 * returned through onActivityResult.
 */
package com.telritec.mobile.news.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.core.net.MailTo;

import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.SharingIntentHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.widget.MailToWebViewClient;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.eventbus.FinishesActivityMessageEvent;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;

import io.didomi.sdk.Didomi;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class WebViewFragment extends Fragment {

    private static final String ARG__URL = "arg.url";
    private static final String ARG__COOKIE = "arg.cookie";
    private static final String ARG__HAS_SSO_COOKIE = "arg.has_sso_cookie";
    /**
     * Request code of the file chooser; onActivityResult hands a result to the page only for this
     * code, and only while a callback is pending.
     */
    public static final int REQUEST_CODE__INPUT_FILE = 1;
    /**
     * Request code used when asking for WRITE_EXTERNAL_STORAGE before a file chooser can be
     * opened.
     */
    private static final int REQUEST_CODE__WRITE = 2;

    /**
     * The WebView's pending upload callback; at most one is held, and it is cleared once answered
     * so a result is never delivered twice.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * A "file:" URI of the camera output file, returned to the page when the camera comes back
     * with no data intent.
     */
    private String mCameraPhotoPath;

    private String mUrl;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private boolean mIsWebViewAvailable;
    private String mCookie;
    private boolean mHasSSOCookie = false;

    /**
     * Set by the SSO and "webview=1" setCookie callbacks; loadPage waits until both are true.
     */
    private boolean mCallbackCookieSSO = false;
    private boolean mCallbackCookieWebview1 = false;

    public static WebViewFragment newInstance(String url, String cookie, boolean hasSsoCookie) {
        Bundle args = new Bundle();
        args.putString(ARG__URL, url);
        args.putString(ARG__COOKIE, cookie);
        args.putBoolean(ARG__HAS_SSO_COOKIE, hasSsoCookie);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        mUrl = (getArguments().getString(ARG__URL));
        mCookie = (getArguments().getString(ARG__COOKIE));
        mHasSSOCookie = getArguments().getBoolean(ARG__HAS_SSO_COOKIE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View itemView = APIUpgradeHelper.inflate(inflater, R.layout.fragment_webview, container);

        mWebView = (WebView) itemView.findViewById(R.id.webView);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        mIsWebViewAvailable = true;
        // Progress runs 0 to 100, matching the values WebChromeClient.onProgressChanged reports.
        mProgressBar.setMax(100);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new RosselWebChromeClient());
        mWebView.setWebViewClient(new RosselWebViewClient(getActivity()));

        // Init webView on first load.
        if (savedInstanceState == null) {
            // On recreation the page is not reloaded here; onViewStateRestored restores the
            // WebView's history from the saved bundle instead.
            loadWebView();
        }

        return itemView;
    }

    @Override
    public void onResume() {
        // Resumes the WebView's paused work along with the fragment; onPause pauses it again.
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The WebView object lives until onDestroy, but canGoBack and goBack check this flag so
        // they stop using it once the view hierarchy is gone.
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        if (requestCode == REQUEST_CODE__INPUT_FILE && mFilePathCallback != null) {

            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK) {

                // With EXTRA_OUTPUT set, the camera writes to the prepared file and may return no
                // data intent, so a null intent is taken to be a camera result.
                if (intent == null) {
                    if (null != mCameraPhotoPath) {
                        result = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        result = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is answered even on cancel (with null), because the WebView waits for
            // an answer before it will accept another upload request.
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
            return;

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back/forward list in the fragment's bundle; onViewStateRestored
        // reads it back.
        mWebView.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mWebView.restoreState(savedInstanceState);
    }

    private class RosselWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar reappears when a new load starts below 100 after a previous load hid it, and
            // it is hidden again on reaching 100.
            if (newProgress < 100 && View.GONE == mProgressBar.getVisibility()) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    getContext().checkCallingOrSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, REQUEST_CODE__WRITE);
                // The callback is not stored, so this upload request ends here; the page has to
                // ask again once the permission is granted.
                return false;
            }

            // Double check that we don't have any existing callbacks
            if (mFilePathCallback != null) {
                // Answers a callback that is still pending with null before it is replaced, so the
                // earlier request is not left waiting.
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is only offered when some app can handle ACTION_IMAGE_CAPTURE and the
            // output file could be created; otherwise takePictureIntent ends up null.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(WebViewActivity.TAG, "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    // The camera app gets the file through the app's FileProvider: a file URI handed
                    // to another app throws FileUriExposedException from Android 7.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            // The picker is the chooser's main intent, and the camera intent, when there is one,
            // is added as an extra initial choice.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/* video/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, REQUEST_CODE__INPUT_FILE);

            return true;
        }

        /**
         * Creates an empty file named "JPEG_" + yyyyMMdd_HHmmss + "_", with createTempFile adding
         * a unique part before ".jpg", so two calls in the same second still get different files.
         */
        private File createImageFile() throws IOException {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        }
    }

    private class RosselWebViewClient extends MailToWebViewClient {
        private Activity mActivity;

        RosselWebViewClient(Activity context) {
            super(context);
            mActivity = context;
        }

        /**
         * A failure from the SDK is printed and the page stays as it is.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // onReady runs its block once the SDK is ready, which may be after this page has
                // finished; the null check covers a fragment destroyed in the meantime.
                Didomi.getInstance().onReady(() -> {
                    if (mWebView == null) {
                        return;
                    }
                    String javaScriptCall = Didomi.getInstance().getJavaScriptForWebView();
                    mWebView.evaluateJavascript(javaScriptCall, value -> { });
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // With an SSO cookie, a "html/login" URL restarts loadWebView, which sets the cookies
            // again and reloads the original URL. Any URL whose host exactly equals the host of
            // the configured production base URL ends the flow: user services are refreshed, then
            // the hosting activity is asked to finish.
            if (mHasSSOCookie) {
                if (url.contains("html/login")) {
                    loadWebView();
                    return true;
                } else {
                    // Get host part of WS URL (without protocol)
                    String wsHost = Uri.parse(PreferencesManager.getPrefConfigBaseUrlProd(mActivity)).getHost();
                    // Get host part of browser URL
                    String browserHost = Uri.parse(url).getHost();
                    if (wsHost != null && wsHost.equals(browserHost)) {
                        // Call SSO WS to update user services
                        SSOManager.updateServices(mActivity, null,
                                result -> EventBus.getDefault().post(new FinishesActivityMessageEvent()));
                        return true;
                    }
                }
            }

            // A substring test, so any URL containing either text, even in its query, is handed to
            // an external viewer.
            if (url.contains("maps.google.com") || url.contains("google.com/maps")) {

                // If the url link is a google maps link, it opens google maps app instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;

            } else if (url.startsWith("tel:")) {

                // If the url link is a phone number, it opens the phone app.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;

            } else if (url.startsWith("mailto:")) {

                // The recipient, subject and body are taken from the mailto URL and passed on as a
                // single-address email share.
                MailTo mailTo = MailTo.parse(url);
                String emailAddress = mailTo.getTo();
                String subject = mailTo.getSubject();
                String body = mailTo.getBody();

                String[] to = {emailAddress};
                SharingIntentHelper.shareEmail(mActivity, to, subject, body);

                view.reload();
                return true;
            }

            // Returning false lets the WebView load every other URL itself.
            return false;
        }
    }

    /**
     * Does nothing when offline, or when the URL is empty or "0". It is public and is also called
     * again from the SSO login redirect.
     */
    public void loadWebView() {
        // Check if Network is available before updating the WebView
        if (AppHelper.isNetworkConnection(getActivity())) {

            mProgressBar.setProgress(0);

            if (!TextUtils.isEmpty(mUrl) && !mUrl.equals("0")) {

                if (!TextUtils.isEmpty(mCookie)) {

                    final String domain;
                    // Builds the cookie domain from the last two labels of the url's host
                    Uri url = Uri.parse(mUrl);
                    String host = url.getHost();
                    // Example: host "news.site.be" splits into three labels and gives ".site.be";
                    // a single-label host such as "localhost" gives ".localhost".
                    String[] domainArray = host.split("\\.");
                    if (domainArray.length >= 2) {
                        domain = String.format(".%s.%s",
                                domainArray[domainArray.length - 2],
                                domainArray[domainArray.length - 1]);
                    } else {
                        domain = String.format(".%s", host);
                    }

                    // The flags are reset before any cookie work so that callbacks from an earlier
                    // run cannot count toward this one.
                    mCallbackCookieSSO = false;
                    mCallbackCookieWebview1 = false;
                    mWebView.clearCache(true);

                    final CookieManager cookieManager = CookieManager.getInstance();
                    // Both cookies are set only after every existing cookie has been removed, so
                    // stale session cookies do not reach the page.
                    cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(final Boolean success) {

                            cookieManager.setAcceptCookie(true);
                            cookieManager.acceptCookie();
                            cookieManager.setCookie(domain, mCookie, new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean aBoolean) {
                                    mCallbackCookieSSO = true;
                                    // The two setCookie callbacks may come back in either order;
                                    // whichever arrives second finds both flags true and starts
                                    // the load.
                                    loadPage();
                                }
                            });

                            cookieManager.setCookie(domain, "webview=1", new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean aBoolean) {
                                    mCallbackCookieWebview1 = true;
                                    loadPage();
                                }
                            });
                        }
                    });

                    // Without an SSO cookie, the page is loaded directly with the Didomi consent script.
                } else {
                    loadPageWithDidomi();
                }
            }
        }
    }

    /**
     * Loads the page once both flags are set; an earlier call is a no-op.
     */
    private void loadPage() {
        if (mCallbackCookieSSO && mCallbackCookieWebview1) {
            loadPageWithDidomi();
        }
    }

    /**
     * The consent JavaScript is evaluated in the loaded page, once it has finished and the SDK
     * reports ready (see RosselWebViewClient.onPageFinished).
     */
    private void loadPageWithDidomi() {
        mWebView.loadUrl(mUrl);
    }

    public boolean canGoBack() {
        // False if the WebView is destroyed, its view is gone, or it has no history, so callers
        // can fall back to default back handling.
        return mWebView != null && mIsWebViewAvailable && mWebView.canGoBack();
    }

    public void goBack() {
        if (mWebView != null && mIsWebViewAvailable) {
            mWebView.goBack();
        }
    }
}
