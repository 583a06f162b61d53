/*
 * Describes one newspaper issue or supplement: identity and edition data, locations of its
 * thumbnails, PDF and zip archive, access flags, its pages and nested supplement issues. It is
 * filled through setters or from JSON keys named by the Gson annotations, passed between Android
 * components as a Parcel, and can be copied, sorted and compared. getPageByThemes groups the pages
 * into REPNewspaperTheme runs by folder name, and getAnalyticsProperties builds an analytics
 * Bundle from the edition id, date and name. Parcel writing and reading follow one fixed field
 * order and recurse into pages and supplements.
 */
package com.telritec.mobile.news.entity.replica;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * It represent a newspaper which contains all the other objects, especially all the pages and the articles
 */
public class REPNewspaper implements Parcelable, Serializable, Comparable<REPNewspaper>, Cloneable {

    // ===========================================================
    // Global static fields of the Class
    // ===========================================================

    private static final long serialVersionUID = 7835261569616546617L;
    /**
     * Log tag passed to ExceptionHelper when cloning fails.
     */
    private static final String TAG = REPNewspaper.class.getSimpleName();

    // ===========================================================
    // Fields
    // ===========================================================

    @SerializedName("id")
    private String id;
    @SerializedName("date")
    private Date date;
    @SerializedName("l_ext_ref")
    private String extRef;
    @SerializedName("edition_id")
    private String editionID;
    @SerializedName("edition_name")
    private String editionName;
    @SerializedName("supplement_id")
    private String supplementID;
    @SerializedName("supplement_name")
    private String supplementName;
    @SerializedName("purchase_id")
    private String purchaseID;

    @SerializedName("thumbnail_full_url")
    private String thumbnailFullUrl;
    @SerializedName("thumbnail_half_url")
    private String thumbnailHalfUrl;
    @SerializedName("full_pdf_url")
    private String fullPdfUrl;
    @SerializedName("full_pdf_absolute_path")
    private String fullPdfAbsolutePath;
    @SerializedName("zip_url")
    private String zipUrl;
    @SerializedName("zip_size")
    private String zipSize;
    @SerializedName("zip_absolute_path")
    private String zipAbsolutePath;
    @SerializedName("unzip_files_folder")
    private String unzippedFilesFolderAbsolutePath;

    @SerializedName("is_supplement")
    private boolean isSupplement = false;
    /**
     * With the no-arg constructor and no setter call, access is granted and the issue is not a
     * supplement; the Parcel constructor overwrites both from the stream.
     */
    @SerializedName("has_access")
    private boolean hasAccess = true;

    @SerializedName("download_reference")
    private long downloadReference;

    @SerializedName("pages")
    private ArrayList<REPPage> pages;
    /**
     * Supplements are themselves REPNewspaper instances, so their own pages and supplements nest
     * inside them.
     */
    @SerializedName("supplements")
    private ArrayList<REPNewspaper> supplements;

    // ===========================================================
    // Other Objects
    // ===========================================================

    // This structure represents a quick access structure to display the pages by theme
    public static class REPNewspaperTheme {
        private String mTheme;

        private List<REPPage> mPages;

        {
            // Instance initializer runs before the constructor body, so every theme starts with an
            // empty, mutable page list that addPage can fill.
            mPages = new ArrayList<>();
        }

        REPNewspaperTheme(String theme) {
            mTheme = theme;
        }

        void addPage(REPPage page) {
            mPages.add(page);
        }

        public String getTheme() {
            return mTheme;
        }

        /**
         * Returns the live list, not a copy, so changes made by a caller alter the theme itself.
         */
        public List<REPPage> getPages() {
            return mPages;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("REPNewspaperTheme{");
            sb.append(", mTheme='").append(mTheme).append('\'');
            sb.append(", pages=").append(mPages);
            sb.append('}');
            return sb.toString();
        }
    }

    // ===========================================================
    // countructors
    // ===========================================================

