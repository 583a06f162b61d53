/*
 * Builds one replica newspaper issue's pages and articles from its XML manifest as the base parser
 * reports each element's start and end by slash-separated path. A cahier element sets the folder
 * name that following pages inherit. A page element creates the current page, and its app and pdf
 * children fill in the image and PDF file names. Articles with a usable urlDPIJson load their
 * content from the extracted zip directory and collect coordinate rectangles. The current page and
 * article fields carry state from start to end events, so the events must arrive in document
 * order.
 */
package com.telritec.mobile.news.parser.replica;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.common.parser.AbstractXMLParser;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.entity.replica.REPArticle;
import com.telritec.mobile.news.entity.replica.REPCoordinate;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.entity.replica.REPPage;
import com.telritec.mobile.news.webservice.dataprovider.ReplicaDataProvider;

import java.io.File;
import java.util.Map;

public class REPNewspaperParser extends AbstractXMLParser<REPNewspaper> {

    /**
     * Passed to ReplicaDataProvider.getArticle when article content is loaded.
     */
    private Context mContext;
    private REPPage mCurrentPage = null;
    private REPArticle mCurrentArticle = null;
    private String mCurrentFolderName = null;
    /**
     * Folder holding the extracted issue; used to load article content and to check that each
     * page's PDF exists.
     */
    private File mZipDirectory = null;

    public REPNewspaperParser(Context context, REPNewspaper newspaper, File zipDirectory) {
        super(newspaper, true);
        mContext = context;
        mZipDirectory = zipDirectory;
    }

    @Override
    protected void startElement(String elementPath, Map<String, String> attributesMap) {
        if ("/journal/cahier".equals(elementPath)) {
            // Stays set for every page until the next cahier element replaces it.
            mCurrentFolderName = attributesMap.get("name");
        } else if ("/journal/cahier/page".equals(elementPath)) {
            mCurrentPage = new REPPage();
            mCurrentPage.setId(attributesMap.get("id"));
            mCurrentPage.setEditionName(attributesMap.get("edition_name"));
            mCurrentPage.setFolderName(mCurrentFolderName);
            mCurrentPage.setPageNumber(attributesMap.get("page"));
            // Integer.valueOf throws NumberFormatException when page_absolute_index is missing or
            // not numeric.
            mCurrentPage.setAbsoluteIndex(Integer.valueOf(attributesMap.get("page_absolute_index")));
            // Each page copies lExtRef and id from the newspaper model given to the constructor,
            // so it can be tied back to its issue.
            mCurrentPage.setLExtRef(model.getLExtRef());
            mCurrentPage.setNewspaperId(model.getId());
        } else if ("/journal/cahier/page/app".equals(elementPath)) {
            mCurrentPage.setJpgFileName(StringUtils.getLastBitFromUrl(attributesMap.get("url")));
        } else if ("/journal/cahier/page/pdf".equals(elementPath)) {
            mCurrentPage.setPdfFileName(StringUtils.getLastBitFromUrl(attributesMap.get("url")));
        } else if ("/journal/cahier/page/articles/article".equals(elementPath) && attributesMap.containsKey("urlDPIJson") && !TextUtils.isEmpty(attributesMap.get("urlDPIJson").trim())) {
            mCurrentArticle = new REPArticle();
            // The content file name is the part of the URL returned by getLastBitFromUrl, resolved
            // against the zip directory.
            mCurrentArticle.setArticle(ReplicaDataProvider.getArticle(mContext, mZipDirectory, StringUtils.getLastBitFromUrl(attributesMap.get("urlDPIJson"))));
        } else if ("/journal/cahier/page/articles/article/coords/coord".equals(elementPath)) {
            final String x1 = attributesMap.get("x1");
            final String x2 = attributesMap.get("x2");
            final String y1 = attributesMap.get("y1");
            final String y2 = attributesMap.get("y2");
            // A rectangle is kept only when all four corners are non-empty; Float.valueOf still
            // throws on a non-numeric value.
            if (mCurrentArticle != null && !TextUtils.isEmpty(x1) && !TextUtils.isEmpty(x2) && !TextUtils.isEmpty(y1) && !TextUtils.isEmpty(y2)) {
                final REPCoordinate coordinate = new REPCoordinate();
                coordinate.setX1(Float.valueOf(x1));
                coordinate.setY1(Float.valueOf(y1));
                coordinate.setX2(Float.valueOf(x2));
                coordinate.setY2(Float.valueOf(y2));
                mCurrentArticle.addCoordinate(coordinate);
            }
        }
    }

    @Override
    protected void endElement(String elementPath, final String value) {
        if ("/journal/cahier/page".equals(elementPath)) {
            // A page is added to the model only when its PDF name is set and that file exists in
            // the zip directory; otherwise it is dropped with its articles.
            if (!TextUtils.isEmpty(mCurrentPage.getPdfFileName()) && new File(mZipDirectory, mCurrentPage.getPdfFileName()).exists()) {
                model.addPage(mCurrentPage);
            }
            mCurrentPage = null;
        } else if ("/journal/cahier/page/articles/article".equals(elementPath)) {
            mCurrentPage.addArticle(mCurrentArticle);
            mCurrentArticle = null;
        }
    }
}
