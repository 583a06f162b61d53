/*
 * Groups the newspapers listed in a catalogue XML by edition id as the base parser reports element
 * paths. A date element sets the issue date used by every edition and supplement read after it,
 * until the next date element. Each edition element starts a new newspaper, supplement elements
 * that follow are attached to it, and at the edition's end it is appended to the list for its
 * edition id. One helper sets the attributes shared by both kinds. Local file paths are filled in
 * only when the downloads directory could be resolved in the constructor.
 */
package com.telritec.mobile.news.parser.replica;

import android.content.Context;

import com.telritec.mobile.common.exception.ExternalStorageUnmountedException;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.parser.AbstractXMLParser;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class REPNewspapersParser extends AbstractXMLParser<HashMap<String, List<REPNewspaper>>> {

    private static final String TAG = REPNewspapersParser.class.getSimpleName();
    private REPNewspaper mCurrentNewspaper = null;
    /**
     * Null when external storage was unmounted at construction; local paths are then left unset.
     */
    private String mDownloadDirectoryAbsolutePath = null;
    /**
     * Shared by all editions and supplements until the next date element; null if none has been
     * read yet.
     */
    private Date mCurrentDate;
    private Context mContext;
    private Locale mLocale;

    public REPNewspapersParser(Context context) {
        super(new HashMap<String, List<REPNewspaper>>(), false);
        mContext = context;
        mLocale = AppConfigurator.getLocale();
        try {
            mDownloadDirectoryAbsolutePath = AppHelper.getDownloadsDirectory(mContext).getAbsolutePath();
        } catch (ExternalStorageUnmountedException e) {
            // The exception is reported but not rethrown, so parsing still goes ahead without
            // local paths.
            ExceptionHelper.handleException(TAG, e, false);
        }
    }

    @Override
    protected void startElement(String elementPath, Map<String, String> attributesMap) {
        try {
            if ("date".equals(elementPath)) {
                // The value must be eight digits in year, month, day order; on a ParseException
                // the assignment is skipped and the previous date stays in use.
                mCurrentDate = new SimpleDateFormat("yyyyMMdd", mLocale).parse(attributesMap.get("value"));
            } else if ("edition".equals(elementPath)) {
                mCurrentNewspaper = new REPNewspaper();
                setCommonAttributes(attributesMap, mCurrentNewspaper);
                // An edition's id comes from lRegroup, while zone becomes its purchase id;
                // supplements below use zone as their edition id instead.
                mCurrentNewspaper.setEditionId(attributesMap.get("lRegroup"));
                mCurrentNewspaper.setEditionName(attributesMap.get("lName"));
                mCurrentNewspaper.setPurchaseId(attributesMap.get("zone"));
                mCurrentNewspaper.setIsSupplement(false);
            } else if ("supplement".equals(elementPath)) {
                REPNewspaper supplement = new REPNewspaper();
                setCommonAttributes(attributesMap, supplement);
                supplement.setEditionId(attributesMap.get("zone"));
                // A supplement reuses the name of the edition it follows, so it must appear after
                // an edition start in the XML.
                supplement.setEditionName(mCurrentNewspaper.getEditionName());
                supplement.setSupplementId(attributesMap.get("product"));
                supplement.setSupplementName(attributesMap.get("name"));
                supplement.setIsSupplement(true);
                mCurrentNewspaper.addSupplement(supplement);
            }
        } catch (ParseException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    @Override
    protected void endElement(String elementPath, final String value) {
        if ("edition".equals(elementPath)) {
            // The list for an edition id is created on first use, so several editions sharing an
            // id end up in one list in document order.
            if (!model.containsKey(mCurrentNewspaper.getEditionId())) {
                model.put(mCurrentNewspaper.getEditionId(), new ArrayList<REPNewspaper>());
            }
            model.get(mCurrentNewspaper.getEditionId()).add(mCurrentNewspaper);
        }
    }

    private void setCommonAttributes(Map<String, String> attributesMap, REPNewspaper newspaper) {
        newspaper.setDate(mCurrentDate);
        newspaper.setId(attributesMap.get("extRef"));
        newspaper.setLExtRef(attributesMap.get("lExtRef"));
        // Thumbnail URLs get their "_lis.jpg" suffix swapped for "_app.jpg", so "a_lis.jpg"
        // becomes "a_app.jpg"; a missing attribute gives an empty string.
        newspaper.setThumbnaiFulllUrl(attributesMap.get("urlThumb") != null ? attributesMap.get("urlThumb").replace("_lis.jpg", "_app.jpg") : "");
        newspaper.setThumbnailHalfUrl(attributesMap.get("urlIphoneThumb") != null ? attributesMap.get("urlIphoneThumb").replace("_lis.jpg", "_app.jpg") : "");
        newspaper.setFullPdfUrl(attributesMap.get("urlFullPdf"));
        newspaper.setZipUrl(attributesMap.get("urlZip"));
        newspaper.setZipSize(attributesMap.containsKey("sizeZip") ? attributesMap.get("sizeZip") : null);
        // Access is granted only when the value equals "true", ignoring case; absent or any other
        // value means no access.
        newspaper.setHasAccess(attributesMap.get("access") != null && "true".equalsIgnoreCase(attributesMap.get("access")));

        if (mDownloadDirectoryAbsolutePath != null) {
            // With downloads directory /d and id 42 this gives /d/42.pdf and /d/42.zip, and the
            // unzipped folder is 42 under the app's internal files directory.
            newspaper.setFullPdfAbsolutePath(String.format(mLocale, "%s/%s.pdf", mDownloadDirectoryAbsolutePath, newspaper.getId()));
            newspaper.setZipAbsolutePath(String.format(mLocale, "%s/%s.zip", mDownloadDirectoryAbsolutePath, newspaper.getId()));
            newspaper.setUnzippedFilesFolderAbsolutePath(String.format(mLocale, "%s/%s", mContext.getFilesDir(), newspaper.getId()));
        }
    }
}
