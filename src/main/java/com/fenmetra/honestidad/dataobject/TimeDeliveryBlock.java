/*
 * Holds one delivery time block with an id, start and close hours as strings, and a message, and
 * can cross an Android Parcel. Only id, initHour and closeHour are parceled, in that order, with a
 * presence byte ahead of the nullable id.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeDeliveryBlock implements Parcelable {
    public static final Parcelable.Creator<TimeDeliveryBlock> CREATOR = new Parcelable.Creator<TimeDeliveryBlock>() {
        @Override
        public TimeDeliveryBlock createFromParcel(Parcel source) {
            return new TimeDeliveryBlock(source);
        }

        @Override
        public TimeDeliveryBlock[] newArray(int size) {
            return new TimeDeliveryBlock[size];
        }
    };
    private String closeHour;
    private Integer id;
    private String initHour;
    /**
     * transient keeps message out of Java serialization. It is also not written to the parcel, so
     * a rebuilt block has it null.
     */
    private transient String message;

    public TimeDeliveryBlock() {
    }

    protected TimeDeliveryBlock(Parcel in) {
        // A 0 byte means id was null and nothing follows; otherwise an int follows, matching the
        // marker that writeToParcel writes.
        this.id = in.readByte() == 0 ? null : in.readInt();
        this.initHour = in.readString();
        this.closeHour = in.readString();
    }

    public String getCloseHour() {
        return closeHour;
    }

    public Integer getId() {
        return id;
    }

    public String getInitHour() {
        return initHour;
    }

    public String getMessage() {
        return message;
    }

    public void setCloseHour(String closeHour) {
        this.closeHour = closeHour;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInitHour(String initHour) {
        this.initHour = initHour;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An Integer cannot go through writeInt as null, so a presence byte precedes it: 0 alone
        // for null, or 1 then the int.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.id);
        }
        dest.writeString(this.initHour);
        dest.writeString(this.closeHour);
    }
}
