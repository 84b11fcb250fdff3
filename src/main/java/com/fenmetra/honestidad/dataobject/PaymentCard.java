/*
 * Holds a card's identifier, type, brand and number, and parcels all four through writeValue and
 * readValue, which write a type tag ahead of each value so nulls survive the round trip. The only
 * constructor reads from a Parcel and is protected, so other code gets instances through CREATOR
 * or a subclass.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentCard implements Parcelable {
    private String pid;
    private String type;
    private String brand;
    /**
     * Boxed Integer, so it can be null; getCard_number returns it unchanged.
     */
    private Integer card_number;

    protected PaymentCard(Parcel in) {
        pid = (String) in.readValue(String.class.getClassLoader());
        type = (String) in.readValue(String.class.getClassLoader());
        brand = (String) in.readValue(String.class.getClassLoader());
        // The Integer cast relies on writeValue having stored card_number as an Integer; a null
        // that was written comes back as null.
        card_number = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<PaymentCard> CREATOR = new Creator<PaymentCard>() {
        @Override
        public PaymentCard createFromParcel(Parcel in) {
            return new PaymentCard(in);
        }

        @Override
        public PaymentCard[] newArray(int size) {
            return new PaymentCard[size];
        }
    };

    public String getBrand() {
        return brand;
    }

    public Integer getCard_number() {
        return card_number;
    }

    public String getPid() {
        return pid;
    }

    public String getType() {
        return type;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCard_number(Integer card_number) {
        this.card_number = card_number;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pid);
        dest.writeValue(type);
        dest.writeValue(brand);
        dest.writeValue(card_number);
    }
}
