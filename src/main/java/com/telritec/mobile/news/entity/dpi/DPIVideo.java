/*
 * Describes a video by its vid, provider, URL and thumbnail URL, filled from JSON by Gson field
 * names and passed on as Serializable or Parcelable. The provider crosses the parcel as an enum
 * ordinal, with -1 kept for no provider. The write side and the read side keep the same field
 * order.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DPIVideo implements Parcelable, Serializable {

	private static final long serialVersionUID = -3749862041249443902L;

	public enum VideoProvider {
		DAILYMOTION, MY_VIDEO_PLACE, RTL, YOUTUBE
	}

	@SerializedName("vid")
	private String vid;

	@SerializedName("provider")
	private VideoProvider provider;

	@SerializedName("url")
	private String url;

	@SerializedName("thumbnail_url")
	private String thumbnailUrl;

	public DPIVideo() {
		super();
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public VideoProvider getProvider() {
		return provider;
	}

	public void setProvider(VideoProvider provider) {
		this.provider = provider;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	@Override
	public String toString() {
		return "DPIVideo{" +
				"vid='" + vid + '\'' +
				", provider=" + provider +
				", url='" + url + '\'' +
				", thumbnailUrl='" + thumbnailUrl + '\'' +
				'}';
	}

	/********************************* Parcelable *********************************/

	private DPIVideo(Parcel in) {
		vid 			= in.readString();
		// A negative value means null was written. Otherwise the value indexes VideoProvider in
		// declaration order, so 3 comes back as YOUTUBE.
		int providerOrdinal = in.readInt();
		provider 		= providerOrdinal < 0 ? null : VideoProvider.values()[providerOrdinal];
		url 			= in.readString();
		thumbnailUrl 	= in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vid);
		// valueOf(name()) returns the provider itself, so this writes its ordinal, for example 0
		// for DAILYMOTION.
		dest.writeInt(provider == null ? -1 : VideoProvider.valueOf(provider.name()).ordinal());
		dest.writeString(url);
		dest.writeString(thumbnailUrl);
	}

	public static final Parcelable.Creator<DPIVideo> CREATOR = new Parcelable.Creator<DPIVideo>() {
		public DPIVideo createFromParcel(Parcel in) {
			return new DPIVideo(in);
		}

		public DPIVideo[] newArray(int size) {
			return new DPIVideo[size];
		}
	};
}
