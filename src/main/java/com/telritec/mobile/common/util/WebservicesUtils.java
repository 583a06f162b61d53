package com.telritec.mobile.common.util;

import android.content.Context;
import android.net.Uri;

import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.common.exception.WebserviceException;
import com.telritec.mobile.common.helper.ExceptionHelper;
import com.telritec.mobile.common.interfaces.IParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Utility class to retrieve data from a remote webservice (GET/POST) or a local file (GET)
 *
 */
public class WebservicesUtils {

    private final static String TAG = WebservicesUtils.class.getSimpleName();

    /**
     * Open the {@code inputstream} and load the content in a document.
     * @param is The inputstream
     * @param parser The IParser to use
     * @throws IOException
     */
	public static <T> T parse(InputStream is, IParser<T> parser) throws IOException {
        // The flag is the same one downloadAndParse passes as showErrorOnError, fixed to true
        // here.
        parser.parse(is, true);
        return  parser.getResult();
    }

    /**
     * Open the {@code file} and load the content in a document.
     * @param filename the name of the file
     * @throws IOException
     * @throws WebserviceException
     */
	public static <T> T loadFileAndParse(String filename, IParser<T> parser) throws IOException, WebserviceException {
		try {
			// A null or missing filename gives WebserviceException, not FileNotFoundException.
			if (filename != null && new File(filename).exists()) {
				BufferedInputStream is = new BufferedInputStream(new FileInputStream(filename));
				try {
					parser.parse(is, true);
					return parser.getResult();
				} finally {
					FileUtils.closeBufferInputStream(is);
				}
			}
		} catch (IOException e) {
			// Read or parse failures are logged here and reach the caller as WebserviceException.
			ExceptionHelper.handleException(TAG, e);
		}
		throw new WebserviceException();
	}

	/**
	 * A null params map sends a GET, any other map a POST. Request and parse failures both end in
	 * WebserviceException. They are logged only when showErrorOnError is set.
	 */
	private static<T> T downloadAndParseWithPostParams(Context context, Uri uri, Map<String, String> params, IParser<T> parser, boolean showErrorOnError) throws WebserviceException {
		BufferedInputStream is = null;
		try {
			if (params == null) {
				is = new BufferedInputStream(HttpUtils.get(context, uri, false).getInputStream());
			} else {
				is = new BufferedInputStream(HttpUtils.post(context, uri, params, false).getInputStream());
			}

            // The parser must read all it needs from is during parse, because the finally block
            // closes the stream before the caller sees the result.
            parser.parse(is, showErrorOnError);
            return parser.getResult();
		} catch (IOException | HttpRequestException e) {
			if (showErrorOnError) {
				ExceptionHelper.handleException(TAG, e);
			}
		} finally {
			FileUtils.closeBufferInputStream(is);
		}
		// Reached only after a caught failure, because a successful parse has already returned.
		throw new WebserviceException();
	}


    /**
     * Download data from the uri and load the content in a document.
     */
	public static <T> T downloadAndParse(Context context, Uri uri, IParser<T> parser) throws WebserviceException {
		// Errors are reported by default.
		return downloadAndParse(context, uri, parser, true);
	}

    /**
     * Download data from the uri and load the content in a document.
     */
	public static <T> T downloadAndParse(Context context, Uri uri, IParser<T> parser, boolean showErrorOnError) throws WebserviceException {
		// Passing null params selects a GET.
		return downloadAndParseWithPostParams(context, uri, null, parser, showErrorOnError);
	}




}
