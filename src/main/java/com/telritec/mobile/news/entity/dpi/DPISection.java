/*
 * Models one node of a section tree parsed from JSON by Gson field names, linked up through parent
 * and down through children, with widgets held as a separate list of the DPIWidget subclass.
 * Instances travel as Serializable or as a Parcelable, whose writer and Parcel constructor must
 * handle the fields in the same order, with enums sent as ordinals. Identity for equals and
 * hashCode rests only on feed and id. Parent is not sent in the parcel; on unparcelling, each
 * child is pointed back at the rebuilt instance.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telritec.mobile.news.app.AppConfigurator;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Cette classe représente un modèle de données de type section possédant:
 * <ul>
 *  <li>un titre</li>
 * 	<li>une descriptin</li>
 * 	<li>une couleur</li>
 * 	<li>un type de section</li>
 *  <li>une liste de section</li>
 *  <li>une liste de widgets</li>
 * </ul>
 */
public class DPISection implements Parcelable, Serializable, Cloneable {

	private static final long serialVersionUID = -7036651600498017465L;

	/**
	 *
	 * <p>
	 * Exemple JSON:
	 * </p>
	 * <code><pre>
	 * "content_type": "DPI"
	 * </pre></code>
	 * 
	 */
	public enum ContentType {
		DPI, RSS
	}

	public enum Template {
		DEFAULT, COMMUNES, COMMUNE, FOLDERS, GALLERY, LIVE, LOCALE, MENU_DIRECT, SPORT, SPORT_RESULT, TILE, WEBVIEW, WIDGET
	}

	@SerializedName("title")
	protected String title;

	@SerializedName("description")
	private String description;

	@SerializedName("subtitle")
	private String subtitle;

	@SerializedName("feed")
	protected String feed;

	@SerializedName("id")
	protected String id;

	/**
	 * Starts as an empty HashMap so the Parcel constructor can fill it in place. setOptions or
	 * DPIWidget's constructor may replace it with a map shared with another object.
	 */
	@SerializedName("options")
	protected Map<String, String> options = new HashMap<String, String>();

	@SerializedName("sectionId")
	protected String sectionId;

	@SerializedName("color")
	private String color;

	@SerializedName("edition_id")
	protected String editionId;

	@SerializedName("image_url")
	private String imageUrl;

	@SerializedName("level")
	private int level;

	@SerializedName("is_free")
	private boolean isFree;

	@SerializedName("nb_articles")
	int nbMaxArticles;

	@SerializedName("wallytags_context")
	private String wallyTagsContext;

	@SerializedName("content_type")
	private ContentType contentType;

	@SerializedName("template")
	protected Template template;

	@SerializedName("embed_section")
	private DPISection embedSection;

	/**
	 * After unparcelling this stays null for the root, and the Parcel constructor resets it for
	 * each child.
	 */
	@SerializedName("parent")
	protected DPISection parent = null;

	// Tableaux
	@SerializedName("children")
	private List<DPISection> children = new ArrayList<DPISection>();

	@SerializedName("widgets")
	private List<DPIWidget> widgets = new ArrayList<DPIWidget>();


	/**
	 * Gives each section built here a random UUID id, a DPI content type and the DEFAULT template.
	 * Two such sections differ under equals unless their ids are later set equal and their feeds
	 * match.
	 */
	public DPISection() {
		super();
		this.id = UUID.randomUUID().toString();
		this.contentType	= ContentType.DPI;
		this.template 		= Template.DEFAULT;
	}

