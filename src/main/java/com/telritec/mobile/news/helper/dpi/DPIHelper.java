package com.telritec.mobile.news.helper.dpi;

import android.app.Activity;

import com.telritec.mobile.news.helper.util.ExceptionHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Every extractor returns one capture group of the first match, or null for a null or empty url,
 * no match, or a regex error.
 */
public class DPIHelper {

    private static String TAG = DPIHelper.class.getSimpleName();

    /**
     * Extract the node if from a url.
     * @param url : given url
     * @return node id if find else null.
     */
    public static String extractNodeId( final String url ) {
        // Needs at least two digits right before "/article/", e.g. "/12345/article/" gives
        // "12345", and "/id12345/article/" works too.
        return extractWithRegex( url, "(?:\\/id|\\/)(\\d{2,})\\/article\\/");
    }

    /**
     * Extract the slice of a section from it short url.
     * Use to find widget to instantiate.
     * @param url given url
     * @return slice of the section if find else null.
     */
    public static String extractSectionDestination ( final String url ) {
        // "\d*" allows no digits. "section/12/sport?x" gives "sport".
        return extractWithRegex( url, "section\\/\\d*\\/([^\\/\\.\\s\\?]*)(?:[\\/\\.\\s\\?]|$)");
    }
    /**
     * Extract the params of an url.
     * @param url given url
     * @return params of the url if find else null.
     */
    public static String extractUrlParams(final String url ) {
        // Everything after the first "?", without the "?" itself.
        return extractWithRegex( url, "\\?(.*$)");
    }

    /**
     * Extract the node if from a url.
     * @param url : given url
     * @return node id if find else null.
     */
    public static String extractNodeIdReversed( final String url ) {
        // The segment after "/article/" up to "/", "?" or whitespace. It may be empty.
        return extractWithRegex( url, "\\/article\\/([^\\/\\?\\s]*)");
    }

    /**
     * Extract the node if from a url.
     * @param url : given url
     * @return node id if find else null.
     */
    public static String extractNodeIdFromSearch( final String url ) {
        // The whole string must be "#" followed by digits. A lone "#" gives "", not null.
        return extractWithRegex( url, "^#([0-9]*)$");
    }

    /**
     * Extract the section id from an url.
     * @param url : given url
     * @return section if if find else null.
     */
    public static String extractSectionId( final String url ) {
        // "\d*" can match nothing, so "//sections/" returns "" and the fallback below is skipped,
        // because only null triggers it.
        String sectionID = extractWithRegex( url, "/(\\d*)/sections/");

        if( sectionID == null ) {
            sectionID = extractWithRegex( url, "section/(\\d*)");
        }

        return sectionID;
    }

    /**
     * Extract the archive (DAM) id from an url.
     * @param url : given url
     * @return archive id if find else null.
     */
    public static String extractDamId(final String url) {
        return extractWithRegex(url, "\\/archive\\/([^\\/\\?\\s]*)" );
    }

    /**
     * Extract the section id from an url.
     * @param url : given url
     * @return taxonomy or section if  find else null.
     */
    public static String extractSectionOrTaxonomyId(final String url) {
        // "api/section/foo/42.json" gives "42". The id must be followed by "/" or ".".
        return extractWithRegex(url, "api\\/(?>taxonomy|section)\\/\\S[^\\/]*\\/(\\d*)(?>\\/|\\.)" );
    }

    /**
     * Extract the newspaper id from an url.
     * @param url : given url
     * @return newspaper id if found, else null
     */
    public static String extractNewspaperId(final String url) {
        // Takes the text after the last comma before the first "|", e.g. "x,y,z|w" gives "z".
        return extractWithRegex( url, ",([^,]*)\\|");
    }

    /**
     * Extract the Digiteka url in html content
     * @param context : unused
     * @param url : given url to find
     * @return digiteka url if found, else return null
     */
    public static String extractUrlDigiteka(final Activity context, final String url) {
        // Returns group 4, "zone/" plus a single digit, e.g. "zone/3". The context parameter is
        // not read.
        return extractWithRegex( url, "(src=\\\")(https:\\/\\/www\\.ultimedia\\.com)(.*\\/)(zone\\/\\d)([^\"?]*)([^\"]*)",  4);
    }

    /**
     * Extract info from the given url.
     * By default group  used is 1.
     * @param url : given url
     * @param regex : regex string to execute.
     * @return string matching the first regex group. Null if no match found.
     */
    private static String extractWithRegex(final String url, String regex) {
        return extractWithRegex( url, regex, 1 );
    }

    /**
     * Extract info from the given url.
     * @param url : given url
     * @param regex : regex string to execute.
     * @param group to return
     * @return string matching the given regex group. Null if no match found.
     */
    private static String extractWithRegex(final String url, String regex, int group) {

        //If the given url is not valid, return null.
        if(!StringUtils.isEmpty(url)){
            // The pattern is compiled on every call. An invalid regex or group index is reported
            // and yields null instead of throwing.
            try {
                // Call regex on given url and return null match is not found.
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);

                if (matcher.find()) {
                    return matcher.group(group);
                }
            } catch (Exception e) {
                ExceptionHelper.handleException(TAG, e, true);
            }
        }

        return null;
    }

}
