/*
 * Parcelable holder of three strings, name, view and extraCost. They are written and read back in
 * that fixed order.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class ObjectView implements Parcelable {

    /**
     * Package-private, so classes in this package can set them directly as well as through the
     * setters.
     */
    String name, view;
    private String extraCost;

    public ObjectView() {}

    protected ObjectView(Parcel in) {
        name = in.readString();
        view = in.readString();
        // extraCost is read last because writeToParcel writes it last.
        extraCost = in.readString();
    }

    public static final Creator<ObjectView> CREATOR = new Creator<ObjectView>() {
        @Override
        public ObjectView createFromParcel(Parcel in) {
            return new ObjectView(in);
        }

        @Override
        public ObjectView[] newArray(int size) {
            return new ObjectView[size];
        }
    };

    public void setExtraCost(String extraCost) {
        this.extraCost = extraCost;
    }

    public String getExtraCost() {
        return extraCost;
    }

    public String getName() {
        return name;
    }

    public String getView() {
        return view;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setView(String view) {
        this.view = view;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(view);
        dest.writeString(extraCost);
    }
}
