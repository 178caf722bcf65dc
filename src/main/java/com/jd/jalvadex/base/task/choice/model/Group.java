/*
 * A group that can be passed as a Parcelable. writeToParcel writes id, name and logo, and CREATOR
 * reads them back in that same order, so both must change together.
 */
package com.jd.jalvadex.base.task.choice.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A group (topic) of the group grid. */
public class Group implements Parcelable {
	String id;
	String name;
	String logo;

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are returned.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(logo);
	}

	public static final Creator<Group> CREATOR = new Creator<Group>() {
		@Override
		public Group createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and sets the fields directly.
			Group group = new Group();
			group.id = source.readString();
			group.name = source.readString();
			group.logo = source.readString();
			return group;
		}

		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}
	};
}
