/*
 * Holds one article: Gson fills it from the JSON keys named in the annotations, and it moves
 * between Android components via Parcelable or Java serialization. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. That order is strings, three dates
 * as epoch millis, two enum ordinals, booleans as 0/1, ints, more strings, then five typed lists.
 * Identity for equals and hashCode is the article id, which prefers idDpi and falls back to idDam.
 * Several getters derive values: context strings default to "/", and there are a formatted date, a
 * full URL and an analytics Bundle built from string resources.
 */
package com.telritec.mobile.news.entity.dpi;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.webservice.urlbuilder.ArticlesUrlBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class DPIArticle implements Parcelable, Serializable {

    /**
     * Pinned so Java serialization does not compute a UID from the class shape, which would change
     * whenever members change.
     */
    private static final long serialVersionUID = -2827052154718677976L;

    /**
     * Ordinals of these constants are written to the Parcel. Reordering or inserting constants
     * breaks any parcel written with the old order.
     */
    public enum CellType {
        STANDARD,
        LARGE,
        GALLERY,
        CIBLE_TOP,
        HEADER_FOLDER,
        HEADER_COMMUNE,
        LIVE_SIMPLE,
        LIVE_ILLUSTRATED,
        LIVE_STICKY
    }

    /**
     * Parcelled by ordinal like CellType, so the constant order is part of the parcel layout.
     */
    public enum DetailType {
        STANDARD,
        GALLERY,
        LONG_FORMAT,
        EMBED,
        SECONDARY
    }

    /**
     * Gson maps each field from the key in its annotation. A Java field can be renamed freely, but
     * changing a key string stops that value from being parsed.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("foreTitle")
    private String foreTitle;
    @SerializedName("chapo")
    private String chapo;
    @SerializedName("body")
    private String body;
    @SerializedName("authors")
    private String authors;
    @SerializedName("publication_date")
    private Date publicationDate;
    @SerializedName("update_date")
    private Date updateDate;
    @SerializedName("editorial_update_date")
    private Date editorialUpdateDate;
    @SerializedName("id_dpi")
    private String idDpi;
    @SerializedName("id_dam")
    private String idDam;
    @SerializedName("section_context")
    private String sectionContext;
    @SerializedName("article_context")
    private String articleContext;
    @SerializedName("main_destination")
    private String mainDestination;
    @SerializedName("main_destination_name")
    private String mainDestinationName;
    @SerializedName("main_section")
    private String mainSection;
    @SerializedName("source")
    private String source;
    @SerializedName("package_layout")
    private String packageLayout;
    /**
     * The initializer runs inside the no-argument constructor that Gson uses, so STANDARD remains
     * when the JSON has no such key.
     */
    @SerializedName("cell_type")
    private CellType cellType = CellType.STANDARD;
    @SerializedName("detail_type")
    private DetailType detailType = DetailType.STANDARD;
    @SerializedName("is_pepite")
    private boolean isPepite;
    @SerializedName("is_sensitive")
    private boolean isSensitive;
    @SerializedName("is_free_access")
    private boolean isFreeAccess;
    @SerializedName("number_of_facebook_comments")
    private int numberOfFacebookComments;
    @SerializedName("rating_current")
    private int ratingCurrent;
    @SerializedName("rating_max")
    private int ratingMax;
    @SerializedName("package_type")
    private String packageType;
    @SerializedName("url")
    private String url;
    @SerializedName("external_url")
    private String externalUrl;
    @SerializedName("social_sharing_url")
    private String socialSharingUrl;
    /**
     * Every list starts empty rather than null. The add methods and the Parcel constructor's
     * readTypedList calls rely on this, because both append into the existing list instance.
     */
    @SerializedName("pictures")
    private List<DPIPicture> pictures = new ArrayList<>();
    @SerializedName("videos")
    private List<DPIVideo> videos = new ArrayList<>();
    @SerializedName("links_lists")
    private List<DPILinksList> linksLists = new ArrayList<>();
    @SerializedName("linked_articles")
    private List<DPIArticle> linkedArticles = new ArrayList<>();
    @SerializedName("tags")
    private List<DPITag> tags = new ArrayList<>();

    /**
     * Used by Gson and by code that builds an article through setters. List fields start empty and
     * both enum fields start at STANDARD.
     */
    public DPIArticle() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Any field added to one method must be added
     * at the same position in the other, or every later value is read into the wrong field.
     */
    public DPIArticle(Parcel parcel) {
        title = parcel.readString();
        foreTitle = parcel.readString();
        chapo = parcel.readString();
        body = parcel.readString();
        authors = parcel.readString();

        // A zero long stands for a null date, matching writeToParcel. A real date at epoch
        // millisecond 0 therefore comes back as null.
        long time = parcel.readLong();
        if (0 != time) {
            publicationDate = new Date(time);
        }

        time = parcel.readLong();
        if (0 != time) {
            updateDate = new Date(time);
        }

        time = parcel.readLong();
        if (0 != time) {
            editorialUpdateDate = new Date(time);
        }

        idDpi = parcel.readString();
        idDam = parcel.readString();
        sectionContext = parcel.readString();
        articleContext = parcel.readString();
        mainDestination = parcel.readString();
        mainDestinationName = parcel.readString();
        mainSection = parcel.readString();
        source = parcel.readString();
        packageLayout = parcel.readString();

        // The ordinal indexes values() directly. An ordinal outside the array's range throws
        // ArrayIndexOutOfBoundsException.
        cellType = CellType.values()[parcel.readInt()];
        detailType = DetailType.values()[parcel.readInt()];

        // Booleans arrive as 1 or 0, and any value other than 1 reads as false.
        isPepite = parcel.readInt() == 1;
        isSensitive = parcel.readInt() == 1;
        isFreeAccess = parcel.readInt() == 1;
        numberOfFacebookComments = parcel.readInt();
        ratingCurrent = parcel.readInt();
        ratingMax = parcel.readInt();

        packageType = parcel.readString();
        url = parcel.readString();
        externalUrl = parcel.readString();
        socialSharingUrl = parcel.readString();

        // Each readTypedList call appends to the pre-created list using that element type's
        // CREATOR. Linked articles are rebuilt recursively through this same constructor.
        parcel.readTypedList(pictures, DPIPicture.CREATOR);
        parcel.readTypedList(videos, DPIVideo.CREATOR);
        parcel.readTypedList(linksLists, DPILinksList.CREATOR);
        parcel.readTypedList(linkedArticles, DPIArticle.CREATOR);
        parcel.readTypedList(tags, DPITag.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForeTitle() {
        return foreTitle;
    }

    public void setForeTitle(String foreTitle) {
        this.foreTitle = foreTitle;
    }

    public String getChapo() {
        return chapo;
    }

    public void setChapo(String chapo) {
        this.chapo = chapo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    /**
     * Formats as full weekday, two-digit day, full month name and four-digit year in the app
     * locale, then capitalizes the first character. A lowercase weekday such as "lundi ..."
     * therefore becomes "Lundi ...". Requires a non-null publicationDate.
     */
    public String getPublicationDateFormatted() {
        SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMMM yyyy", AppConfigurator.getLocale());
        return StringUtils.capitalize(format.format(publicationDate));
    }

    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public void setEditorialUpdateDate(Date date) {
        this.editorialUpdateDate = date;
    }

    public Date getEditorialUpdateDate() {
        return this.editorialUpdateDate;
    }

    public String getIdDPI() {
        return idDpi;
    }

    public void setIdDPI(String idDpi) {
        this.idDpi = idDpi;
    }

    public void setIdDam(String idDam) {
        this.idDam = idDam;
    }

    /**
     * Uses idDpi unless it is null or empty, and otherwise idDam, which may itself be null or
     * empty. equals, hashCode and the analytics id all go through this choice.
     */
    public String getArticleId() {
        return !TextUtils.isEmpty(idDpi) ? idDpi : idDam;
    }

    private String getSectionContext() {
        String string = !TextUtils.isEmpty(sectionContext) ? sectionContext : "/";
        string = StringEscapeUtils.unescapeJava(string);
        return string;
    }

    public void setSectionContext(String context) {
        this.sectionContext = context;
    }

    /**
     * Same fallback and unescaping as getSectionContext, applied to the article context.
     */
    public String getArticleContext() {
        String string = !TextUtils.isEmpty(articleContext) ? articleContext : "/";
        string = StringEscapeUtils.unescapeJava(string);
        return string;
    }

    public void setArticleContext(String context) {
        this.articleContext = context;
    }

    /**
     * Returns the stored value without unescaping, unlike the two getters above. It prefers the
     * article context, then the section context, then "/".
     */
    public String getWallyTagsContext() {
        if(!TextUtils.isEmpty(articleContext)) {
            return articleContext;
        } else if (!TextUtils.isEmpty(sectionContext)) {
            return sectionContext;
        }
        return "/";
    }

    public String getMainDestination() {
        return mainDestination;
    }

    public void setMainDestination(String mainDestination) {
        this.mainDestination = mainDestination;
    }

    public String getMainDestinationName() {
        return mainDestinationName;
    }

    public void setMainDestinationName(String destinationName) {
        this.mainDestinationName = destinationName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String getMainSection() {
        return mainSection;
    }

    public String getPackageLayout() {
        return packageLayout;
    }

    public void setPackageLayout(String packageLayout) {
        this.packageLayout = packageLayout;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public CellType getCellType() {
        return cellType;
    }

    public void setCellType(CellType type) {
        cellType = type;
    }

    public DetailType getDetailType() {
        return detailType;
    }

    public void setDetailType(DetailType type) {
        detailType = type;
    }

    public boolean isPepite() {
        return isPepite;
    }

    public void setIsPepite(boolean isPepite) {
        this.isPepite = isPepite;
    }

    public boolean isSensitive() {
        return isSensitive;
    }

    public void setSensitive(boolean sensitive) {
        isSensitive = sensitive;
    }

    public boolean isFreeAccess() {
        return isFreeAccess;
    }

    public void setIsFreeAccess(boolean isFreeAccess) {
        this.isFreeAccess = isFreeAccess;
    }

    public int getNumberOfFacebookComments() {
        return numberOfFacebookComments;
    }

    public void setNumberOfComments(int count) {
        this.numberOfFacebookComments = count;
    }

    public int getRatingCurrent() {
        return ratingCurrent;
    }

    public void setRatingCurrent(int rating) {
        this.ratingCurrent = rating;
    }

    public int getRatingMax() {
        return ratingMax;
    }

    public void setRatingMax(int max) {
        this.ratingMax = max;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Passes the stored url, possibly null, to ArticlesUrlBuilder together with the Android
     * context.
     */
    public String getFormattedFullUrl(Context context) {
        return ArticlesUrlBuilder.formatArticleFullUrl(context, getUrl());
    }

    public String getExternalUrl() {
        return this.externalUrl;
    }

    public void setExternalUrl(String url) {
        this.externalUrl = url;
    }

    public String getSocialSharingBaseUrl() {
        return this.socialSharingUrl;
    }

    public void setSocialSharingBaseUrl(String url) {
        this.socialSharingUrl = url;
    }

    /**
     * An article without an idDpi counts as archive whatever the flag says. Otherwise the flag
     * returns false outright, or packageType is compared to "Archive" ignoring case. For example,
     * idDpi "12" with packageType "ARCHIVE" and flag false gives true.
     */
    @Deprecated
    public boolean isArchive(boolean ignorePackageType) {
        if (TextUtils.isEmpty(idDpi)) {
            return true;
        } else if (ignorePackageType) {
            return false;
        }
        return !TextUtils.isEmpty(packageType) && packageType.equalsIgnoreCase("Archive");
    }

    /**
     * Returns the live list, so callers can add or remove entries directly and bypass the null
     * filter in addPicture.
     */
    public List<DPIPicture> getPictures() {
        return pictures;
    }

    /**
     * Null arguments are dropped silently. The same applies to the other add methods below.
     */
    public void addPicture(DPIPicture picture) {
        if (picture != null) {
            this.pictures.add(picture);
        }
    }

    public List<DPIVideo> getVideos() {
        return videos;
    }

    public void addVideo(DPIVideo video) {
        if (video != null) {
            this.videos.add(video);
        }
    }

    public List<DPILinksList> getLinksLists() {
        return linksLists;
    }

    public void addLinksList(DPILinksList list) {
        if (list != null) {
            this.linksLists.add(list);
        }
    }

    public List<DPIArticle> getLinkedArticles() {
        return linkedArticles;
    }

    public void addLinkedArticle(DPIArticle article) {
        if (article != null) {
            this.linkedArticles.add(article);
        }
    }

    public List<DPITag> getTags() {
        return tags;
    }

    public void addTags(DPITag tag) {
        if (tag != null) {
            this.tags.add(tag);
        }
    }

    /**
     * Builds an analytics Bundle whose keys all come from string resources. The screen class,
     * hostname and access keys are always present. Every other key appears only when its value is
     * non-empty.
     */
    public Bundle getAnalyticsProperties(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.analytics__events__screen_class),
                         context.getString(R.string.analytics__article__view));
        if (StringUtils.isNotEmpty(this.getArticleId())) {
            bundle.putString(context.getString(R.string.analytics__article__param__nid), this.getArticleId());
        }

        // Titles over 100 characters are cut to the first 100. A 130-character title keeps
        // characters 0 through 99.
        String title = this.getTitle();
        if (StringUtils.isNotEmpty(title)) {
            title = title.length() > 100 ? this.getTitle().substring(0, 100) : title;
            bundle.putString(context.getString(R.string.analytics__article__param__title), title);
        }

        // The url is cut to 100 characters the same way as the title.
        String url = this.getUrl();
        if (StringUtils.isNotEmpty(url)) {
            url = url.length() > 100 ? this.getUrl().substring(0, 100) : url;
            bundle.putString(context.getString(R.string.analytics__article__param__url), url);
        }

        // Both getters substitute "/" for a null or empty field, so a missing context is sent as
        // "/" rather than left out.
        if (StringUtils.isNotEmpty(this.getArticleContext())) {
            bundle.putString(context.getString(R.string.analytics__article__param__articleContext), this.getArticleContext());
        }
        if (StringUtils.isNotEmpty(this.getSectionContext())) {
            bundle.putString(context.getString(R.string.analytics__article__param__sectionContext), this.getSectionContext());
        }
        // Written unconditionally, even when the stored hostname is null or empty.
        bundle.putString(context.getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(context));

        // The test is on the section context, which is at least "/", while the value written is
        // mainDestination. The key can therefore carry a null value.
        if (StringUtils.isNotEmpty(this.getSectionContext())) {
            bundle.putString(context.getString(R.string.analytics__article__param__content_grouping_level_1), this.getMainDestination());
        }

        // Sent as the text "true" or "false" rather than as a Bundle boolean.
        bundle.putString(context.getString(R.string.analytics__article__param__access), isFreeAccess ? "true" : "false");
        return bundle;
    }

    /**
     * Hashes the article id, as equals compares it, with the usual 31-multiplier scheme; a null
     * id contributes 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getArticleId() == null) ? 0 : getArticleId().hashCode());
        return result;
    }

    /**
     * Articles are equal when they are the same object, or when the other's article id is non-null
     * and matches this one's. Two distinct articles whose ids are both null are not equal. An
     * idDpi-only article and an idDam-only article with the same string are equal. Non-DPIArticle
     * arguments fall through to Object.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DPIArticle) {
            DPIArticle dpiArticle = (DPIArticle) obj;
            return dpiArticle == this || (dpiArticle.getArticleId() != null && dpiArticle.getArticleId().equals(getArticleId()));
        } else {
            return super.equals(obj);
        }
    }

    public void setMainSection(String mainSection) {
        this.mainSection = mainSection;
    }

    /**
     * Includes the full body and every nested list. Linked articles print recursively through this
     * same method, so the text can grow large.
     */
    @Override
    public String toString() {
        return "DPIArticle{" +
               "title='" + title + '\'' +
               ", foreTitle='" + foreTitle + '\'' +
               ", chapo='" + chapo + '\'' +
               ", body='" + body + '\'' +
               ", authors='" + authors + '\'' +
               ", publicationDate=" + publicationDate +
               ", updateDate=" + updateDate +
               ", editorialUpdateDate=" + editorialUpdateDate +
               ", idDpi='" + idDpi + '\'' +
               ", idDam='" + idDam + '\'' +
               ", sectionContext='" + sectionContext + '\'' +
               ", articleContext='" + articleContext + '\'' +
               ", mainDestination='" + mainDestination + '\'' +
               ", mainDestinationName='" + mainDestinationName + '\'' +
               ", mainSection='" + mainSection + '\'' +
               ", source='" + source + '\'' +
               ", packageLayout='" + packageLayout + '\'' +
               ", packageType='" + packageType + '\'' +
               ", cellType=" + cellType +
               ", detailType=" + detailType +
               ", isPepite=" + isPepite +
               ", isFreeAccess=" + isFreeAccess +
               ", numberOfFacebookComments=" + numberOfFacebookComments +
               ", ratingCurrent=" + ratingCurrent +
               ", ratingMax=" + ratingMax +
               ", url='" + url + '\'' +
               ", externalUrl='" + externalUrl + '\'' +
               ", socialSharingUrl='" + socialSharingUrl + '\'' +
               ", pictures=" + pictures +
               ", videos=" + videos +
               ", linksLists=" + linksLists +
               ", linkedArticles=" + linkedArticles +
               ", tags=" + tags +
               '}';
    }

    /**
     * Required by Parcelable. It is also the creator that readTypedList uses to rebuild
     * linkedArticles, so nested articles go through the same Parcel constructor.
     */
    public static final Parcelable.Creator<DPIArticle> CREATOR = new Parcelable.Creator<DPIArticle>() {
        public DPIArticle createFromParcel(Parcel in) {
            return new DPIArticle(in);
        }

        public DPIArticle[] newArray(int size) {
            return new DPIArticle[size];
        }
    };

    /**
     * The write order here defines the layout that the Parcel constructor reads back. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(foreTitle);
        dest.writeString(chapo);
        dest.writeString(body);
        dest.writeString(authors);
        // Null dates are written as 0, which the Parcel constructor turns back into null.
        dest.writeLong(publicationDate != null ? publicationDate.getTime() : 0);
        dest.writeLong(updateDate != null ? updateDate.getTime() : 0);
        dest.writeLong(editorialUpdateDate != null ? editorialUpdateDate.getTime() : 0);
        dest.writeString(idDpi);
        dest.writeString(idDam);
        dest.writeString(sectionContext);
        dest.writeString(articleContext);
        dest.writeString(mainDestination);
        dest.writeString(mainDestinationName);
        dest.writeString(mainSection);
        dest.writeString(source);
        dest.writeString(packageLayout);

        // valueOf(name()) yields the same constant, so this writes the plain ordinal. cellType and
        // detailType must be non-null, or name() throws NullPointerException.
        dest.writeInt(CellType.valueOf(cellType.name()).ordinal());
        dest.writeInt(DetailType.valueOf(detailType.name()).ordinal());

        // Written as 1 or 0 to match the "== 1" checks when reading.
        dest.writeInt(isPepite ? 1 : 0);
        dest.writeInt(isSensitive ? 1 : 0);
        dest.writeInt(isFreeAccess ? 1 : 0);
        dest.writeInt(numberOfFacebookComments);
        dest.writeInt(ratingCurrent);
        dest.writeInt(ratingMax);

        dest.writeString(packageType);
        dest.writeString(url);
        dest.writeString(externalUrl);
        dest.writeString(socialSharingUrl);

        // Each list goes out through its elements' writeToParcel, in the same order the
        // constructor reads them. A list and its element type must therefore stay paired with the
        // matching CREATOR.
        dest.writeTypedList(pictures);
        dest.writeTypedList(videos);
        dest.writeTypedList(linksLists);
        dest.writeTypedList(linkedArticles);
        dest.writeTypedList(tags);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
