/*
 * Holds one link's label, source, url and picture url, which Gson fills from the JSON keys in the
 * annotations. It moves between components via Parcelable or Java serialization. writeToParcel and
 * the private Parcel constructor handle the four strings in the same order, and that order must
 * stay aligned. Code outside this class can build an instance from a Parcel only through CREATOR.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DPILink implements Parcelable, Serializable {

    /**
     * Pinned so the Java serialization UID does not change when members change.
     */
    private static final long serialVersionUID = -8098049896399502090L;

    @SerializedName("label")
    private String label;
    @SerializedName("source")
    private String source;
    @SerializedName("url")
    private String url;
    @SerializedName("picture_url")
    private String pictureUrl;

    /**
     * Used by Gson and by setter-based building. All four fields start null.
     */
    public DPILink() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public String toString() {
        return "DPILink{" +
               "label='" + label + '\'' +
               ", source='" + source + '\'' +
               ", url='" + url + '\'' +
               ", pictureUrl='" + pictureUrl + '\'' +
               '}';
    }

    /**
     * Reads label, source, url and pictureUrl in the order writeToParcel writes them. Private, so
     * only CREATOR calls it.
     */
    private DPILink(Parcel in) {
        label = in.readString();
        source = in.readString();
        url = in.readString();
        pictureUrl = in.readString();
    }

    public static final Parcelable.Creator<DPILink> CREATOR = new Parcelable.Creator<DPILink>() {
        public DPILink createFromParcel(Parcel in) {
            return new DPILink(in);
        }

        public DPILink[] newArray(int size) {
            return new DPILink[size];
        }
    };

    /**
     * Parcel.writeString accepts null, so null fields come back as null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(source);
        dest.writeString(url);
        dest.writeString(pictureUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
