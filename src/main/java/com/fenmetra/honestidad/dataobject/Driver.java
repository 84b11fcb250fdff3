/*
 * Carries a driver across a Parcel as two name strings, a typed list of Phone and a nested User,
 * written and read in that order.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Driver assigned to an order, with phones and the user that holds the profile image url.
 */
public class Driver implements Parcelable {
    public static final Parcelable.Creator<Driver> CREATOR = new Parcelable.Creator<Driver>() {
        @Override
        public Driver createFromParcel(Parcel source) {
            return new Driver(source);
        }

        @Override
        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };
    private String firstName;
    private String lastName;
    private List<Phone> phones;
    private User user;

    protected Driver(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        // createTypedArrayList rebuilds each Phone through Phone.CREATOR and pairs with
        // writeTypedList. A null list written there comes back as null.
        this.phones = in.createTypedArrayList(Phone.CREATOR);
        // readParcelable reads the class name that writeParcelable stored and loads User with its
        // class loader. A null user round-trips as null.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the same order the Parcel constructor reads.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeTypedList(this.phones);
        dest.writeParcelable(this.user, flags);
    }
}
