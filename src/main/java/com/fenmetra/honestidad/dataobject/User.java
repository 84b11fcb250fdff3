/*
 * Carries an account through a Parcel as five strings in the order pid, email, category, url,
 * sessionPid. The public constructor with the email and category setters builds one whose other
 * three fields stay null.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account of a person: email, category, profile image url and the current session pid.
 */
public class User implements Parcelable {
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
    private String pid;
    private String email;
    private String category;
    private String url;
    /**
     * pid, url and sessionPid have no setter in this class, so among its constructors only the
     * Parcel one assigns them.
     */
    private String sessionPid;

    public User() {
    }

    /**
     * Reads in the same order writeToParcel writes. Swapping two lines would silently put one
     * string into the wrong field, for example the email into category.
     */
    protected User(Parcel in) {
        this.pid = in.readString();
        this.email = in.readString();
        this.category = in.readString();
        this.url = in.readString();
        this.sessionPid = in.readString();
    }

    public String getCategory() {
        return category;
    }

    public String getEmail() {
        return email;
    }

    public String getPid() {
        return pid;
    }

    public String getSessionPid() {
        return sessionPid;
    }

    public String getUrl() {
        return url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.email);
        dest.writeString(this.category);
        dest.writeString(this.url);
        dest.writeString(this.sessionPid);
    }
}
