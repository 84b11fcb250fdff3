/*
 * Carries a requested quantity, weight and pid, and can be passed through an Android Parcel. It
 * writes and reads the three fields in one fixed order.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestedTanksP implements Parcelable {
    public int quantity;
    public double weight;
    public String pid;
    /**
     * The empty constructor leaves quantity 0, weight 0.0 and pid null, so callers fill the fields
     * through the setters or direct public access.
     */
    public RequestedTanksP(){}
    public String getPid() {
        return pid;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getWeight() {
        return weight;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Reads must match the writeToParcel order of int, then double, then string. A Parcel holds no
     * field names, so swapping any two would shift every later read.
     */
    protected RequestedTanksP(Parcel in) {
        quantity = in.readInt();
        weight = in.readDouble();
        pid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(quantity);
        dest.writeDouble(weight);
        dest.writeString(pid);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<RequestedTanksP> CREATOR = new Parcelable.Creator<RequestedTanksP>() {
        @Override
        public RequestedTanksP createFromParcel(Parcel in) {
            return new RequestedTanksP(in);
        }

        @Override
        public RequestedTanksP[] newArray(int size) {
            return new RequestedTanksP[size];
        }
    };
}
