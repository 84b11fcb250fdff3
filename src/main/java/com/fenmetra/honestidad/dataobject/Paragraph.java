/*
 * Holds one text string and parcels it as a single string; CREATOR rebuilds it through the
 * protected Parcel constructor.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class Paragraph extends Item implements Parcelable {
    /**
     * writeString and readString keep a null value, so text is still null after a round trip when
     * it was never set.
     */
    String text;

    public Paragraph() {
    }

    protected Paragraph(Parcel in) {
        text = in.readString();
    }

    public static final Creator<Paragraph> CREATOR = new Creator<Paragraph>() {
        @Override
        public Paragraph createFromParcel(Parcel in) {
            return new Paragraph(in);
        }

        @Override
        public Paragraph[] newArray(int size) {
            return new Paragraph[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }
}
