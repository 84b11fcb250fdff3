/*
 * Groups delivery time blocks into three lists, one each for weekdays, Saturdays and Sundays, and
 * can cross an Android Parcel. writeToParcel writes the lists with writeTypedList in the order
 * weekday, Saturday, Sunday. The parcel constructor rebuilds them in that same order with
 * TimeDeliveryBlock.CREATOR.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TimeBlock implements Parcelable {
    public static final Parcelable.Creator<TimeBlock> CREATOR = new Parcelable.Creator<TimeBlock>() {
        @Override
        public TimeBlock createFromParcel(Parcel source) {
            return new TimeBlock(source);
        }

        @Override
        public TimeBlock[] newArray(int size) {
            return new TimeBlock[size];
        }
    };
    private List<TimeDeliveryBlock> weekdayBlocks;
    private List<TimeDeliveryBlock> saturdayBlocks;
    private List<TimeDeliveryBlock> sundayBlocks;

    public TimeBlock() {
    }

    protected TimeBlock(Parcel in) {
        // createTypedArrayList returns null for a list written as null and a new ArrayList
        // otherwise. An empty list therefore comes back empty rather than null.
        this.weekdayBlocks = in.createTypedArrayList(TimeDeliveryBlock.CREATOR);
        this.saturdayBlocks = in.createTypedArrayList(TimeDeliveryBlock.CREATOR);
        this.sundayBlocks = in.createTypedArrayList(TimeDeliveryBlock.CREATOR);
    }

    public List<TimeDeliveryBlock> getSaturdayBlocks() {
        return saturdayBlocks;
    }

    public List<TimeDeliveryBlock> getSundayBlocks() {
        return sundayBlocks;
    }

    public List<TimeDeliveryBlock> getWeekdayBlocks() {
        return weekdayBlocks;
    }

    public void setSaturdayBlocks(List<TimeDeliveryBlock> saturdayBlocks) {
        this.saturdayBlocks = saturdayBlocks;
    }

    public void setSundayBlocks(List<TimeDeliveryBlock> sundayBlocks) {
        this.sundayBlocks = sundayBlocks;
    }

    public void setWeekdayBlocks(List<TimeDeliveryBlock> weekdayBlocks) {
        this.weekdayBlocks = weekdayBlocks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written by TimeDeliveryBlock.writeToParcel, so its message is not
        // carried across.
        dest.writeTypedList(this.weekdayBlocks);
        dest.writeTypedList(this.saturdayBlocks);
        dest.writeTypedList(this.sundayBlocks);
    }
}
