/*
 * Static helpers for common file and stream tasks: writing and reading whole files, copying
 * streams and files, decoding streams to strings, deleting directory trees, joining a reader's
 * lines, and closing streams quietly. Some methods report I/O errors through ExceptionHelper and
 * carry on, returning null or nothing, while others throw them, so each signature shows which
 * applies. Apart from readBuffer and the close helpers, methods taking a stream leave it open for
 * the caller.
 */
package com.telritec.mobile.common.util;

import com.telritec.mobile.common.helper.ExceptionHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.commons.io.IOUtils;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();
    //*********************************************************************
    //          CONSTANTS
    //*********************************************************************

    private static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Buffer length used by copyStream when no size is given.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8192;


    //==============================================
    //          READ AND WRITE
    //==============================================

    public static void writeToFile(final File file, final String value) {
        FileWriter fw = null;

        try {
            // FileWriter replaces any existing content and encodes with the platform default
            // charset, not DEFAULT_ENCODING.
            fw = new FileWriter(file);
            fw.write(value);
        } catch (IOException e) {
            // The failure is not rethrown, so a caller cannot tell from this method that the file
            // was not written.
            ExceptionHelper.handleException(TAG, e, String.format("Error writing file %s", file.getName()));
        } finally {
            // fw is null when the constructor failed, e.g. because the parent directory does not
            // exist, so there is nothing to close.
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    ExceptionHelper.handleException(TAG, e, "Cannot close FileWriter");
                }
            }
        }
    }

    public static String readFile(File file) throws Exception{
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // Without a charset argument, IOUtils decodes with the platform default charset.
            // Try-with-resources closes the stream even if reading throws.
            return IOUtils.toString(inputStream);
        }
    }

    //==============================================
    //          COPY
    //==============================================

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copyStream(in, out, DEFAULT_BUFFER_SIZE);
    }

    public static void copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
        // bufferSize must be positive: with a zero-length buffer, read returns 0 rather than -1,
        // so the loop would not end.
        byte[] buffer = new byte[bufferSize];
        int ret;
        while( (ret = in.read(buffer)) != -1) {
            // Only the ret bytes actually read are written, because the tail of the buffer can
            // hold stale data from earlier reads.
            out.write(buffer, 0, ret);
        }
    }

    //==============================================
    //          CONVERT
    //==============================================

    public static String convertStreamToString(InputStream inputStream) throws IOException {
        return convertStreamToString(inputStream, DEFAULT_ENCODING);
    }

    public static String convertStreamToString(InputStream inputStream, String encoding) throws IOException {
        // A null encoding falls back to UTF-8; an unknown encoding name throws
        // UnsupportedEncodingException.
        InputStreamReader is = new InputStreamReader(inputStream, encoding == null ? DEFAULT_ENCODING : encoding);
        int numCharsRead;
        StringBuilder sb = new StringBuilder();
        char[] charArray = new char[4096];
        // Reads 4096 chars at a time until end of stream. The reader is not closed, which leaves
        // inputStream open.
        while ((numCharsRead = is.read(charArray)) != -1) {
            sb.append(charArray,0,numCharsRead);
        }
        return sb.toString();
    }
    /**
     * Decodes inputStream as UTF-8 and returns the text, while also writing the same characters,
     * re-encoded as UTF-8, to outputStream.
     */
    public static String convertStreamToString(InputStream inputStream, OutputStream outputStream) throws IOException {
        InputStreamReader is = new InputStreamReader(inputStream, DEFAULT_ENCODING);
        int numCharsRead;
        StringBuilder sb = new StringBuilder();
        Writer osw = new OutputStreamWriter(outputStream, "UTF-8");
        char[] charArray = new char[4096];
        while ((numCharsRead = is.read(charArray)) != -1) {
            sb.append(charArray,0,numCharsRead);
            osw.write(charArray,0,numCharsRead);
        }

        // The flush pushes buffered characters through to outputStream. The stream is not closed,
        // so the caller can keep writing to it.
        osw.flush();
        return sb.toString();
    }

    //==============================================
    //          FILE
    //==============================================

    public static void copy(File src, File dst) throws IOException {
        // FileOutputStream creates dst or truncates it. Both streams close automatically, out
        // first, even if copying fails.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    public static boolean deleteDirectory(File path) {
        // A path that does not exist skips straight to the final delete, which then returns false.
        if (path.exists()) {
            File[] files = path.listFiles();
            // listFiles gives null for a regular file or on an I/O error; this branch then only
            // tries to delete the path itself and reports whether that worked.
            if (files == null) {
                return path.delete();
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recurses depth-first, so each subdirectory is emptied before its own delete.
                    // Failures of individual children are ignored here.
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        // Deletes the now-empty directory. It returns false if any child could not be removed,
        // since a non-empty directory cannot be deleted.
        return (path.delete());
    }

    //==============================================
    //          BUFFER
    //==============================================

    public static String readBuffer(BufferedReader reader) {
        boolean iterate = true;
        StringBuilder stringBuilder = new StringBuilder();
        String line;

        if (reader == null) {
            return null;
        }

        try {
            while (iterate) {
                line = reader.readLine();
                if (line != null) {
                    // readLine strips line terminators, so lines are joined with nothing between
                    // them: "a\nb" becomes "ab".
                    stringBuilder.append(line);
                } else {
                    iterate = false;
                }
            }
            // No content at all, or only empty lines, gives null rather than "".
            return stringBuilder.toString().isEmpty() ? null : stringBuilder.toString();
        } catch (IOException e) {
            ExceptionHelper.handleException(TAG, e);
            return null;
        } finally {
            // Runs on every path, so the reader is closed even on success and cannot be read
            // again.
            closeBufferReader(reader);
        }
    }

    //==============================================
    //          CLOSE
    //==============================================

    public static void closeBufferInputStream(BufferedInputStream bis) {
        // A null stream is ignored, and a close failure is handled here rather than thrown; the
        // other close helpers below work the same way.
        if (bis != null) {
            try {
                bis.close();
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e, "Cannot close BufferedInputStream");
            }
        }
    }

    public static void closeFileInputStream(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e, "Cannot close FileInputStream");
            }
        }
    }

    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e, "Cannot close OutputStream");
            }
        }
    }

    public static void closeBufferReader(BufferedReader br) {
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e, "Cannot close BufferedReader");
            }
        }
    }
}
