/*
 * Carries two numeric ratings and two text notes, one of each for the driver and one for the
 * client, and parcels them in the fixed order driverRating, clientRating, driverNote, clientNote.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderRating implements Parcelable {
    double driverRating;
    double clientRating;
    String driverNote;
    String clientNote;

    /**
     * Leaves both ratings at 0.0 and both notes null.
     */
    public OrderRating() {
    }

    /**
     * Reads the two doubles before the two Strings, matching writeToParcel; swapping the two
     * rating reads would put the client value into driverRating without any error.
     */
    protected OrderRating(Parcel in) {
        driverRating = in.readDouble();
        clientRating = in.readDouble();
        driverNote = in.readString();
        clientNote = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(driverRating);
        dest.writeDouble(clientRating);
        dest.writeString(driverNote);
        dest.writeString(clientNote);
    }

    public static final Creator<OrderRating> CREATOR = new Creator<OrderRating>() {
        @Override
        public OrderRating createFromParcel(Parcel in) {
            return new OrderRating(in);
        }

        @Override
        public OrderRating[] newArray(int size) {
            return new OrderRating[size];
        }
    };

    public String getClientNote() {
        return clientNote;
    }

    public double getClientRating() {
        return clientRating;
    }

    public String getDriverNote() {
        return driverNote;
    }

    public double getDriverRating() {
        return driverRating;
    }

    public void setClientNote(String clientNote) {
        this.clientNote = clientNote;
    }

    public void setClientRating(double clientRating) {
        this.clientRating = clientRating;
    }

    public void setDriverNote(String driverNote) {
        this.driverNote = driverNote;
    }

    public void setDriverRating(double driverRating) {
        this.driverRating = driverRating;
    }
}
