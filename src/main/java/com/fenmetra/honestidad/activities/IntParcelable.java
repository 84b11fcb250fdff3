/*
 * Wraps a single int so it can travel through a Parcel, for example as an Intent extra. CREATOR
 * rebuilds an instance by reading back the one int that writeToParcel writes, so both sides must
 * keep this single-int layout in the same order.
 */
package com.fenmetra.honestidad.activities;

import android.os.Parcel;
import android.os.Parcelable;

public class IntParcelable implements Parcelable{

    public static final Creator<IntParcelable> CREATOR = new Creator<IntParcelable>() {
        @Override
        public IntParcelable createFromParcel(Parcel in) {
            return new IntParcelable(in);
        }

        @Override
        public IntParcelable[] newArray(int size) {
            return new IntParcelable[size];
        }
    };

    public IntParcelable() {}

    protected IntParcelable(Parcel in) {
        value = in.readInt();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    int value;

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
}
