package com.telritec.mobile.common.util;

import com.telritec.mobile.common.helper.ExceptionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extraction errors go to ExceptionHelper and are rethrown, so a directory is returned only when
 * the extraction ended without error.
 */
public class ZipUtils {

    private final static String TAG = ZipUtils.class.getSimpleName();

    /**
     * Unzip a file to a specific destination and return the path to the newly created directory
     */
    public static File unzip(String file, String destination, boolean createSubDirectory, boolean forceUnzip) throws IOException {
        return unzip(new File(file), new File(destination), createSubDirectory, forceUnzip);
    }

    /**
     * Unzip a file to a specific destination and return the path to the newly created directory
     */
    public static File unzip(String file, File destination, boolean createSubDirectory, boolean forceUnzip) throws IOException {
        return unzip(new File(file), destination, createSubDirectory, forceUnzip);
    }

    /**
     * Unzip a file to a specific destination and return the path to the newly created directory
     */
    public static File unzip(File file, String destination, boolean createSubDirectory, boolean forceUnzip) throws IOException {
        return unzip(file, new File(destination), createSubDirectory, forceUnzip);
    }

    /**
     * Unzip a file to a specific destination and return the path to the newly created directory
     */
    public static File unzip(File zipFile, File destination, boolean createSubDirectory, boolean forceUnzip) throws IOException {
        if (!zipFile.exists()) {
            throw new FileNotFoundException("The file " + zipFile.getAbsolutePath() + " doesn't exist.");
        }

        // The subfolder takes the archive's full name, extension included, e.g. "data.zip" under
        // "/out" gives "/out/data.zip".
        final File dest = createSubDirectory ? new File(destination, zipFile.getName()) : destination;

        // An existing dest is returned as is, without comparing contents, unless forceUnzip is
        // set.
        if (forceUnzip || !dest.exists()) {
            unzip(zipFile, dest);
        }

        return dest;
    }

    /**
     * Unzip all the files in the source file to the destination file.
     */
    private static void unzip(File _zipFile, File _targetLocation) throws IOException {
        try {
            _dirChecker(_targetLocation);

            try (ZipFile zip = new ZipFile(_zipFile)) {
            // The trailing separator makes the prefix test exact. "/out/" does not match
            // "/out2/x", while a bare "/out" would.
            String targetPath = _targetLocation.getCanonicalPath() + File.separator;

            /**
             * Loop through zipfile entries
             */
            for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry zipEntry = (ZipEntry) e.nextElement();
                if (zipEntry.isDirectory()) {
		            /**
		             * This handles directory
		             */
                    _dirChecker(_targetLocation, zipEntry.getName());
                } else {
		            /**
		             * This handles file, this is the file we want
		             */
                    File f = new File(_targetLocation, zipEntry.getName());

                    // Skip entries that would be written outside the target directory
                    if (!f.getCanonicalPath().startsWith(targetPath)) {
                        continue;
                    }

		            /**
		             * Needed for handling extraction
		             */
                    _dirChecker(f.getParentFile());
                    f.createNewFile();

                    // The parent folder is made above when no earlier directory entry made it.
                    try (OutputStream o = new FileOutputStream(f);
                         InputStream is = zip.getInputStream(zipEntry)) {
                    byte[] buffer = new byte[4096];

		            /**
		             * Use a buffer to read faster in one go
		             */
                    int length = 0;

                    // read returns -1 at the end. Only length bytes are written, since the last
                    // chunk is usually shorter than 4096.
                    while ((length = is.read(buffer)) != -1) {
                        o.write(buffer, 0, length);
                    }

                    }
                }

            }

            }

        } catch (Exception e) {
            // Any failure, including an unreadable archive, stops the loop at that entry and
            // reaches the caller as an IOException.
            ExceptionHelper.handleException(TAG, e);
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    private static void _dirChecker(File _targetLocation, String dir) {
        File f = new File(_targetLocation, dir);
        _dirChecker(f);
    }

    /**
     * mkdirs also creates missing parents. Its result is ignored.
     */
    private static void _dirChecker(File f) {

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
