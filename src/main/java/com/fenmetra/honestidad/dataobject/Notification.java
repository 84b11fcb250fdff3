/*
 * Moves a notification through a Parcel as nine strings, pid first and launchDate last. The public
 * constructor plus the setters fill one field by field, while the Parcel constructor restores all
 * nine at once.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Notification shown in the list or built from a push message; typePid and orderPid point to the
 * related order.
 */
public class Notification extends Item implements Parcelable {
    /**
     * CREATOR is what the platform calls to rebuild a Notification from a Parcel; newArray backs
     * typed array reads.
     */
    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
    private String pid;
    private String title;
    private String body;
    private String notificationType;
    private String typePid;
    private String option;
    private String orderPid;
    private String type;
    /**
     * launchDate has a getter but no setter, so a notification built with the public constructor
     * keeps it null. It is still written and read like the other fields.
     */
    private String launchDate;

    public Notification() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. readString returns null for
     * a string written as null, so unset fields stay unset.
     */
    protected Notification(Parcel in) {
        this.pid = in.readString();
        this.title = in.readString();
        this.body = in.readString();
        this.notificationType = in.readString();
        this.typePid = in.readString();
        this.option = in.readString();
        this.orderPid = in.readString();
        this.type = in.readString();
        this.launchDate = in.readString();
    }

    public String getBody() {
        return body;
    }

    public String getLaunchDate() {
        return launchDate;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getOption() {
        return option;
    }

    public String getOrderPid() {
        return orderPid;
    }

    public String getTitle() {
        return title;
    }

    public String getTypePid() {
        return typePid;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setOrderPid(String orderPid) {
        this.orderPid = orderPid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypePid(String typePid) {
        this.typePid = typePid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added must be written here and read in the constructor at the same position, or
     * every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeString(this.notificationType);
        dest.writeString(this.typePid);
        dest.writeString(this.option);
        dest.writeString(this.orderPid);
        dest.writeString(this.type);
        dest.writeString(this.launchDate);
    }
}
