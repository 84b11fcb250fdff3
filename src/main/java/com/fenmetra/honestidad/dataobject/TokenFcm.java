/*
 * Holds a token string, a send flag and a device id, and can cross an Android Parcel with fields
 * written and read in the order token, send, deviceId.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenFcm implements Parcelable {
    public static final Parcelable.Creator<TokenFcm> CREATOR = new Parcelable.Creator<TokenFcm>() {
        @Override
        public TokenFcm createFromParcel(Parcel source) {
            return new TokenFcm(source);
        }

        @Override
        public TokenFcm[] newArray(int size) {
            return new TokenFcm[size];
        }
    };
    public String token;
    /**
     * A primitive boolean, so it is false until set and can never be null.
     */
    public boolean send;
    public String deviceId;

    public TokenFcm() {
    }

    protected TokenFcm(Parcel in) {
        this.token = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        this.send = in.readByte() != 0;
        this.deviceId = in.readString();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public boolean isSend() {
        return send;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSend(boolean send) {
        this.send = send;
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
        // This write must sit between the two strings to match the read order in the parcel
        // constructor.
        dest.writeByte(this.send ? (byte) 1 : (byte) 0);
        dest.writeString(this.deviceId);
    }
}
