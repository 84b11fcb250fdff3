/*
 * Parcels a phone as three strings in the order pid, number, code. The public constructor makes a
 * new number with pid and code left null.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Phone number of a person or driver; code is the dialling prefix and pid is set once saved.
 */
public class Phone implements Parcelable {
    public static final Parcelable.Creator<Phone> CREATOR = new Parcelable.Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel source) {
            return new Phone(source);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };
    private String pid;
    private String number;
    private String code;

    /**
     * Only number is set here. pid and code stay null, and writeString carries those nulls through
     * the Parcel.
     */
    public Phone(String number) {
        this.number = number;
    }

    protected Phone(Parcel in) {
        this.pid = in.readString();
        this.number = in.readString();
        this.code = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Among the fields, only number has a setter here.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must match the read order in the Parcel constructor.
        dest.writeString(this.pid);
        dest.writeString(this.number);
        dest.writeString(this.code);
    }
}