	public DPISection(String feed) {
		this();
		this.feed = feed;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Turns an empty title into null, so callers see null for both "" and an unset title.
	 * DPIWidget copies the title through this getter.
	 */
	public String getTitle() {
		if (!TextUtils.isEmpty(title))
			return title;
		else
			return null;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFeed() {
		return feed;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getEditionId() {
		return editionId;
	}

	public void setEditionId(String editionId) {
		this.editionId = editionId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	public void setOptions(Map<String, String> options) {
		this.options = options;
	}

	public boolean isFree() {
		return isFree;
	}

	public int getNbMaxArticles() {
		return nbMaxArticles;
	}

	public void setNbMaxArticles(int nbMaxArticles) {
		this.nbMaxArticles = nbMaxArticles;
	}

	public void setFree(boolean free) {
		this.isFree = free;
	}

	/**
	 * Falls back to "/" when the field is null or empty, then resolves Java escape sequences. For
	 * example, a stored backslash followed by t comes back as a tab character.
	 */
	public String getWallyTagsContext() {
		return StringEscapeUtils.unescapeJava(!TextUtils.isEmpty(wallyTagsContext) ? wallyTagsContext : "/");
	}

	public void setWallyTagsContext(String wallyTagsContext) {
		this.wallyTagsContext = wallyTagsContext;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public DPISection getEmbedSection() {
		return embedSection;
	}

	public void setEmbedSection(DPISection embedSection) {
		this.embedSection = embedSection;
	}

	public DPISection getParent() {
		return parent;
	}

	public void setParent(DPISection parent) {
		this.parent = parent;
	}

	public List<DPISection> getChildren() {
		return children;
	}

	public void setChildren(List<DPISection> children) {
		this.children = children;
	}

	public List<DPIWidget> getWidgets() {
		return widgets;
	}

	public void addWidget(DPIWidget mWidget) {
		if (mWidget != null)
			widgets.add(mWidget);
	}

	/**
	 * Mixes only feed and id with the usual 31 multiplier, counting null as 0. These are the same
	 * fields equals compares, so equal sections hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((feed == null) ? 0 : feed.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Requires the same runtime class, so a DPIWidget never equals a plain DPISection even with
	 * the same feed and id. Two null feeds, or two null ids, count as a match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DPISection other = (DPISection) obj;
		if (feed == null) {
			if (other.feed != null)
				return false;
		} else if (!feed.equals(other.feed))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Prints each child in full, recursing down the tree, but prints the parent only by id, which
	 * keeps the walk from climbing back up. The indices are formatted with the locale from
	 * AppConfigurator.
	 */
	@Override
	public String toString() {
		StringBuilder childrenStr = new StringBuilder();
		for (int i = 0; i < children.size(); i++) {
			childrenStr.append(String.format(AppConfigurator.getLocale(), "\t[%d]: %s\n", i, children.get(i).toString()));
		}

		StringBuilder widgetsStr = new StringBuilder();
		for (int i = 0; i < widgets.size(); i++) {
			widgetsStr.append(String.format(AppConfigurator.getLocale(), "\t[%d]: %s\n", i, widgets.get(i).toString()));
		}


		StringBuilder sb = new StringBuilder();
		sb.append("DPISection{");
		sb.append(", id='").append(id).append('\'');
		sb.append(", title='").append(title).append('\'');
		sb.append(", description='").append(description).append('\'');
		sb.append(", feed='").append(feed).append('\'');
		sb.append(", sectionId='").append(sectionId).append('\'');
		sb.append(", color='").append((color == null) ? "NULL" : color).append('\'');
		sb.append(", editionId='").append(editionId).append('\'');
		sb.append(", imageUrl='").append(imageUrl).append('\'');
		sb.append(", level=").append(level);
		sb.append(", isFree=").append(isFree);
		sb.append(", nbMaxArticles=").append(nbMaxArticles);
		sb.append(", wallyTagsContext=").append(wallyTagsContext);
		sb.append(", contentType=").append(contentType);
		sb.append(", template=").append(template);
		sb.append(", parent=").append((parent != null) ? parent.getId() : "NULL");
		sb.append(", children (").append((children != null) ? children.size() : 0).append("=");
		sb.append("\n").append(childrenStr);
		sb.append(", widgets (").append((widgets != null) ? widgets.size() : 0).append("=");
		sb.append("\n").append(widgetsStr);
		sb.append('}');
		return sb.toString();
	}

	/********************************* Parcelable *********************************/

	public DPISection(Parcel in) {
		// Reads in exactly the order writeToParcel writes: nine strings, level, options, isFree as
		// an int, nbMaxArticles, wallyTagsContext, two enum ordinals, then children and widgets.
		// Any change on one side must be mirrored on the other.
		id 					= in.readString();
		title 				= in.readString();
		subtitle 			= in.readString();
		description 		= in.readString();
		feed 				= in.readString();
		sectionId 			= in.readString();
		color 				= in.readString();
		editionId 			= in.readString();
		imageUrl 			= in.readString();
		level 				= in.readInt();
		// Fills the existing options map instead of replacing it.
		in.readMap(options, Map.class.getClassLoader());
		isFree 				= in.readInt() != 0;
		nbMaxArticles 		= in.readInt();
		wallyTagsContext	= in.readString();
		// Each ordinal indexes the current constant order, so 1 maps back to RSS; reordering the
		// constants changes what a parcelled value means.
		contentType 		= ContentType.values()[in.readInt()];
		template 			= Template.values()[in.readInt()];
		// Rebuilds children with this class's CREATOR and widgets with DPIWidget's, and each one
		// recurses into its own subtree.
		in.readTypedList(children, CREATOR);
		in.readTypedList(widgets, DPIWidget.CREATOR);
		// Links each child back to this section once the list is read; deeper descendants were
		// already linked by their own constructors.
		for (DPISection currentSection : children) {
			currentSection.setParent(this);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(description);
		dest.writeString(feed);
		dest.writeString(sectionId);
		dest.writeString(color);
		dest.writeString(editionId);
		dest.writeString(imageUrl);
		dest.writeInt(level);
		dest.writeMap(options);
		// Sends the boolean as 1 or 0, and the reader treats any non-zero int as true.
		dest.writeInt((isFree) ? 1 : 0);
		dest.writeInt(nbMaxArticles);
		dest.writeString(wallyTagsContext);
		// Writes a null content type as the ordinal of DPI, which is 0, so the reader always gets
		// a valid constant.
		if (contentType != null) {
			dest.writeInt(ContentType.valueOf(contentType.name()).ordinal());
		} else {
			dest.writeInt(ContentType.valueOf(ContentType.DPI.name()).ordinal());
		}
		dest.writeInt(Template.valueOf(template.name()).ordinal());
		dest.writeTypedList(children);
		dest.writeTypedList(widgets);
	}

	public static final Parcelable.Creator<DPISection> CREATOR = new Parcelable.Creator<DPISection>() {
		public DPISection createFromParcel(Parcel in) {
			return new DPISection(in);
		}

		public DPISection[] newArray(int size) {
			return new DPISection[size];
		}
	};

}
