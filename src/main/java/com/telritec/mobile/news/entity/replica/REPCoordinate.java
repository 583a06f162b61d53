package com.telritec.mobile.news.entity.replica;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One rectangle of an article on a page, from its top-left corner (x1, y1) to its bottom-right
 * corner (x2, y2), as fractions of the page's width and height (what ReaderPageFragment compares a tap with).
 */
public class REPCoordinate implements Parcelable, Serializable {

    // ===========================================================
    // Global static fields of the Class
    // ===========================================================

    private static final long serialVersionUID = -3264904421580227106L;

    // ===========================================================
    // Fields
    // ===========================================================

    @SerializedName("x1")
    private float x1;
    @SerializedName("y1")
    private float y1;
    @SerializedName("x2")
    private float x2;
    @SerializedName("y2")
    private float y2;

    // ===========================================================
    // countructors
    // ===========================================================

    public REPCoordinate() {
    }

    private REPCoordinate(Parcel in) {
        // Read order must match writeToParcel: x1, y1, x2, y2.
        this.x1 = in.readFloat();
        this.y1 = in.readFloat();
        this.x2 = in.readFloat();
        this.y2 = in.readFloat();
    }

    // ===========================================================
    // Public Methods
    // ===========================================================

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    /**
     * True when the point lies inside the rectangle, borders included.
     */
    boolean intersects(float x, float y) {
        return x >= x1 && x <= x2 && y >= y1 && y <= y2;
    }

    float areaSize() {
        return (x2 - x1) * (y2 - y1);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("REPCoordinate{")
                .append("x1=").append(x1)
                .append(", y1=").append(y1)
                .append(", x2=").append(x2)
                .append(", y2=").append(y2)
                .append('}')
                .toString();
    }

    // ===========================================================
    // Parcelable Methods
    // ===========================================================

    public static final Creator<REPCoordinate> CREATOR = new Creator<REPCoordinate>() {
        public REPCoordinate createFromParcel(Parcel source) {
            return new REPCoordinate(source);
        }

        public REPCoordinate[] newArray(int size) {
            return new REPCoordinate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.x1);
        dest.writeFloat(this.y1);
        dest.writeFloat(this.x2);
        dest.writeFloat(this.y2);
    }
}
