/*
 * Holds an article comment that Gson reads from JSON by the annotated keys, and carries it across
 * Parcel boundaries. The formatted date is built again on each call from the configured locale.
 * Parcelling writes the three strings and then the date as epoch milliseconds, with 0 standing for
 * no date. The private constructor reads these back in the same order.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.telritec.mobile.news.app.AppConfigurator;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Comment of an article, passed to the comments screen in a parcelable list. A missing
 * publication date gives a null formatted date.
 */
public class DPIComment implements Parcelable {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("content")
    private String content;
    @SerializedName("publication_date")
    private Date publicationDate;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getContent() {
        return content;
    }

    public String getPublicationDateFormatted() {
        if (publicationDate == null) {
            return null;
        }
        // A new formatter is built on each call, so no formatter instance is shared between calls
        // or threads. The pattern gives the full weekday, a two-digit day, the full month name and
        // a four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMMM yyyy", AppConfigurator.getLocale());
        // capitalize changes only the first character. A French locale gives a lowercase weekday
        // such as "mardi", which becomes "Mardi", and the rest of the text stays as formatted.
        return StringUtils.capitalize(format.format(publicationDate));
    }

    @Override
    public String toString() {
        return "DPIComment{" +
               "firstName='" + firstName + '\'' +
               ", lastName='" + lastName + '\'' +
               ", content='" + content + '\'' +
               ", publicationDate=" + publicationDate +
               '}';
    }

    private DPIComment(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        content = in.readString();
        long time = in.readLong();
        // A stored 0 reads back as a null date, so a date of exactly epoch zero also comes back as
        // null.
        if (0 != time) {
            publicationDate = new Date(time);
        }
    }

    public static final Parcelable.Creator<DPIComment> CREATOR = new Parcelable.Creator<DPIComment>() {
        public DPIComment createFromParcel(Parcel in) {
            return new DPIComment(in);
        }

        public DPIComment[] newArray(int size) {
            return new DPIComment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(content);
        dest.writeLong(publicationDate != null ? publicationDate.getTime() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
