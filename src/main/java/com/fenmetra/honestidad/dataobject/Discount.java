package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable discount line of an order; delete may be null, which counts as not deleted.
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
    private Boolean delete;

    protected Discount(Parcel in) {
        this.delete = (Boolean) in.readValue(Boolean.class.getClassLoader());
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
        dest.writeValue(this.delete);
    }
}
