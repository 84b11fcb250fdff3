/*
 * Parcels a product type as three strings, pid, name and type, written and read in that order.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Product type: name is the kind (prefilled, stationary, truck...) and type is "gas" or "water".
 */
public class ProductType implements Parcelable {
    public static final Parcelable.Creator<ProductType> CREATOR = new Parcelable.Creator<ProductType>() {
        @Override
        public ProductType createFromParcel(Parcel source) {
            return new ProductType(source);
        }

        @Override
        public ProductType[] newArray(int size) {
            return new ProductType[size];
        }
    };
    private String pid;
    private String name;
    private String type;

    /**
     * This is the only constructor here. With no setters, the three fields keep the values read
     * from the Parcel.
     */
    protected ProductType(Parcel in) {
        this.pid = in.readString();
        this.name = in.readString();
        this.type = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Returns the stored string as is; no check here limits it to known values, and a null type
     * stays null.
     */
    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: pid, name, type.
        dest.writeString(this.pid);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }
}
