/*
 * Holds a help entry's subject and text and parcels the two strings in that order. The Parcel
 * constructor must read them in the order writeToParcel writes them, or subject and text trade
 * places.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class Helps implements Parcelable {

    public static final Creator<Helps> CREATOR = new Creator<Helps>() {
        @Override
        public Helps createFromParcel(Parcel in) {
            return new Helps(in);
        }

        @Override
        public Helps[] newArray(int size) {
            return new Helps[size];
        }
    };
    /**
     * Either string may be null; writeString and readString carry a null through unchanged.
     */
    String subject;
    String text;

    public Helps() {
    }

    protected Helps(Parcel in) {
        subject = in.readString();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(text);
    }
}
