/*
 * Models one page of a replica issue: its identifiers, the folder name used to group pages into
 * themes, the PDF and JPG file names, a page number kept as text and an integer absolute index,
 * plus the articles laid out on it. getArticleForPosition maps a point on the page to the smallest
 * article whose rectangles contain it, relying on REPArticle.intersects and REPArticle.areaSize.
 * The Parcel constructor and writeToParcel share one field order, with the article list last.
 */
package com.telritec.mobile.news.entity.replica;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * For a Newspaper (REPNewspaper), a page is a replica of the original newspaper.<br>
 * It may contain articles (or not.. like the cover page f.e.).<br>
 * It also contains the jpg and pdf file names to display the page.
 */
public class REPPage implements Parcelable, Serializable {

    // ===========================================================
    // Global static fields of the Class
    // ===========================================================

    private static final long serialVersionUID = -1811367253855069114L;

    // ===========================================================
    // Fields
    // ===========================================================

    @SerializedName("id")
    private String id;
    @SerializedName("newspaper_id")
    private String newspaperId;
    @SerializedName("l_ext_ref")
    private String lExtRef;
    @SerializedName("edition_name")
    private String editionName;
    /**
     * REPNewspaper.getPageByThemes groups consecutive pages on this value, and a null value keeps
     * the page out of every theme.
     */
    @SerializedName("folder_name")
    private String folderName;
    @SerializedName("pdf_file_name")
    private String pdfFileName;
    @SerializedName("jpg_file_name")
    private String jpgFileName;
    @SerializedName("page_number")
    private String pageNumber;
    @SerializedName("absolute_index")
    private int absoluteIndex;
    @SerializedName("articles")
    private List<REPArticle> articles;

    // ===========================================================
    // countructors
    // ===========================================================

    public REPPage() {
        // Starts with an empty list so addArticle and getArticleForPosition work before any
        // setArticles call.
        this.articles = new ArrayList<>();
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the articles list is created first
     * because readTypedList fills an existing list.
     */
    private REPPage(Parcel in) {
        this.articles = new ArrayList<>();

        this.id = in.readString();
        this.newspaperId = in.readString();
        this.lExtRef = in.readString();
        this.editionName = in.readString();
        this.folderName = in.readString();
        this.pdfFileName = in.readString();
        this.jpgFileName = in.readString();
        this.pageNumber = in.readString();
        this.absoluteIndex = in.readInt();

        in.readTypedList(this.articles, REPArticle.CREATOR);
    }

    // ===========================================================
    // Getters & Setters
    // ===========================================================

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewspaperId() {
        return newspaperId;
    }

    public void setNewspaperId(String newspaperId) {
        this.newspaperId = newspaperId;
    }

    public String getLExtRef() {
        return lExtRef;
    }

    public void setLExtRef(String lExtRef) {
        this.lExtRef = lExtRef;
    }

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    public void setPdfFileName(String pdfFileName) {
        this.pdfFileName = pdfFileName;
    }

    public String getJpgFileName() {
        return jpgFileName;
    }

    public void setJpgFileName(String jpgFileName) {
        this.jpgFileName = jpgFileName;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getAbsoluteIndex() {
        return absoluteIndex;
    }

    public void setAbsoluteIndex(int absoluteIndex) {
        this.absoluteIndex = absoluteIndex;
    }

    /**
     * Returns the live list, so callers that change it change this page.
     */
    public List<REPArticle> getArticles() {
        return articles;
    }

    public void setArticles(List<REPArticle> articles) {
        this.articles = articles;
    }

    // ===========================================================
    // Other Methods
    // ===========================================================

    public void addArticle(REPArticle article) {
        // A null article is ignored rather than added, so getArticleForPosition never meets a null
        // entry added through this method.
        if (article == null) {
            return;
        }

        this.articles.add(article);
    }

    /**
     * Scans every article and keeps, among those whose rectangles contain the point, the one with
     * the smallest total area; returns null when no article contains the point. If article A
     * covers 100 units and B covers 40, and both contain the point, B is returned.
     */
    public REPArticle getArticleForPosition(float x, float y) {

        REPArticle r = null;

        for (REPArticle current : this.articles) {
            if (current.intersects(x, y)) {
                if (r == null) {
                    r = current;
                } else if (current.areaSize() < r.areaSize()) {
                    r = current;
                }
            }
        }
        return r;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("REPPage{")
                .append("id='").append(id).append('\'')
                .append(", newspaperId='").append(newspaperId).append('\'')
                .append(", lExtRef='").append(lExtRef).append('\'')
                .append(", editionName='").append(editionName).append('\'')
                .append(", folderName='").append(folderName).append('\'')
                .append(", pdfFileName='").append(pdfFileName).append('\'')
                .append(", jpgFileName='").append(jpgFileName).append('\'')
                .append(", pageNumber='").append(pageNumber).append('\'')
                .append(", absoluteIndex=").append(absoluteIndex)
                .append(", articles=").append(articles)
                .append('}')
                .toString();
    }

    // ===========================================================
    // Parcelable Methods
    // ===========================================================

    public static final Creator<REPPage> CREATOR = new Creator<REPPage>() {

        public REPPage createFromParcel(Parcel source) {
            return new REPPage(source);
        }

        public REPPage[] newArray(int size) {
            return new REPPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /* methode à appeler pour stocker mon objet */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.id);
        dest.writeString(this.newspaperId);
        dest.writeString(this.lExtRef);
        dest.writeString(this.editionName);
        dest.writeString(this.folderName);
        dest.writeString(this.pdfFileName);
        dest.writeString(this.jpgFileName);
        dest.writeString(this.pageNumber);
        dest.writeInt(this.absoluteIndex);

        // Each REPArticle writes its own lists through writeToParcel, and the Parcel constructor
        // reads them back with REPArticle.CREATOR.
        dest.writeTypedList(this.articles);
    }
}
