/*
 * Sends a gas tank type through a Parcel with no payload: nothing is written and nothing is read,
 * so unparcelling just yields a new instance.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Type of a gas tank. No field is read, so nothing is parcelled.
 */
public class GasTankType implements Parcelable {
    public static final Parcelable.Creator<GasTankType> CREATOR = new Parcelable.Creator<GasTankType>() {
        @Override
        public GasTankType createFromParcel(Parcel source) {
            return new GasTankType(source);
        }

        @Override
        public GasTankType[] newArray(int size) {
            return new GasTankType[size];
        }
    };

    /**
     * Reads no bytes, in step with the empty writeToParcel. A read added here without a matching
     * write would misalign the Parcel.
     */
    protected GasTankType(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