    public REPNewspaper() {
        // Starts with empty lists so addPage and getPageByThemes work without a prior setPages
        // call.
        this.pages = new ArrayList<>();
        this.supplements = new ArrayList<>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field and misreads them all.
     */
    private REPNewspaper(Parcel in) {
        this.pages = new ArrayList<>();
        this.supplements = new ArrayList<>();

        this.id = in.readString();
        this.date = new Date(in.readLong());
        this.extRef = in.readString();
        this.editionID = in.readString();
        this.editionName = in.readString();
        this.supplementID = in.readString();
        this.supplementName = in.readString();
        this.purchaseID = in.readString();
        this.thumbnailFullUrl = in.readString();
        this.thumbnailHalfUrl = in.readString();
        this.fullPdfUrl = in.readString();
        this.fullPdfAbsolutePath = in.readString();
        this.zipUrl = in.readString();
        this.zipSize = in.readString();
        this.zipAbsolutePath = in.readString();
        this.unzippedFilesFolderAbsolutePath = in.readString();
        // A boolean travels as a single byte: 1 means true and any other value means false.
        this.isSupplement = in.readByte() == 1;
        this.hasAccess = in.readByte() == 1;
        this.downloadReference = in.readLong();

        in.readTypedList(this.pages, REPPage.CREATOR);
        // Supplements use this class's own CREATOR, so nested supplements are restored
        // recursively.
        in.readTypedList(this.supplements, REPNewspaper.CREATOR);
    }

    /**
     * Copies every scalar field by assignment, the Date included, so both objects hold the same
     * Date instance; pages and supplements are not carried over and start as empty lists.
     */
    public REPNewspaper(REPNewspaper newspaper) {
        this.pages = new ArrayList<>();
        this.supplements = new ArrayList<>();

        this.id = newspaper.id;
        this.date = newspaper.date;
        this.extRef = newspaper.extRef;
        this.editionID = newspaper.editionID;
        this.editionName = newspaper.editionName;
        this.supplementID = newspaper.supplementID;
        this.supplementName = newspaper.supplementName;
        this.thumbnailFullUrl = newspaper.thumbnailFullUrl;
        this.thumbnailHalfUrl = newspaper.thumbnailHalfUrl;
        this.purchaseID = newspaper.purchaseID;
        this.fullPdfUrl = newspaper.fullPdfUrl;
        this.fullPdfAbsolutePath = newspaper.fullPdfAbsolutePath;
        this.zipUrl = newspaper.zipUrl;
        this.zipSize = newspaper.zipSize;
        this.zipAbsolutePath = newspaper.zipAbsolutePath;
        this.unzippedFilesFolderAbsolutePath = newspaper.unzippedFilesFolderAbsolutePath;
        this.isSupplement = newspaper.isSupplement;
        this.hasAccess = newspaper.hasAccess;
        this.downloadReference = newspaper.downloadReference;
    }

    // ===========================================================
    // Getters & Setters
    // ===========================================================

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLExtRef() {
        return extRef;
    }

    public void setLExtRef(String mExtRef) {
        this.extRef = mExtRef;
    }

    public String getEditionId() {
        return editionID;
    }

    public void setEditionId(String editionId) {
        this.editionID = editionId;
    }

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public String getSupplementId() {
        return supplementID;
    }

    public void setSupplementId(String supplementId) {
        this.supplementID = supplementId;
    }

    public String getSupplementName() {
        return supplementName;
    }

    public void setSupplementName(String supplementName) {
        this.supplementName = supplementName;
    }

    public String getPurchaseId() {
        // Falls back to the edition id when the purchase id is null or empty, so a caller gets the
        // edition id for issues without their own purchase id.
        return !TextUtils.isEmpty(purchaseID) ? purchaseID : editionID;
    }

    public void setPurchaseId(String purchaseID) {
        this.purchaseID = purchaseID;
    }

    public String getThumbnailFullUrl() {
        return thumbnailFullUrl;
    }

    public void setThumbnaiFulllUrl(String thumbnailFullUrl) {
        this.thumbnailFullUrl = thumbnailFullUrl;
    }

    public String getThumbnailHalfUrl() {
        return thumbnailHalfUrl;
    }

    public void setThumbnailHalfUrl(String thumbnailHalfUrl) {
        this.thumbnailHalfUrl = thumbnailHalfUrl;
    }

    public String getFullPdfUrl() {
        return fullPdfUrl;
    }

    public void setFullPdfUrl(String fullPdfUrl) {
        this.fullPdfUrl = fullPdfUrl;
    }

    public String getFullPdfAbsolutePath() {
        return fullPdfAbsolutePath;
    }

    public void setFullPdfAbsolutePath(String fullPdfAbsolutePath) {
        this.fullPdfAbsolutePath = fullPdfAbsolutePath;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    /**
     * False for a null or empty zip URL, using TextUtils.isEmpty.
     */
    public boolean hasValidZipUrl() {
        return !TextUtils.isEmpty(zipUrl);
    }

    public String getZipSize() {
        return zipSize;
    }

    public void setZipSize(String zipSize) {
        this.zipSize = zipSize;
    }

    public String getZipAbsolutePath() {
        return zipAbsolutePath;
    }

    public void setZipAbsolutePath(String zipAbsolutePath) {
        this.zipAbsolutePath = zipAbsolutePath;
    }

    public String getUnzippedFilesFolderAbsolutePath() {
        return unzippedFilesFolderAbsolutePath;
    }

    public void setUnzippedFilesFolderAbsolutePath(String unzippedFilesFolderAbsolutePath) {
        this.unzippedFilesFolderAbsolutePath = unzippedFilesFolderAbsolutePath;
    }

    public boolean isSupplement() {
        return isSupplement;
    }

    public void setIsSupplement(boolean isSupplement) {
        this.isSupplement = isSupplement;
    }

    public boolean hasAccess() {
        return hasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    public long getDownloadReference() {
        return downloadReference;
    }

    public void setDownloadReference(long downloadReference) {
        this.downloadReference = downloadReference;
    }

    public List<REPPage> getPages() {
        // Returns the live list, so callers that add or remove pages change this newspaper.
        return pages;
    }

    public void setPages(ArrayList<REPPage> pages) {
        this.pages = pages;
    }

    public void addPage(REPPage page) {
        this.pages.add(page);
    }

    public List<REPNewspaper> getSupplements() {
        return supplements;
    }

    public void setSupplements(ArrayList<REPNewspaper> supplements) {
        this.supplements = supplements;
    }

    public void addSupplement(REPNewspaper supplement) {
        // Creates the list on demand when the field is null, for example after
        // setSupplements(null), so adding still works.
        if (this.supplements == null) {
            this.supplements = new ArrayList<>();
        }
        this.supplements.add(supplement);
    }

    /**
     * Splits the pages into runs of consecutive pages sharing a folder name, each run becoming one
     * REPNewspaperTheme. Pages with folders A, A, B, A give three themes: A with two pages, B with
     * one, and A again with one, because a folder name only joins the theme directly before it.
     */
    public List<REPNewspaperTheme> getPageByThemes() {
        List<REPNewspaperTheme> themes = new ArrayList<>();

        REPNewspaperTheme rnt = null;

        for (REPPage page : this.pages) {
            // A page with a null folder name is left out of every theme and does not end the
            // current run, so folders A, null, A give one theme A with two pages.
            if (page.getFolderName() != null) {
                // A new theme starts only for the first named page or when the folder name differs
                // from that of the previous grouped page.
                if (rnt == null || !rnt.getTheme().equals(page.getFolderName())) {
                    rnt = new REPNewspaperTheme(page.getFolderName());
                    themes.add(rnt);
                }
                rnt.addPage(page);
            }
        }

        return themes;
    }

    // ===========================================================
    // Other Methods
    // ===========================================================


    public Bundle getAnalyticsProperties(Context context, int pageIndex) {
        Bundle properties = new Bundle();
        // Base screen path built from the edition id and the yyyy-MM-dd edition date;
        // String.format prints a null value as "null".
        String currentUrl = String.format("/journal/%s/edition_%s", getEditionId(), getEditionDate());

        // Newspaper id and page number are added only when the edition id is non-empty; without
        // one, pageIndex is ignored and the URL stays the base path.
        if (StringUtils.isNotEmpty(getEditionId())) {
            properties.putString(context.getString(R.string.analytics__reader__param__newspaperId), getLExtRef());
            // Only a positive index is recorded, e.g. pageIndex 3 adds pageNumber "3" and appends
            // "/3" to the URL, while 0 or a negative index leaves both unchanged.
            if (pageIndex > 0) {
                properties.putString(context.getString(R.string.analytics__reader__param__pageNumber), Integer.toString(pageIndex));
                currentUrl = String.format("%s/%d", currentUrl, pageIndex);
            }
        }

        // Hostname, URL, title and screen class are always set, whatever the edition id.
        properties.putString(context.getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(context));
        properties.putString(context.getString(R.string.analytics__kiosk__param__url), currentUrl);
        // The title combines the app name, edition name and edition date; null values appear as
        // "null" in the text.
        properties.putString(context.getString(R.string.analytics__kiosk__param__title), String.format("Journal %s, edition numérique, edition %s du %s", context.getString(R.string.app_name), getEditionName(), getEditionDate()));
        properties.putString(context.getString(R.string.analytics__events__screen_class), context.getString(R.string.analytics__reader__view));

        return properties;
    }

    @Override
    public REPNewspaper clone() {
        REPNewspaper clone = null;
        try {
            // Object.clone makes a shallow copy: the pages and supplements lists and the Date are
            // shared with the original, not duplicated.
            clone = (REPNewspaper) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone only throws here if the class were not Cloneable; the exception is
            // handed to ExceptionHelper and null is returned.
            ExceptionHelper.handleException(TAG, e, true);
        }
        return clone;
    }

    // ===========================================================
    // Getters & Setters
    // ===========================================================

    public String getEditionIdRefLivrable() {
        // Returns null when there is no external reference.
        if (extRef == null) {
            return null;
        }
        // Needs at least three comma-separated parts and returns the first, third and second
        // joined by semicolons, so "a,b,c" gives "a;c;b"; extra parts are dropped and fewer than
        // three give null.
        String[] ids = extRef.split(",");
        if (ids.length >= 3) {
            return String.format("%s;%s;%s", ids[0], ids[2], ids[1]);
        } else {
            return null;
        }
    }

    public String getEditionDate() {
        if (date != null) {
            // A new formatter is created on each call, using the locale from AppConfigurator and
            // the yyyy-MM-dd pattern; a null date gives null.
            return new SimpleDateFormat("yyyy-MM-dd", AppConfigurator.getLocale()).format(date);
        } else {
            return null;
        }
    }

    public String getEditionZone() {
        // Returns null when there is no edition id.
        if (editionID == null) {
            return null;
        }
        // Returns the second comma-separated part of the edition id, so "a,b,c" gives "b";
        // String.split drops trailing empty strings, so "a," has only one part and gives null.
        String[] ids = editionID.split(",");
        if (ids.length >= 2) {
            return ids[1];
        } else {
            return null;
        }
    }

    @Override
    public int compareTo(REPNewspaper another) {
        // Newest date first, and equal dates fall back to edition name order. Newspapers without a
        // date sort after dated ones.
        if (date != null && another.date != null) {
            // Negating Date.compareTo reverses its oldest-first order.
            int value = -date.compareTo(another.date);
            if (value == 0) {
                // On equal dates a null edition name sorts before any named one, and two null
                // names compare equal.
                return editionName == null ? (another.editionName == null ? 0 : -1)
                        : (another.editionName == null ? 1 : editionName.compareTo(another.getEditionName()));
            } else {
                return value;
            }
        } else {
            // When at least one date is missing, this object sorts first if only it has a date,
            // last if only the other has one, and equal if neither has.
            return date == null ? (another.date == null ? 0 : 1) : -1;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares (date, editionID, editionName, id), so
        // the two methods must be changed together; compareTo looks only at date and editionName.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((editionID == null) ? 0 : editionID.hashCode());
        result = prime * result + ((editionName == null) ? 0 : editionName.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so an instance of a subclass is never equal to a
        // plain REPNewspaper.
        if (getClass() != obj.getClass())
            return false;
        REPNewspaper other = (REPNewspaper) obj;
        if (date == null) {
            if (other.date != null)
                return false;
        } else if (!date.equals(other.date))
            return false;
        if (editionID == null) {
            if (other.editionID != null)
                return false;
        } else if (!editionID.equals(other.editionID))
            return false;
        if (editionName == null) {
            if (other.editionName != null)
                return false;
        } else if (!editionName.equals(other.editionName))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("REPNewspaper{")
                .append("id='").append(id).append('\'')
                .append(", date=").append(date)
                .append(", extRef='").append(extRef).append('\'')
                .append(", editionID='").append(editionID).append('\'')
                .append(", editionName='").append(editionName).append('\'')
                .append(", supplementID='").append(supplementID).append('\'')
                .append(", supplementName='").append(supplementName).append('\'')
                .append(", thumbnailFullUrl='").append(thumbnailFullUrl).append('\'')
                .append(", thumbnailHalfUrl='").append(thumbnailHalfUrl).append('\'')
                .append(", purchaseID='").append(purchaseID).append('\'')
                .append(", fullPdfUrl='").append(fullPdfUrl).append('\'')
                .append(", fullPdfAbsolutePath='").append(fullPdfAbsolutePath).append('\'')
                .append(", zipUrl='").append(zipUrl).append('\'')
                .append(", zipSize='").append(zipSize).append('\'')
                .append(", zipAbsolutePath='").append(zipAbsolutePath).append('\'')
                .append(", unzippedFilesFolderAbsolutePath='").append(unzippedFilesFolderAbsolutePath).append('\'')
                .append(", isSupplement=").append(isSupplement)
                .append(", hasAccess=").append(hasAccess)
                .append(", pages=").append(pages)
                .append(", supplements=").append(supplements)
                .append('}')
                .toString();
    }

    // ===========================================================
    // Parcelable Methods
    // ===========================================================

    public static final Creator<REPNewspaper> CREATOR = new Creator<REPNewspaper>() {

        public REPNewspaper createFromParcel(Parcel source) {
            return new REPNewspaper(source);
        }

        public REPNewspaper[] newArray(int size) {
            return new REPNewspaper[size];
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
        // A null date is written as the long 0.
        dest.writeLong(this.date == null ? 0 : this.date.getTime());
        dest.writeString(this.extRef);
        dest.writeString(this.editionID);
        dest.writeString(this.editionName);
        dest.writeString(this.supplementID);
        dest.writeString(this.supplementName);
        dest.writeString(this.purchaseID);
        dest.writeString(this.thumbnailFullUrl);
        dest.writeString(this.thumbnailHalfUrl);
        dest.writeString(this.fullPdfUrl);
        dest.writeString(this.fullPdfAbsolutePath);
        dest.writeString(this.zipUrl);
        dest.writeString(this.zipSize);
        dest.writeString(this.zipAbsolutePath);
        dest.writeString(this.unzippedFilesFolderAbsolutePath);
        // Booleans are written as a byte, 1 for true and 0 for false, to match the readByte checks
        // in the Parcel constructor.
        dest.writeByte((byte) (this.isSupplement ? 1 : 0));
        dest.writeByte((byte) (this.hasAccess ? 1 : 0));
        dest.writeLong(this.downloadReference);

        // The nested lists come last, after all scalar fields, and each element writes itself
        // through its own writeToParcel.
        dest.writeTypedList(this.pages);
        dest.writeTypedList(this.supplements);
    }

}
