/*
 * Parcelable article summary holding id i, title t, summary v, a header image URL and a title, so
 * it can be passed between Android components.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jd.jalvadex.base.BaseEntity;

public class ArticleDetailObj extends BaseEntity implements Parcelable{

	/**
	 * 文章id
	 */
	public long i;
	/**
	 * 文章标题
	 */
	public String t;
	/**
	 * 文章摘要
	 */
	public String v;
	/**
	 * 头图信息
	 */
	public String uploadImgUrl;

	public String title;
	/**
	 * Not written to the parcel, so a copy rebuilt through CREATOR always has isThree false.
	 */
	public boolean isThree;


	public ArticleDetailObj() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The write order must match the reads in the private Parcel constructor, because a Parcel
		// is read back by position, not by name.
		parcel.writeLong(this.i);
		parcel.writeString(this.t);
		parcel.writeString(this.v);
		parcel.writeString(this.uploadImgUrl);
		parcel.writeString(this.title);
	}

	public static final Parcelable.Creator<ArticleDetailObj> CREATOR
			= new Parcelable.Creator<ArticleDetailObj>() {
		public ArticleDetailObj createFromParcel(Parcel in) {
			return new ArticleDetailObj(in);
		}

		public ArticleDetailObj[] newArray(int size) {
			return new ArticleDetailObj[size];
		}
	};

	private ArticleDetailObj(Parcel in) {
		i = in.readLong();
		t = in.readString();
		v = in.readString();
		uploadImgUrl = in.readString();
		title = in.readString();
	}


}
