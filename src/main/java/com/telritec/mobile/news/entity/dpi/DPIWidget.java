/*
 * Builds a positioned, typed widget from a section. It copies a subset of a DPISection's fields
 * and adds a position, used for ascending sort order, and a WidgetType that carries a tablet
 * column count. Its parcel layout is the whole DPISection layout followed by the position and the
 * type's ordinal, so DPISection's widget list is rebuilt through this CREATOR.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Cette classe représente un modèle de données des widgets possédant ces propriètés:
 * <ul>
 * <li>la position du widget</li>
 * <li>le type de widget</li>
 * <li>une méthode de comparaison</li>
 * <li>la méthode de parcelable</li>
 * </ul>
 */
public class DPIWidget extends DPISection implements Comparable<DPIWidget> {

	public enum WidgetType {

		ARTICLE(1),
		COMMUNES(-1),
		CLUBS(-1),
		ELECTIONS(-1),
		EVENT(-1),
		FAVORITES(-1),
		GENERAL_ELECTIONS(-1),
		IMAGE(1),
		LINKED_IMAGE(1),
		MARKETING(1),
		NEWSPAPER(1),
		PLAYLIST(-1),
		PLAYLIST_LOCALE(-1),
		PLAYLIST_SMALL(-1),
		PLAYLIST_BIG(-1);

		int nbrColumnsTablet;

		WidgetType(int value) {
			nbrColumnsTablet = value;
		}
	}

	//Pour tous les widgets
	public static final int MAX_COLUMNS_TABLET = -1;

	private int position;

	private WidgetType widgetType;


	/**
	 * super() first assigns a random id, which is replaced by the section's id when it has one.
	 * Options is assigned by reference, so the widget and the source section share one map and
	 * edits appear in both.
	 */
	public DPIWidget(DPISection section) {
		super();
		this.id 			= (section.getId() != null) ? section.getId() : UUID.randomUUID().toString();
		this.title 			= section.getTitle();
		this.feed 			= section.getFeed();
		this.template 		= section.getTemplate();
		this.parent 		= section.getParent();
		this.nbMaxArticles 	= section.getNbMaxArticles();
		this.editionId 		= section.getEditionId();
		this.options		= section.getOptions();
	}

	public DPIWidget(DPIWidget widget) {
		this((DPISection) widget);
		this.position 		= widget.getPosition();
		this.widgetType 	= widget.getWidgetType();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public WidgetType getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(WidgetType widgetType) {
		this.widgetType = widgetType;
	}

	/**
	 * Returns 1 or -1 according to the enum table; -1 equals MAX_COLUMNS_TABLET.
	 */
	public int getNbrColumnsTablet() {
		return widgetType.nbrColumnsTablet;
	}

	/**
	 * Integer.compare avoids the overflow that subtracting positions could hit, for example
	 * Integer.MIN_VALUE minus 1.
	 */
	@Override
	public int compareTo(DPIWidget widget) {
		// Ordre croissant de position
		return Integer.compare(position, widget.getPosition());
	}

	@Override
	public String toString() {
		return "DPIWidget{" +
				"position=" + position +
				", widgetType=" + widgetType +
				"} " + super.toString();
	}

	/********************************* Parcelable *********************************/


	private DPIWidget(Parcel in) {
		// Reads the section fields first, matching writeToParcel, which calls super before writing
		// the position and the type ordinal.
		super(in);
		position	= in.readInt();
		widgetType 	= WidgetType.values()[in.readInt()];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(position);
		dest.writeInt(WidgetType.valueOf(widgetType.name()).ordinal());
	}

	public static final Parcelable.Creator<DPIWidget> CREATOR = new Parcelable.Creator<DPIWidget>() {
		public DPIWidget createFromParcel(Parcel in) {
			return new DPIWidget(in);
		}

		public DPIWidget[] newArray(int size) {
			return new DPIWidget[size];
		}
	};
}
