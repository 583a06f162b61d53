package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe représente un modèle de données de type liste de lien possédant:
 * <ul>
 * <li>une cle label</li>
 * <li>une liste de link</li>
 * </ul>
 */
public class DPILinksList implements Parcelable, Serializable {

	/**
	 * Label is written and read first, then links; the write and read methods must keep this
	 * order.
	 */
	private static final long serialVersionUID = 2734788223652376835L;

	/** Pour décrire le champ label */
	@SerializedName("label")
	private String label;

	/** Pour décrire le champ links */
	@SerializedName("links")
	private List<DPILink> links = new ArrayList<DPILink>();

	public DPILinksList() {
		super();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<DPILink> getLinks() {
		return links;
	}

	/**
	 * Null links are dropped, so the list never holds null. getLinks returns this same live list.
	 */
	public void addLink(DPILink link) {
		if (link != null)
			links.add(link);
	}

	@Override
	public String toString() {
		return "DPILinksList{" +
				"label='" + label + '\'' +
				", links=" + links +
				'}';
	}

	/********************************* Parcelable *********************************/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeTypedList(links);
	}

	public static final Parcelable.Creator<DPILinksList> CREATOR = new Parcelable.Creator<DPILinksList>() {
		public DPILinksList createFromParcel(Parcel in) {
			return new DPILinksList(in);
		}

		public DPILinksList[] newArray(int size) {
			return new DPILinksList[size];
		}
	};

	private DPILinksList(Parcel in) {
		label  = in.readString();
		// Fills the list created by the field initializer, which runs before this constructor
		// body.
		in.readTypedList(links, DPILink.CREATOR);
	}
}
