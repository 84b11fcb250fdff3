/*
 * Parcels a client as an empty payload: writeToParcel adds no bytes and the Parcel constructor
 * consumes none, so a round trip just yields a new instance.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Client of an order. No field is read, so nothing is parcelled.
 */
public class Client implements Parcelable {
    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel source) {
            return new Client(source);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    /**
     * Reads nothing, which keeps it in step with the empty writeToParcel.
     */
    protected Client(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
