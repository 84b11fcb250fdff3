/*
 * Holds an _id and a list of Locations entries, and parcels them as a string followed by a typed
 * list. Locations.CREATOR rebuilds each element, so the list must be written with writeTypedList,
 * as writeToParcel does. A null list round-trips as null.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Location implements Parcelable {

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
    String _id;
    /**
     * Each element must be a Parcelable Locations so that writeTypedList and createTypedArrayList
     * can handle it.
     */
    List<Locations> locations;

    public Location() {
    }

    protected Location(Parcel in) {
        _id = in.readString();
        locations = in.createTypedArrayList(Locations.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Locations> getLocations() {
        return locations;
    }

    public String get_id() {
        return _id;
    }

    public void setLocations(List<Locations> locations) {
        this.locations = locations;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeTypedList(locations);
    }
}
