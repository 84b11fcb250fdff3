/*
 * Holds an image as a data string and a file name, set one by one after the public constructor and
 * parcelled in that order.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile image sent at sign up: base64 data and a file name.
 */
public class ProfileImage implements Parcelable {
    public static final Parcelable.Creator<ProfileImage> CREATOR = new Parcelable.Creator<ProfileImage>() {
        @Override
        public ProfileImage createFromParcel(Parcel source) {
            return new ProfileImage(source);
        }

        @Override
        public ProfileImage[] newArray(int size) {
            return new ProfileImage[size];
        }
    };
    /**
     * data holds the whole encoded image as one string, so a large image makes the Parcel just as
     * large.
     */
    private String data;
    private String name;

    public ProfileImage() {
    }

    protected ProfileImage(Parcel in) {
        this.data = in.readString();
        this.name = in.readString();
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // data is written before name, as the Parcel constructor reads them.
        dest.writeString(this.data);
        dest.writeString(this.name);
    }
}
