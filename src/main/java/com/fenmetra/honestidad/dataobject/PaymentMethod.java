/*
 * Parcels a payment method as two strings, pid then name, in the same order on both sides.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payment method such as cash, terminal or card, identified by its pid.
 */
public class PaymentMethod implements Parcelable {
    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
    private String pid;
    private String name;

    /**
     * This is the only constructor here. With no setters, pid and name keep the values read from
     * the Parcel.
     */
    protected PaymentMethod(Parcel in) {
        this.pid = in.readString();
        this.name = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pid is written first because the constructor reads it first.
        dest.writeString(this.pid);
        dest.writeString(this.name);
    }
}
