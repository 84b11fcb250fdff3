/*
 * Holds three doubles (initial percentage, final percentage and capacity) and parcels them as raw
 * doubles in that order. The fields are primitives, so they cannot be null, and an unset field is
 * written and read back as 0.0.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class GasMeterInfo implements Parcelable {

    public static final Creator<GasMeterInfo> CREATOR = new Creator<GasMeterInfo>() {
        @Override
        public GasMeterInfo createFromParcel(Parcel in) {
            return new GasMeterInfo(in);
        }

        @Override
        public GasMeterInfo[] newArray(int size) {
            return new GasMeterInfo[size];
        }
    };
    /**
     * An instance from the no-arg constructor holds 0.0 in all three until the setters run.
     */
    double initialPercentage;
    double finalPercentage;
    double capacity;

    public GasMeterInfo() {

    }

    /**
     * Order must match writeToParcel. readDouble carries no tags, so swapping two lines here
     * silently swaps the two values.
     */
    protected GasMeterInfo(Parcel in) {
        initialPercentage = in.readDouble();
        finalPercentage = in.readDouble();
        capacity = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getCapacity() {
        return capacity;
    }

    public double getFinalPercentage() {
        return finalPercentage;
    }

    public double getInitialPercentage() {
        return initialPercentage;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public void setFinalPercentage(double finalPercentage) {
        this.finalPercentage = finalPercentage;
    }

    public void setInitialPercentage(double initialPercentage) {
        this.initialPercentage = initialPercentage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(initialPercentage);
        dest.writeDouble(finalPercentage);
        dest.writeDouble(capacity);
    }
}
