/*
 * Holds one page of notifications together with paging counters: page count, current page, item
 * range and total items. It passes them between components as a Parcelable. The Parcel constructor
 * reads the five counters and then the typed list in the same order writeToParcel writes them, so
 * both sides must change together.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NotificationList implements Parcelable {

    /**
     * Package-private counters default to 0 when the no-arg constructor is used and nothing sets
     * them.
     */
    int pages;
    int current;
    int from;
    int to;
    int totalItems;
    List<Notification> data;
    public NotificationList() {}

    protected NotificationList(Parcel in) {
        pages = in.readInt();
        current = in.readInt();
        from = in.readInt();
        to = in.readInt();
        totalItems = in.readInt();
        // createTypedArrayList builds each element with Notification.CREATOR and returns null when
        // a null list was written.
        data = in.createTypedArrayList(Notification.CREATOR);
    }

    public static final Creator<NotificationList> CREATOR = new Creator<NotificationList>() {
        @Override
        public NotificationList createFromParcel(Parcel in) {
            return new NotificationList(in);
        }

        @Override
        public NotificationList[] newArray(int size) {
            return new NotificationList[size];
        }
    };

    public int getCurrent() {
        return current;
    }

    public List<Notification> getData() {
        return data;
    }

    public int getFrom() {
        return from;
    }

    public int getPages() {
        return pages;
    }

    public int getTo() {
        return to;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setData(List<Notification> data) {
        this.data = data;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pages);
        dest.writeInt(current);
        dest.writeInt(from);
        dest.writeInt(to);
        dest.writeInt(totalItems);
        // writeTypedList stores no class names per element, so the reader must use the matching
        // CREATOR rather than a class loader.
        dest.writeTypedList(data);
    }
}
