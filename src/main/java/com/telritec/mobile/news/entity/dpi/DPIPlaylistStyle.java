package com.telritec.mobile.news.entity.dpi;

/**
 * Cette classe représente un modèle de données de type DPIPlayListStyle possédant:
 * <ul>
 * <li>le style</li>
 * </ul>
 */
public class DPIPlaylistStyle {

	public enum PlaylistStyle {

		/**
		 * Each style carries a fixed item ratio, read through getRatioItem: SMALL gives 1.215, BIG
		 * gives 1.07.
		 */
		SMALL(1.215),
		BIG(1.07);

		double mRatioItem;

		PlaylistStyle(double ratio) {
			mRatioItem = ratio;
		}

		public double getRatioItem() {
			return mRatioItem;
		}
	}

	private PlaylistStyle playlistStyle;

	public PlaylistStyle getPlaylistStyle() {
		return playlistStyle;
	}

	public void setPlaylistStyle(PlaylistStyle playlistStyle) {
		this.playlistStyle = playlistStyle;
	}
}
