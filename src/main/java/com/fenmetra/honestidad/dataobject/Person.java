/*
 * Holds one person's identity, contact details, location, ratings and linked records, and flattens
 * them to a Parcel. The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them, and CREATOR calls that constructor. Accessors store and return field values
 * directly, so lists such as phones and locations stay shared with whoever passed them in.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Person implements Parcelable {
    String pid;

    String firstName;

    String lastName;

    String address;

    /**
     * Written with writeTypedList and read back with Phone.CREATOR, so the elements have to stay
     * Phone instances; a null list round-trips as null.
     */
    List<Phone> phones;

    User user;

    /**
     * Primitive doubles: an unset value is 0.0, and the parcel cannot carry null for them.
     */
    double latitude;

    double longitude;

    double rating;

    double employeeRating;

    /**
     * Written with writeInt and 0 by default, so a person who was never given a count reads as
     * zero services.
     */
    int numberOfServices;

    TankType ownedTankType;

    private String firebaseId;

    private List<Locations> locations;

    public Person() {
    }

    /**
     * Reads in write order: four strings, the phone list, user, four doubles, the int, tank type,
     * firebaseId, locations. Changing one side without the other shifts every read that follows.
     */
    protected Person(Parcel in) {
        pid = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        address = in.readString();
        phones = in.createTypedArrayList(Phone.CREATOR);
        user = in.readParcelable(User.class.getClassLoader());
        latitude = in.readDouble();
        longitude = in.readDouble();
        rating = in.readDouble();
        employeeRating = in.readDouble();
        numberOfServices = in.readInt();
        ownedTankType = in.readParcelable(TankType.class.getClassLoader());
        firebaseId = in.readString();
        locations = in.createTypedArrayList(Locations.CREATOR);
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public double getEmployeeRating() {
        return employeeRating;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public double getLatitude() {
        return latitude;
    }

    public List<Locations> getLocations() {
        return locations;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getNumberOfServices() {
        return numberOfServices;
    }

    public TankType getOwnedTankType() {
        return ownedTankType;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public String getPid() {
        return pid;
    }

    public double getRating() {
        return rating;
    }

    public User getUser() {
        return user;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmployeeRating(double employeeRating) {
        this.employeeRating = employeeRating;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocations(List<Locations> locations) {
        this.locations = locations;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNumberOfServices(int numberOfServices) {
        this.numberOfServices = numberOfServices;
    }

    public void setOwnedTankType(TankType ownedTankType) {
        this.ownedTankType = ownedTankType;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor; the flags are handed on to the nested User
     * and TankType parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(address);
        dest.writeTypedList(phones);
        dest.writeParcelable(user, flags);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(rating);
        dest.writeDouble(employeeRating);
        dest.writeInt(numberOfServices);
        dest.writeParcelable(ownedTankType, flags);
        dest.writeString(firebaseId);
        dest.writeTypedList(locations);
    }
}
