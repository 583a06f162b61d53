/*
 * Static helpers that read device and app state: the app locale, network connectivity, form-factor
 * flags and external-storage availability. The locale and the downloads directory are each
 * resolved once and kept in static fields, so later calls return the cached value whatever context
 * is passed. Form-factor checks only read boolean resources that the resource system selects for
 * the current configuration. Resolving the downloads directory first checks that external storage
 * is mounted writable, then asks the context for its app-specific downloads folder.
 */
package com.telritec.mobile.common.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telritec.mobile.common.exception.ExternalStorageUnmountedException;
import com.telritec.mobile.utils.R;

import java.io.File;
import java.util.Locale;

@SuppressWarnings("specialannotations")
public class AppHelper {

    /* -----------------------------------------------------
        Common
    ----------------------------------------------------- */

    private static Locale sLocale;

    /**
     * Recognised values of the configured locale resource; any other value falls back to French
     * (Belgium).
     */
    private static final String fr_BE = "fr_BE";
    private static final String nl_BE = "nl_BE";
    private static final String de_BE = "de_BE";
    private static final String fr_FR = "fr_FR";

    /**
     * Returns the cached locale once it is set; otherwise the first call with a non-null context
     * maps the configured string, e.g. "nl_BE" gives Locale("nl", "BE") and "fr_FR" gives
     * Locale.FRANCE.
     */
    public static Locale getLocale(@Nullable Context context) {

        if (sLocale != null) {
            return sLocale;
        }

        // Nothing is cached on this path, so a later call that passes a context still reads the
        // resource.
        if (context == null) {
            return Locale.getDefault();
        }

        String localeFromResources =
                context.getResources().getString(R.string.conf__general__language__locale);

        if (fr_BE.equals(localeFromResources)) {
            sLocale = new Locale("fr", "BE");
        } else if (nl_BE.equals(localeFromResources)) {
            sLocale = new Locale("nl", "BE");
        } else if (de_BE.equals(localeFromResources)) {
            sLocale = new Locale("de", "BE");
        } else if (fr_FR.equals(localeFromResources)) {
            sLocale = Locale.FRANCE;
        } else {
            sLocale = new Locale("fr", "BE");
        }

        return sLocale;
    }


    /**
     * Allow to know if the device has access to a internet connection.
     *
     * @return false or true
     */
    public static boolean isNetworkConnection(@NonNull Context context) {
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();

        // Scans every network the connectivity service reports and returns true if any Wi-Fi or
        // mobile network is connected; other network types are not counted.
        boolean isWifi = false;
        boolean isMobile = false;
        for (NetworkInfo info : networkInfos) {
            // Type names are compared case-insensitively.
            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                if (info.isConnected()) {
                    isWifi = true;
                }
            }
            if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info.isConnected()) {
                    isMobile = true;
                }
            }
        }
        return isWifi || isMobile;
    }


    /* -----------------------------------------------------
        Device
    ----------------------------------------------------- */

    /**
     * Allow to know if it's a portrait device.
     *
     * @param context is the current context.
     * @return false or true
     */
    public static boolean isPortrait(@NonNull Context context) {
        // Both orientation checks read the same is_landscape resource, so they always return
        // opposite values.
        return !context.getResources().getBoolean(R.bool.is_landscape);
    }

    /**
     * Allow to know if it's a landscape device.
     *
     * @param context is the current context.
     * @return false or true
     */
    public static boolean isLandscape(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.is_landscape);
    }

    /**
     * Allow to know if it's a smartphone device.
     *
     * @param context is the current context.
     * @return false or true
     */
    public static boolean isSmartphone(@NonNull Context context) {
        // Smartphone simply means the is_tablet resource is false.
        return !context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean isTablet(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * The size-specific tablet flags are separate resources and are not combined with is_tablet
     * here.
     */
    public static boolean isTabletSmall(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet_small);
    }

    public static boolean isTabletLarge(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet_large);
    }

    public static boolean isTabletXLarge(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet_xlarge);
    }

    /* -----------------------------------------------------
        Storage
    ----------------------------------------------------- */

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Writable only when the state is exactly MEDIA_MOUNTED.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Readable also accepts a read-only mount.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY
                .equals(state);
    }

    /**
     * Cached downloads directory; it stays null until a resolution succeeds.
     */
    private static File sDownloadsDirectory = null;

    /**
     * Throws in two cases: storage is not mounted writable, or getExternalFilesDir returns null.
     */
    private static File initDownloadsDirectoryAbsolutePath(@NonNull Context context) throws ExternalStorageUnmountedException {

        if (!isExternalStorageWritable()) {
            throw new ExternalStorageUnmountedException();
        }
        File downloadsDirectory = new ContextWrapper(context)
                .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadsDirectory == null) {
            throw new ExternalStorageUnmountedException();
        }
        return downloadsDirectory;
    }

    @Nullable
    public static File getDownloadsDirectory(@NonNull Context context) throws ExternalStorageUnmountedException {

        // A failure leaves the cache null, so the next call tries again; the caught exception is
        // replaced by a new instance of the same type.
        if (sDownloadsDirectory == null) {
            try {
                sDownloadsDirectory = initDownloadsDirectoryAbsolutePath(context);
            } catch (ExternalStorageUnmountedException e) {
                throw new ExternalStorageUnmountedException();
            }
        }
        // Once cached, this directory is returned without checking the storage state again.
        return sDownloadsDirectory;
    }
}
