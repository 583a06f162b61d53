/*
 * Displays one replica newspaper page. The page's PDF is opened from the unzip directory with the
 * Radaee Document class and handed to a PDFLayoutCustomNew. Taps on the layout are turned into
 * page-relative coordinates to find the article under the finger and open it in
 * ReaderArticlesActivity. The page and directory arrive as Serializable arguments from
 * newInstance. A GA page view is sent on every resume, and onDestroyView closes the layout and
 * document and drops its references.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ReaderArticlesActivity;
import com.telritec.mobile.news.entity.replica.REPArticle;
import com.telritec.mobile.news.entity.replica.REPPage;
import com.telritec.mobile.news.widget.PDFLayoutCustomNew;
import com.radaee.pdf.Document;

import java.io.File;

public class ReaderPageFragment extends AbstractBaseFragment {
    /** Fragment tag. */
    private static final String TAG = ReaderPageFragment.class.getSimpleName();
    /** Fragment External arguments key for Page. */
    public static final String ARG__PAGE = "arg.page";
    /** Key for the index of the clicked article in the page articles. */
    public static final String ARG__POSITION = "arg.position";
    /** Fragment External arguments key for Unzip Directory. */
    public static final String ARG__UNZIP_DIRECTORY = "arg.unzip_directory";

    /** Intent extra parameters key for bundle. */
    public static final String EXTRA__BUNDLE = "extra.bundle";

    /**
     * Return codes of Document.Open, matched in onCreateView. Only RADAEE__SUCCESS hands the
     * document to the layout; every other code is just logged.
     */
    private static final int RADAEE__ERROR_ACCESS_DENIED_OR_INVALID_FILE = -10;
    private static final int RADAEE__ERROR_INVALID_FORMAT = -3;
    private static final int RADAEE__ERROR_UNKNOWN_ENCRYPTION = -2;
    private static final int RADAEE__ERROR_PWD = -1;
    private static final int RADAEE__SUCCESS = 0;
    /** PDF Page. */
    private REPPage mPage;
    /** Unzip Directory. */
    private File mUnzipDirectory;

    //########### View ###########//
    /** PDF Layout. */
    private PDFLayoutCustomNew mPDFLayout;

    /** Current page Document. */
    private Document mDocument;

    /**
     * @param page : The {@link REPPage}
     * @return the new instance of {@link ReaderPageFragment}.
     */
    public static ReaderPageFragment newInstance(REPPage page, File unzipDirectory) {
        ReaderPageFragment fragment = new ReaderPageFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG__PAGE, page);
        args.putSerializable(ARG__UNZIP_DIRECTORY, unzipDirectory);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page is used by onResume and by the click listener, so the arguments must contain
        // it.
        mPage = (REPPage) getArguments().getSerializable(ARG__PAGE);
        mUnzipDirectory = (File) getArguments().getSerializable(ARG__UNZIP_DIRECTORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layout inflate
        View v = APIUpgradeHelper.inflate(inflater, R.layout.fragment_reader_page, container);
        // Retrieve PDF Layout
        mPDFLayout = (PDFLayoutCustomNew) v.findViewById(R.id.pdfReader);
        // Add listener on PDF layout to identified clicked article
        mPDFLayout.setOnAbsolutePDFPositionClickListener(new OnArticleClickListener());

        // Read again here because onDestroyView clears mUnzipDirectory, and a fragment whose view
        // is recreated gets onCreateView without a new onCreate.
        mUnzipDirectory = (File) getArguments().getSerializable(ARG__UNZIP_DIRECTORY);
        // Without a directory or a file name nothing is opened, but the view is still returned.
        if (mUnzipDirectory != null && mPage.getPdfFileName() != null) {
            File mPdfFile = new File(mUnzipDirectory, mPage.getPdfFileName());
            // isFile is false both for a missing path and for a directory, so either one is
            // skipped.
            if (mPdfFile.isFile() && mPdfFile.exists()) {
                // PDF OPEN
                // init document
                mDocument = new Document();
                // open document
                int result = mDocument.Open(mPdfFile.getAbsolutePath(), "");

                // log result
                switch (result){
                    case RADAEE__SUCCESS:
                        mPDFLayout.PDFOpen(mDocument, null);
                        break;
                    case RADAEE__ERROR_PWD:
                        Log.i(TAG, "Error Radaee: need input password.");
                        break;
                    case RADAEE__ERROR_UNKNOWN_ENCRYPTION:
                        Log.i(TAG, "Error Radaee: unknown encryption.");
                        break;
                    case RADAEE__ERROR_INVALID_FORMAT:
                        Log.i(TAG, "Error Radaee: invalid format.");
                        break;
                    case RADAEE__ERROR_ACCESS_DENIED_OR_INVALID_FILE:
                        Log.i(TAG, "Error Radaee: access denied or invalid file.");
                        break;
                    default:
                        Log.i(TAG, "Error Radaee: unknown");
                }
            }
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The GA label joins the page's external ref, newspaper id and page number; for example,
        // ref "A1", id 12 and page 3 give "/A1|12|3". The ref is also passed as the second
        // argument.
        trackGAView(String.format("/%s|%s|%s", mPage.getLExtRef(), mPage.getNewspaperId(), mPage.getPageNumber()),
                mPage.getLExtRef());
    }

    @Override
    public void onDestroyView() {
        /* CLOSE LAYOUT AND DOCUMENT */
        if (mPDFLayout != null) {
            // The layout is closed before the document it was opened with. Both fields are then
            // cleared, so a fragment that outlives its view keeps neither alive.
            mPDFLayout.PDFClose();
        }
        if (mDocument != null) {
            mDocument.Close();
        }

        mPDFLayout = null;
        mDocument = null;
        mUnzipDirectory = null;
        super.onDestroyView();
    }

    public boolean isZoomed() {
        // False when there is no view yet or it has already been destroyed.
        return mPDFLayout != null && mPDFLayout.isZoomed();
    }

    private class OnArticleClickListener implements PDFLayoutCustomNew.OnAbsolutePDFPositionClickListener {
        /**
         * When an article is found, the activity receives the page and the article's index in
         * mPage.getArticles(); a tap that matches no article is ignored. The Parcelable cast
         * requires REPPage to implement Parcelable as well as Serializable.
         */
        @Override
        public void onClick(float width, float height, float absoluteX, float absoluteY) {
            // calculate relative shifting
            float relativeX = absoluteX / width;
            // Dividing by the drawn size gives a position from 0 to 1 on the page; for example, a
            // tap at x 300 on a 600-wide page gives 0.5. A zero width or height gives infinity or
            // NaN under float division rather than an exception.
            float relativeY = absoluteY / height;
            // search if one of current page articles is under clic
            REPArticle article = mPage.getArticleForPosition(relativeX, relativeY);
            // if yes, start ReaderArticlesActivity
            if (article != null) {
                // create intent
                Intent readerArticlesIntent = new Intent(getLifecycleActivity(), ReaderArticlesActivity.class);
                // add current page
                readerArticlesIntent.putExtra(ARG__PAGE, (Parcelable) mPage);
                // add index clicked on list of articles
                readerArticlesIntent.putExtra(ARG__POSITION, mPage.getArticles().indexOf(article));
                // start activity
                startActivity(readerArticlesIntent, ReaderArticlesActivity.NAVIGATION_TYPE);
            }
        }
    }
}
