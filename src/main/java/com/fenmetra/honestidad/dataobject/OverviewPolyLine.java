/*
 * Wraps one string of points and parcels it as a single string, so the Parcel constructor reads
 * back exactly what writeToParcel wrote, null included.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class OverviewPolyLine implements Parcelable {
    /**
     * Package-private, so classes in the same package can set it without going through setPoints.
     */
    String points;

    public OverviewPolyLine() {
    }

    protected OverviewPolyLine(Parcel in) {
        points = in.readString();
    }

    public static final Creator<OverviewPolyLine> CREATOR = new Creator<OverviewPolyLine>() {
        @Override
        public OverviewPolyLine createFromParcel(Parcel in) {
            return new OverviewPolyLine(in);
        }

        @Override
        public OverviewPolyLine[] newArray(int size) {
            return new OverviewPolyLine[size];
        }
    };

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(points);
    }
}
