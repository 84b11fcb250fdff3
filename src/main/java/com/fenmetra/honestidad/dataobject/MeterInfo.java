/*
 * Holds a pid, a last-update string, and battery, level and capacity values, and parcels them as
 * two strings then three ints in that order. The Integer fields are boxed in memory but move as
 * primitive ints. Writing unboxes them, so each must be non-null before writeToParcel. Reading
 * autoboxes them, so a rebuilt instance always has all three set.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class MeterInfo implements Parcelable {

    public static final Creator<MeterInfo> CREATOR = new Creator<MeterInfo>() {
        @Override
        public MeterInfo createFromParcel(Parcel in) {
            return new MeterInfo(in);
        }

        @Override
        public MeterInfo[] newArray(int size) {
            return new MeterInfo[size];
        }
    };
    private String pid;
    private String lastUpdate;
    /**
     * These are null on an instance from the no-arg constructor until set. The getters return them
     * boxed, so callers unboxing to int must check for null first.
     */
    private Integer battery;
    private Integer level;
    private Integer capacity;

    public MeterInfo() {

    }

    protected MeterInfo(Parcel in) {
        pid = in.readString();
        lastUpdate = in.readString();
        // Order must match writeToParcel; three consecutive ints look the same in the parcel, so a
        // swap here goes unnoticed.
        battery = in.readInt();
        level = in.readInt();
        capacity = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getBattery() {
        return battery;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public Integer getLevel() {
        return level;
    }

    public String getPid() {
        return pid;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(lastUpdate);
        // Each writeInt unboxes its field; a null throws NullPointerException and the fields after
        // it are not written.
        dest.writeInt(battery);
        dest.writeInt(level);
        dest.writeInt(capacity);
    }
}
