/*
 * Parcels a log entry with no payload: the writer adds no bytes and the Parcel constructor
 * consumes none.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Log entry of an order. No field is read, so nothing is parcelled.
 */
public class Logs implements Parcelable {
    public static final Parcelable.Creator<Logs> CREATOR = new Parcelable.Creator<Logs>() {
        @Override
        public Logs createFromParcel(Parcel source) {
            return new Logs(source);
        }

        @Override
        public Logs[] newArray(int size) {
            return new Logs[size];
        }
    };

    /**
     * Stays empty to match writeToParcel. Reads and writes must change together.
     */
    protected Logs(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
