/*
 * Holds a pid, a last-update string, battery and level ints, a nested MeterInfo and a capacity,
 * and parcels them. The Parcel constructor reads in the same order writeToParcel writes: pid,
 * lastUpdate, battery, level, meterInfo, capacity. capacity is a boxed Integer but moves through
 * writeInt and readInt. It must therefore be non-null when written, and a rebuilt Meter always has
 * a non-null capacity.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class Meter implements Parcelable {

    public static final Creator<Meter> CREATOR = new Creator<Meter>() {
        @Override
        public Meter createFromParcel(Parcel in) {
            return new Meter(in);
        }

        @Override
        public Meter[] newArray(int size) {
            return new Meter[size];
        }
    };
    /**
     * Primitive ints that default to 0, unlike the boxed capacity.
     */
    int battery;
    int level;
    private String pid;
    private String lastUpdate;
    private MeterInfo meterInfo;
    /**
     * Boxed, so it is null on an instance from the no-arg constructor until setCapacity runs.
     */
    private Integer capacity;

    public Meter() {

    }

    protected Meter(Parcel in) {
        pid = in.readString();
        lastUpdate = in.readString();
        battery = in.readInt();
        level = in.readInt();
        // A null meterInfo written by writeParcelable reads back as null.
        meterInfo = in.readParcelable(Meter.class.getClassLoader());
        // readInt returns a primitive that is autoboxed, so capacity is never null after
        // unparceling.
        capacity = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBattery() {
        return battery;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public int getLevel() {
        return level;
    }

    public MeterInfo getMeterInfo() {
        return meterInfo;
    }

    public String getPid() {
        return pid;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMeterInfo(MeterInfo meterInfo) {
        this.meterInfo = meterInfo;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(lastUpdate);
        dest.writeInt(battery);
        dest.writeInt(level);
        dest.writeParcelable(meterInfo, flags);
        // writeInt unboxes capacity; if it is null, a NullPointerException is thrown here, after
        // the earlier fields have been written.
        dest.writeInt(capacity);
    }
}
