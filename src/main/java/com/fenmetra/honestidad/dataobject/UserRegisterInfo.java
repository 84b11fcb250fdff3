/*
 * Holds the fields of a user registration form and moves them between Android components as a
 * Parcel. writeToParcel and the Parcel constructor must visit the fields in the same order,
 * because a Parcel carries values by position, not by name. CREATOR is the hook Android calls to
 * rebuild an instance through that constructor. The getters and setters are plain field access
 * with no checks, so any field may be null.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRegisterInfo implements Parcelable
{
    /**
     * These fields have package access, so code in the same package can read or set them without
     * going through the accessors.
     */
    String firstName;
    String lastName;
    String email;
    String address;
    String password;
    String gasTankTypePid;
    String countryPid;
    String deviceId;
    String applicationId;
    String phoneNumber;
    String optionalNumber;
    ProfileImage image;

    /**
     * category is neither written by writeToParcel nor read back, so a copy rebuilt from a Parcel
     * has it null even when the sender set it.
     */
    private String category;

    private String companyPid;
    private String registeredIn;

    public UserRegisterInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; inserting a field in one
     * method but not at the same position in the other shifts every later value into the wrong
     * field.
     */
    protected UserRegisterInfo(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        address = in.readString();
        password = in.readString();
        gasTankTypePid = in.readString();
        countryPid = in.readString();
        deviceId = in.readString();
        applicationId = in.readString();
        phoneNumber = in.readString();
        optionalNumber = in.readString();
        // The ProfileImage class loader lets the Parcel find that class when rebuilding the nested
        // object; a null image written by writeParcelable comes back as null.
        image = in.readParcelable(ProfileImage.class.getClassLoader());
        companyPid = in.readString();
        registeredIn = in.readString();
    }

    public static final Creator<UserRegisterInfo> CREATOR = new Creator<UserRegisterInfo>() {
        @Override
        public UserRegisterInfo createFromParcel(Parcel in) {
            return new UserRegisterInfo(in);
        }

        @Override
        public UserRegisterInfo[] newArray(int size) {
            return new UserRegisterInfo[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getCategory() {
        return category;
    }

    public String getCompanyPid() {
        return companyPid;
    }

    public String getCountryPid() {
        return countryPid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGasTankTypePid() {
        return gasTankTypePid;
    }

    public ProfileImage getImage() {
        return image;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOptionalNumber() {
        return optionalNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRegisteredIn() {
        return registeredIn;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCompanyPid(String companyPid) {
        this.companyPid = companyPid;
    }

    public void setCountryPid(String countryPid) {
        this.countryPid = countryPid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGasTankTypePid(String gasTankTypePid) {
        this.gasTankTypePid = gasTankTypePid;
    }

    public void setImage(ProfileImage image) {
        this.image = image;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setOptionalNumber(String optionalNumber) {
        this.optionalNumber = optionalNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRegisteredIn(String registeredIn) {
        this.registeredIn = registeredIn;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(password);
        dest.writeString(gasTankTypePid);
        dest.writeString(countryPid);
        dest.writeString(deviceId);
        dest.writeString(applicationId);
        dest.writeString(phoneNumber);
        dest.writeString(optionalNumber);
        // Writes the nested image in place, between optionalNumber and companyPid, matching where
        // the constructor reads it.
        dest.writeParcelable(image, flags);
        dest.writeString(companyPid);
        dest.writeString(registeredIn);
    }
}
