/*
 * Holds one gas tank option as a parcelable Item: numeric id, pid, weight, timestamps, a nested
 * GasTankType and a selection flag. The Parcel constructor mirrors writeToParcel field for field.
 * The nested type goes through writeParcelable/readParcelable, and select travels as one byte. If
 * a field is added, put its read and its write at the same position in both methods.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class GasTank extends Item implements Parcelable {

    public static final Creator<GasTank> CREATOR = new Creator<GasTank>() {
        @Override
        public GasTank createFromParcel(Parcel in) {
            return new GasTank(in);
        }

        @Override
        public GasTank[] newArray(int size) {
            return new GasTank[size];
        }
    };
    int id;
    String pid;
    int weight;
    /**
     * Timestamps are kept as plain strings; nothing here parses them.
     */
    String createdAt;
    String updatedAt;
    /**
     * A nested Parcelable. writeParcelable records its class name, so readParcelable can find its
     * CREATOR through the GasTankType class loader.
     */
    GasTankType gasTankType;
    /**
     * Starts false. Because it is parceled, a selection set before parceling is kept in the
     * rebuilt copy.
     */
    boolean select = false;

    public GasTank() {
    }

    protected GasTank(Parcel in) {
        id = in.readInt();
        pid = in.readString();
        weight = in.readInt();
        createdAt = in.readString();
        updatedAt = in.readString();
        // A null gasTankType written by writeParcelable comes back as null here.
        gasTankType = in.readParcelable(GasTankType.class.getClassLoader());
        // Any nonzero byte is true; the writer only emits 0 or 1.
        select = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public GasTankType getGasTankType() {
        return gasTankType;
    }

    public int getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGasTankType(GasTankType gasTankType) {
        this.gasTankType = gasTankType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(pid);
        dest.writeInt(weight);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeParcelable(gasTankType, flags);
        dest.writeByte((byte) (select ? 1 : 0));
    }
}
