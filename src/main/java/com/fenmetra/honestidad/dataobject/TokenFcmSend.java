/*
 * Holds a firebase token, a session pid and a device id as three public strings, and can cross an
 * Android Parcel. All three are written and read in that order. CREATOR is declared last here, and
 * its position in the class does not affect parceling.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenFcmSend implements Parcelable {
    /**
     * "firebaseToken": "string",
     * "sessionPid": "string",
     * "deviceId": "string"
     * Esta clase representa los datos para un registro en notificaciones
     * FCM
     */

    public String firebaseToken;
    public String sessionPid;
    public String deviceId;

    /**
     * The empty constructor leaves all three fields null until they are set directly or through
     * the setters.
     */
    public TokenFcmSend() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them. Each may be null, since
     * writeString and readString carry null.
     */
    protected TokenFcmSend(Parcel in) {
        this.firebaseToken = in.readString();
        this.sessionPid = in.readString();
        this.deviceId = in.readString();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public String getSessionPid() {
        return sessionPid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public void setSessionPid(String sessionPid) {
        this.sessionPid = sessionPid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firebaseToken);
        dest.writeString(this.sessionPid);
        dest.writeString(this.deviceId);
    }

    public static final Parcelable.Creator<TokenFcmSend> CREATOR = new Parcelable.Creator<TokenFcmSend>() {
        @Override
        public TokenFcmSend createFromParcel(Parcel source) {
            return new TokenFcmSend(source);
        }

        @Override
        public TokenFcmSend[] newArray(int size) {
            return new TokenFcmSend[size];
        }
    };
}
