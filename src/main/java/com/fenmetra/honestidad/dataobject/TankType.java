/*
 * Parcels a tank type as one name string, which the protected constructor reads back.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gas tank type, known by its name.
 */
public class TankType implements Parcelable {
    public static final Parcelable.Creator<TankType> CREATOR = new Parcelable.Creator<TankType>() {
        @Override
        public TankType createFromParcel(Parcel source) {
            return new TankType(source);
        }

        @Override
        public TankType[] newArray(int size) {
            return new TankType[size];
        }
    };
    private String name;

    /**
     * This is the only constructor. name comes from the Parcel and no setter changes it
     * afterwards.
     */
    protected TankType(Parcel in) {
        this.name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single write matches the single read in the constructor.
        dest.writeString(this.name);
    }
}
