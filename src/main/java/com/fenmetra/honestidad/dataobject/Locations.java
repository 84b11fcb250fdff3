/*
 * Carries a saved place through a Parcel as six values, four strings and two doubles, in the order
 * _id, name, description, latitude, longitude, code. The no-argument constructor and the setters
 * build one locally.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved address of a person: name, address text, coordinates and an optional promo code.
 */
public class Locations implements Parcelable {
    public static final Parcelable.Creator<Locations> CREATOR = new Parcelable.Creator<Locations>() {
        @Override
        public Locations createFromParcel(Parcel source) {
            return new Locations(source);
        }

        @Override
        public Locations[] newArray(int size) {
            return new Locations[size];
        }
    };
    /**
     * No setter here writes _id, so a place built with the public constructor and setters has a
     * null _id.
     */
    private String _id;
    private String name;
    private String description;
    /**
     * latitude and longitude are primitives, so an unset coordinate is 0.0 rather than null, and
     * it parcels as 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * code may stay null. writeString and readString carry a null string through the Parcel
     * unchanged.
     */
    private String code;

    public Locations() {
    }

    protected Locations(Parcel in) {
        this._id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        // readDouble here must line up with writeDouble in writeToParcel, between the description
        // and code strings.
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.code = in.readString();
    }

    public String get_id() {
        return _id;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.code);
    }
}
