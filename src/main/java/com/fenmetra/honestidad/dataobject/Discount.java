/*
 * Carries a discount across a Parcel as a string and two boxed values, written and read in the
 * same order: name, total, delete.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable discount line of an order: its name and amount; delete may be null, which counts as
 * not deleted.
 */
public class Discount implements Parcelable {
    public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel source) {
            return new Discount(source);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };
    private String name;
    private Double total;
    private Boolean delete;

    protected Discount(Parcel in) {
        this.name = in.readString();
        // readValue is used instead of readDouble because total is a boxed Double that can be
        // null. writeValue tags the value with its type, so a null total comes back as null.
        this.total = (Double) in.readValue(Double.class.getClassLoader());
        this.delete = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public Double getTotal() {
        return total;
    }

    public Boolean getDelete() {
        return delete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeValue(this.total);
        // The order must match the Parcel constructor: name, total, delete.
        dest.writeValue(this.delete);
    }
}
