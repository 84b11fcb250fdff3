/*
 * Holds the fields of an order request: delivery coordinates, address text, discount, location,
 * payment and card identifiers, requested tank and product lists and a delivery time block. It
 * carries them between Android components as a Parcelable. Callers fill it through the public
 * fields or the setters. writeToParcel flattens the values into a Parcel, and CREATOR rebuilds an
 * instance through the protected constructor, which must read them back in exactly the same
 * sequence because a Parcel carries no field names.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NewOrder implements Parcelable {

    public double latitude, longitude;
    public String address, reference, chargeType, programmedDate;
    public String discCode, locationId;
    public String paymentMethodPid;
    public List<RequestedTanksP> requestedTanks;
    /**
     * Nested Parcelable, written with writeParcelable, so a null block survives the round trip as
     * null.
     */
    private TimeDeliveryBlock block;
    /**
     * Uses the same element type as requestedTanks and is parceled the same way, directly after
     * the block.
     */
    private List<RequestedTanksP> requestedProducts;
    private String waterUse;
    private String createdIn;
    private String cardPid;

    /**
     * Boxed, so it can hold null when no weight-based payment is set.
     */
    private Double paymentByWeight;
    private Integer version;

    /**
     * Leaves the lists and the block null and the coordinates at 0.0 until callers set them.
     */
    public NewOrder() {}

    /**
     * Reads values in the order writeToParcel writes them. Moving or inserting one read shifts
     * every later read onto the wrong bytes.
     */
    protected NewOrder(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        discCode = in.readString();
        locationId = in.readString();
        reference = in.readString();

        paymentMethodPid = in.readString();

        programmedDate = in.readString();

        // The list is created first because readList appends into an existing list rather than
        // returning one.
        requestedTanks = new ArrayList<>();
        // The RequestedTanksP class loader resolves the element classes that writeList recorded
        // with each item.
        in.readList(requestedTanks, RequestedTanksP.class.getClassLoader());

        chargeType = in.readString();

        cardPid = in.readString();

        // Returns null when writeParcelable was given a null block.
        block = in.readParcelable(TimeDeliveryBlock.class.getClassLoader());

        requestedProducts = new ArrayList<>();
        in.readList(requestedProducts, RequestedTanksP.class.getClassLoader());

        // The int read here is autoboxed into the Integer field.
        version = in.readInt();

        waterUse = in.readString();

        createdIn = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild NewOrder instances and typed arrays
     * of them from a Parcel.
     */
    public static final Creator<NewOrder> CREATOR = new Creator<NewOrder>() {
        @Override
        public NewOrder createFromParcel(Parcel in) {
            return new NewOrder(in);
        }

        @Override
        public NewOrder[] newArray(int size) {
            return new NewOrder[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public TimeDeliveryBlock getBlock() {
        return block;
    }

    public String getCardPid() {
        return cardPid;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getCreatedIn() {
        return createdIn;
    }

    public String getDiscCode() {
        return discCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationId() {
        return locationId;
    }

    public double getLongitude() {
        return longitude;
    }

    public Double getPaymentByWeight() {
        return paymentByWeight;
    }

    public String getPaymentMethodPid() {
        return paymentMethodPid;
    }

    public String getProgrammedDate() {
        return programmedDate;
    }

    public String getReference() {
        return reference;
    }

    public List<RequestedTanksP> getRequestedProducts() {
        return requestedProducts;
    }

    public List<RequestedTanksP> getRequestedTanks() {
        return requestedTanks;
    }

    public Integer getVersion() {
        return version;
    }

    public String getWaterUse() {
        return waterUse;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBlock(TimeDeliveryBlock block) {
        this.block = block;
    }

    public void setCardPid(String cardPid) {
        this.cardPid = cardPid;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setCreatedIn(String createdIn) {
        this.createdIn = createdIn;
    }

    public void setDiscCode(String discCode) {
        this.discCode = discCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPaymentByWeight(Double paymentByWeight) {
        this.paymentByWeight = paymentByWeight;
    }

    public void setPaymentMethodPid(String paymentMethodPid) {
        this.paymentMethodPid = paymentMethodPid;
    }

    public void setProgrammedDate(String programmedDate) {
        this.programmedDate = programmedDate;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setRequestedProducts(List<RequestedTanksP> requestedProducts) {
        this.requestedProducts = requestedProducts;
    }

    public void setRequestedTanks(List<RequestedTanksP> requestedTanks) {
        this.requestedTanks = requestedTanks;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setWaterUse(String waterUse) {
        this.waterUse = waterUse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor follows: coordinates, strings,
        // tanks, charge type, card, block, products, version, water use, origin.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(discCode);
        dest.writeString(locationId);
        dest.writeString(reference);

        dest.writeString(paymentMethodPid);

        dest.writeString(programmedDate);

        // writeList tags each element with its type, which is why the reader needs a class loader.
        dest.writeList(requestedTanks);

        dest.writeString(chargeType);

        dest.writeString(cardPid);

        // flags are passed through so the nested block is written under the same conditions as
        // this object.
        dest.writeParcelable(block, flags);
        dest.writeList(requestedProducts);

        dest.writeInt(version);

        dest.writeString(waterUse);

        dest.writeString(createdIn);
    }

}
