/*
 * Holds a total cost, a weight and a quantity, and parcels them as double, double, int. Reads must
 * follow that order and those types, since a Parcel stores no names. For example, reading quantity
 * with readDouble would consume bytes of the wrong width.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class InitialRequested implements Parcelable {

    public static final Creator<InitialRequested> CREATOR = new Creator<InitialRequested>() {
        @Override
        public InitialRequested createFromParcel(Parcel in) {
            return new InitialRequested(in);
        }

        @Override
        public InitialRequested[] newArray(int size) {
            return new InitialRequested[size];
        }
    };
    /**
     * Primitive fields: the no-arg constructor leaves them at 0.0, 0.0 and 0 until set. totalCost
     * is stored as given and is never computed from weight or quantity.
     */
    double totalCost;
    double weight;
    int quantity;

    public InitialRequested() {
    }

    protected InitialRequested(Parcel in) {
        totalCost = in.readDouble();
        weight = in.readDouble();
        quantity = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public double getWeight() {
        return weight;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(totalCost);
        dest.writeDouble(weight);
        dest.writeInt(quantity);
    }
}
