/*
 * Describes one tax entry with a name, percentage, total and four Boolean flags, and can cross an
 * Android Parcel. writeToParcel and the parcel constructor use the same field order, and both keep
 * nulls. Each Double goes behind a presence byte, and each Boolean goes through writeValue, so
 * null, true and false all survive a round trip.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class Tax implements Parcelable {
    public static final Parcelable.Creator<Tax> CREATOR = new Parcelable.Creator<Tax>() {
        @Override
        public Tax createFromParcel(Parcel source) {
            return new Tax(source);
        }

        @Override
        public Tax[] newArray(int size) {
            return new Tax[size];
        }
    };
    private String name;
    private Double percentage;
    private Double total;
    private Boolean shouldDisplayToUser;
    private Boolean shouldBeADiscount;
    /**
     * shouldDisplayToDriver has no getter or setter in this class, so here it is only copied
     * through the parcel.
     */
    private Boolean shouldDisplayToDriver;
    private Boolean delete;

    protected Tax(Parcel in) {
        this.name = in.readString();
        // A 0 byte marks a null percentage with no double after it, while a 1 byte means a double
        // follows. For example, percentage 16.0 is written as byte 1 then 16.0, and null is
        // written as byte 0 alone.
        if (in.readByte() == 0) {
            this.percentage = null;
        } else {
            this.percentage = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.total = null;
        } else {
            this.total = in.readDouble();
        }
        // readValue returns the boxed Boolean that writeValue stored, or null when null was
        // written. These four reads must stay in the writeValue order.
        this.shouldDisplayToUser = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.shouldBeADiscount = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.shouldDisplayToDriver = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.delete = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public Boolean getDelete() {
        return delete;
    }

    public String getName() {
        return name;
    }

    public Double getPercentage() {
        return percentage;
    }

    public Boolean getShouldBeADiscount() {
        return shouldBeADiscount;
    }

    public Boolean getShouldDisplayToUser() {
        return shouldDisplayToUser;
    }

    public Double getTotal() {
        return total;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    public void setShouldBeADiscount(Boolean shouldBeADiscount) {
        this.shouldBeADiscount = shouldBeADiscount;
    }

    public void setShouldDisplayToUser(Boolean shouldDisplayToUser) {
        this.shouldDisplayToUser = shouldDisplayToUser;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeDouble cannot carry null, so a marker byte before each Double lets the reader tell
        // null from a value.
        if (this.percentage == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.percentage);
        }
        if (this.total == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.total);
        }
        dest.writeValue(this.shouldDisplayToUser);
        dest.writeValue(this.shouldBeADiscount);
        dest.writeValue(this.shouldDisplayToDriver);
        dest.writeValue(this.delete);
    }
}
