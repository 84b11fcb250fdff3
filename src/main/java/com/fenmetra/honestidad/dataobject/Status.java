/*
 * Parcels an order status as its single name string.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Order status; name is one of PENDING, ACCEPTED, INROUTE, FINISHED or CANCELLED.
 */
public class Status implements Parcelable {
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            return new Status(source);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
    private String name;

    /**
     * Reads the one string that writeToParcel writes. With no setter, name keeps the value read.
     */
    protected Status(Parcel in) {
        this.name = in.readString();
    }

    /**
     * Returns the name as stored; no check here holds it to the listed values, and it may be null.
     */
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }
}
