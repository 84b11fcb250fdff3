/*
 * Holds a token string, a saved image string, a base64 image string, a nested Person and two
 * Boolean flags, and can cross an Android Parcel. Only the three strings and the Person are
 * parceled, written and read in the order token, savedImage, imgBase64, person. profileUpdated and
 * cardConditions come back null after a parcel round trip.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class Token implements Parcelable {
    public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel source) {
            return new Token(source);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
    /**
     * These fields have package access, so code in the same package can use them without the
     * accessors.
     */
    String token;
    String savedImage;
    String imgBase64;

    Person person;
    /**
     * Boxed Boolean flags start as null, so callers must handle null before unboxing them.
     */
    private Boolean profileUpdated;
    private Boolean cardConditions;

    protected Token(Parcel in) {
        this.token = in.readString();
        this.savedImage = in.readString();
        this.imgBase64 = in.readString();
        // Person's class loader lets the parcel locate Person's CREATOR. A null person written by
        // writeToParcel comes back null.
        this.person = in.readParcelable(Person.class.getClassLoader());
    }

    public Token() {
    }

    public Boolean getCardConditions() {
        return cardConditions;
    }

    public String getImgBase64() {
        return imgBase64;
    }

    public Person getPerson() {
        return person;
    }

    public Boolean getProfileUpdated() {
        return profileUpdated;
    }

    public String getSavedImage() {
        return savedImage;
    }

    public String getToken() {
        return token;
    }

    public void setCardConditions(Boolean cardConditions) {
        this.cardConditions = cardConditions;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setProfileUpdated(Boolean profileUpdated) {
        this.profileUpdated = profileUpdated;
    }

    public void setSavedImage(String savedImage) {
        this.savedImage = savedImage;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.savedImage);
        dest.writeString(this.imgBase64);
        // The flags are passed through so the nested Person is written under the same rules as
        // this token.
        dest.writeParcelable(this.person, flags);
    }
}
