/*
 * Holds one page of order results together with the counters returned with it, and moves them
 * through an Android Parcel. The five int counters are written and read in the same order,
 * followed by the list of OrderResponse items, which is written with writeTypedList and rebuilt
 * with OrderResponse's CREATOR.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderList implements Parcelable {
    int pages;
    int current;
    int from;
    int to;
    int totalItems;
    List<OrderResponse> data;

    public OrderList() {}

    protected OrderList(Parcel in) {
        pages = in.readInt();
        current = in.readInt();
        from = in.readInt();
        to = in.readInt();
        totalItems = in.readInt();
        // createTypedArrayList pairs with writeTypedList: a null data list is written as a length
        // of -1 and comes back as null, while an empty list comes back as an empty ArrayList, so
        // callers of getData must handle null.
        data = in.createTypedArrayList(OrderResponse.CREATOR);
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
        // Each element is written through its own writeToParcel without its class name, which is
        // why the read side has to name OrderResponse.CREATOR.
        dest.writeTypedList(data);
    }

    public static final Creator<OrderList> CREATOR = new Creator<OrderList>() {
        @Override
        public OrderList createFromParcel(Parcel in) {
            return new OrderList(in);
        }

        @Override
        public OrderList[] newArray(int size) {
            return new OrderList[size];
        }
    };

    public int getCurrent() {
        return current;
    }

    public List<OrderResponse>getData() {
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

    public void setData(List<OrderResponse> data) {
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
}
