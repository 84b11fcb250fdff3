/*
 * Lets an arrival time travel inside parcelled objects: CREATOR rebuilds it through the parcel
 * constructor, which pairs with writeToParcel.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arrival time of an order. No field is read, so nothing is parcelled.
 */
public class ArrivalTime implements Parcelable {
    public static final Parcelable.Creator<ArrivalTime> CREATOR = new Parcelable.Creator<ArrivalTime>() {
        @Override
        public ArrivalTime createFromParcel(Parcel source) {
            return new ArrivalTime(source);
        }

        @Override
        public ArrivalTime[] newArray(int size) {
            return new ArrivalTime[size];
        }
    };

    /**
     * Matches writeToParcel; a new field has to be written there and read here in the same order.
     */
    protected ArrivalTime(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
