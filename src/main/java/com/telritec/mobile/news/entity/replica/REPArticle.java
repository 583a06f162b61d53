/*
 * Models one article on a replica page as a list of DPIArticle entries plus the rectangles
 * (REPCoordinate) it covers, so a point on the page can be matched to an article. intersects tests
 * a point against every rectangle and areaSize sums their areas, and REPPage uses both to choose
 * the article under a touch. The Parcel constructor reads the article list and then the coordinate
 * list, the same order writeToParcel writes them.
 */
package com.telritec.mobile.news.entity.replica;

import android.os.Parcel;
import android.os.Parcelable;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds an article from a page.  It can pace over the page by several rectangular coordinate.
 */
public class REPArticle implements Parcelable, Serializable {

    // ===========================================================
    // Global static fields of the Class
    // ===========================================================

    private static final long serialVersionUID = 190543232951797678L;

    // ===========================================================
    // Fields
    // ===========================================================

    @SerializedName("articles")
    private List<DPIArticle> articles;
    @SerializedName("coordinates")
    private List<REPCoordinate> coordinates;

    // ===========================================================
    // countructors
    // ===========================================================

    public REPArticle() {
        this.articles = new ArrayList<>();
        this.coordinates = new ArrayList<>();
    }

    /**
     * Rebuilds an instance from a Parcel; both lists are created first because readTypedList fills
     * an existing list rather than returning a new one.
     */
    private REPArticle(Parcel in) {
        this.articles = new ArrayList<>();
        this.coordinates = new ArrayList<>();

        in.readTypedList(articles, DPIArticle.CREATOR);
        in.readTypedList(coordinates, REPCoordinate.CREATOR);
    }

    // ===========================================================
    // Public Methods
    // ===========================================================

    public void addCoordinate(REPCoordinate coordinate) {
        // Creates the list on demand when the field is null, so adding a coordinate does not fail
        // on a missing list.
        if (this.coordinates == null) {
            this.coordinates = new ArrayList<>();
        }
        this.coordinates.add(coordinate);
    }

    /**
     * Yields the article only when exactly one has been set; with none, or with two or more, the
     * result is null.
     */
    public DPIArticle getArticle() {
        return articles.size() == 1 ? articles.get(0) : null;
    }

    /**
     * Appends rather than replaces, so calling this a second time leaves two entries and
     * getArticle then returns null.
     */
    public void setArticle(DPIArticle articles) {
        this.articles.add(articles);
    }

    /**
     * Returns true as soon as one rectangle contains the point; an article with no coordinates
     * never matches.
     */
    boolean intersects(float x, float y) {
        for (REPCoordinate c : this.coordinates) {
            if (c.intersects(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds up the area of every rectangle, so an empty list gives 0 and overlapping rectangles
     * count their shared part twice.
     */
    float areaSize() {
        float size = 0;
        for (REPCoordinate c : this.coordinates) {
            size += c.areaSize();
        }
        return size;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("REPArticle{")
                .append("articles=").append(articles)
                .append(", coordinates=").append(coordinates)
                .append('}')
                .toString();
    }

    // ===========================================================
    // Parcelable Methods
    // ===========================================================

    public static final Creator<REPArticle> CREATOR = new Creator<REPArticle>() {
        public REPArticle createFromParcel(Parcel source) {
            return new REPArticle(source);
        }

        public REPArticle[] newArray(int size) {
            return new REPArticle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /* methode à appeler pour stocker mon objet */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Order must match the Parcel constructor: articles first, then coordinates.
        dest.writeTypedList(this.articles);
        dest.writeTypedList(this.coordinates);
    }
}
