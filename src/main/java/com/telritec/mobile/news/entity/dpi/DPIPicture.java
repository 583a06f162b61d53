/*
 * Holds one image's title, credit, caption and a map of image URLs keyed by size preset. The
 * fields are filled from JSON through Gson or through addPreset, and the object is passed between
 * components as Serializable or Parcelable. Presets are stored under the enum constant's name, so
 * a JSON presets entry is reachable through getPreset only when its key spells one of those names
 * exactly.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Cette classe représente un modèle de données de type picture possédant:
 * <ul>
 * <li>une cle title</li>
 * <li>une cle credit (point de copie)</li>
 * <li>une cle caption (légende de l'image)</li>
 * <li>une liste d'images de taille différentes</li>
 * <li>des méthodes de parcelable</li>
 * </ul>
 */
public class DPIPicture implements Parcelable, Serializable {

	private static final long serialVersionUID = 824706120171693339L;

	public enum PicturePreset {SMALL, MEDIUM, LARGE, PANORAMA, EVENT_MEDIUM, EVENT_LARGE};

	@SerializedName("title")
	private String title;

	@SerializedName("credit")
	private String credit;

	@SerializedName("caption")
	private String caption;

	@SerializedName("presets")
	private HashMap<String, String> presets = new HashMap<String, String>();

	public DPIPicture() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Looks up by name, so getPreset(LARGE) reads the "LARGE" key; a preset that was never stored
	 * returns null.
	 */
	public String getPreset(PicturePreset preset) {
		return presets.get(preset.name());
	}

	public void addPreset(PicturePreset preset, String imgUrl) {
		presets.put(preset.name(), imgUrl);
	}

	/**
	 * Returns the caption, or the credit when the caption is null or empty. The title field plays
	 * no part, and the result is null when the credit is also unset.
	 */
	public String getFormattedTitle() {
		if (!TextUtils.isEmpty(caption)) {
			return caption;
		} else {
			return credit;
		}
	}

	@Override
	public String toString() {
		return "DPIPicture{" +
				"title='" + title + '\'' +
				", credit='" + credit + '\'' +
				", caption='" + caption + '\'' +
				", presets=" + presets +
				'}';
	}

	/********************************* Parcelable *********************************/

	public DPIPicture(Parcel in) {
		// Reads title, credit, caption and then the map, which is the same order writeToParcel
		// uses.
		title 		= in.readString();
		credit 		= in.readString();
		caption 	= in.readString();
		presets 	= in.readHashMap(HashMap.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(credit);
		dest.writeString(caption);
		dest.writeMap(presets);
	}

	public static final Parcelable.Creator<DPIPicture> CREATOR = new Parcelable.Creator<DPIPicture>() {
		public DPIPicture createFromParcel(Parcel in) {
			return new DPIPicture(in);
		}

		public DPIPicture[] newArray(int size) {
			return new DPIPicture[size];
		}
	};
}
