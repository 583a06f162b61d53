/*
 * Holds a tag's four strings, which Gson fills by their JSON keys. The public constructor and the
 * setters let code build a tag by hand. Instances can travel either through a Parcel or through
 * Java serialization.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Taxonomy tag of an article, read from the article JSON and parcelled as four strings. The write
 * order and the Parcel constructor must list type, name, feed and uri in the same sequence.
 */
public class DPITag implements Parcelable, Serializable {

    /**
     * The fixed id keeps Java-serialized tags readable while the fields stay compatible. Change it
     * only when older serialized forms must be rejected.
     */
    private static final long serialVersionUID = 4209361270135883571L;

    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;
    @SerializedName("feed")
    private String feed;
    @SerializedName("uri")
    private String uri;

    /**
     * Needed alongside the private Parcel constructor, so that other code can create an empty tag
     * and fill it with the setters.
     */
    public DPITag() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "DPITag{" +
               "type='" + type + '\'' +
               ", name='" + name + '\'' +
               ", feed='" + feed + '\'' +
               ", uri='" + uri + '\'' +
               '}';
    }

    /**
     * Null strings written by writeToParcel come back as null, because Parcel.writeString and
     * readString preserve null.
     */
    private DPITag(Parcel in) {
        type = in.readString();
        name = in.readString();
        feed = in.readString();
        uri = in.readString();
    }

    public static final Parcelable.Creator<DPITag> CREATOR = new Parcelable.Creator<DPITag>() {
        public DPITag createFromParcel(Parcel in) {
            return new DPITag(in);
        }

        public DPITag[] newArray(int size) {
            return new DPITag[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(feed);
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
