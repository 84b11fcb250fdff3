/*
 * Holds one extra charge or discount entry and passes it between Android components through a
 * Parcel. The entry carries a name, description, cost, percentage, earning parts, several flags,
 * accepted payment methods and a pid. A Parcel stores values without field names, so the Parcel
 * constructor and writeToParcel must read and write fields in the same order. CREATOR is the
 * static hook Android uses to call that constructor when it rebuilds single instances or arrays.
 * Numbers and flags are boxed and move through writeValue/readValue, so a null on the writing side
 * arrives as null on the reading side.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExtraCost implements Parcelable {

    /**
     * Android finds this field by name when unparceling. createFromParcel hands the parcel to the
     * protected constructor, and newArray returns a typed array whose slots are all null.
     */
    public static final Creator<ExtraCost> CREATOR = new Creator<ExtraCost>() {
        @Override
        public ExtraCost createFromParcel(Parcel in) {
            return new ExtraCost(in);
        }

        @Override
        public ExtraCost[] newArray(int size) {
            return new ExtraCost[size];
        }
    };
    private String _id;
    private String name;
    private String description;
    /**
     * These are boxed Double rather than double, so a missing value stays null instead of 0.0
     * through parceling.
     */
    private Double cost;
    private Double fenmetraEarningPart;
    private Boolean shouldDisplayToUser;
    private Double percentage;
    private Double fenmetraEarningPartPercentage;
    private Boolean shouldBeChargedToDriver;
    private Boolean shouldBeADiscount;
    private Boolean delete;
    /**
     * Starts null. writeTypedList on a null list writes a null marker, and createTypedArrayList
     * turns that marker back into null, so a null list survives a round trip.
     */
    private List<PaymentMethod> paymentMethods = null;
    private List<ProductType> products;
    private String pid;
    private Boolean shouldCalculateAsPercentage;

    /**
     * Reads in exactly the order writeToParcel writes: three strings, eight boxed values, the
     * typed list, pid, then the final flag. Moving one line here without its partner in
     * writeToParcel shifts every later field onto the wrong bytes.
     */
    protected ExtraCost(Parcel in) {
        _id = in.readString();
        name = in.readString();
        description = in.readString();
        // readValue returns Object, so the cast must match the boxed type that writeValue stored
        // for this slot. A written null reads back as null.
        cost = (Double) in.readValue(Double.class.getClassLoader());
        fenmetraEarningPart = (Double) in.readValue(Double.class.getClassLoader());
        shouldDisplayToUser = (Boolean) in.readValue(Boolean.class.getClassLoader());
        percentage = (Double) in.readValue(Double.class.getClassLoader());
        fenmetraEarningPartPercentage = (Double) in.readValue(Double.class.getClassLoader());
        shouldBeChargedToDriver = (Boolean) in.readValue(Boolean.class.getClassLoader());
        shouldBeADiscount = (Boolean) in.readValue(Boolean.class.getClassLoader());
        delete = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // PaymentMethod.CREATOR rebuilds each element. This only lines up because writeToParcel
        // uses writeTypedList, which writes the count and a marker for each element.
        paymentMethods = in.createTypedArrayList(PaymentMethod.CREATOR);
        pid = in.readString();
        shouldCalculateAsPercentage = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Double getCost() {
        return cost;
    }

    public Boolean getDelete() {
        return delete;
    }

    public String getDescription() {
        return description;
    }

    public Double getFenmetraEarningPart() {
        return fenmetraEarningPart;
    }

    public Double getFenmetraEarningPartPercentage() {
        return fenmetraEarningPartPercentage;
    }

    public String getName() {
        return name;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public Double getPercentage() {
        return percentage;
    }

    public String getPid() {
        return pid;
    }

    public List<ProductType> getProducts() {
        return products;
    }

    public Boolean getShouldBeADiscount() {
        return shouldBeADiscount;
    }

    public Boolean getShouldBeChargedToDriver() {
        return shouldBeChargedToDriver;
    }

    public Boolean getShouldCalculateAsPercentage() {
        return shouldCalculateAsPercentage;
    }

    public Boolean getShouldDisplayToUser() {
        return shouldDisplayToUser;
    }

    public String get_id() {
        return _id;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFenmetraEarningPart(Double fenmetraEarningPart) {
        this.fenmetraEarningPart = fenmetraEarningPart;
    }

    public void setFenmetraEarningPartPercentage(Double fenmetraEarningPartPercentage) {
        this.fenmetraEarningPartPercentage = fenmetraEarningPartPercentage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProducts(List<ProductType> products) {
        this.products = products;
    }

    public void setShouldBeADiscount(Boolean shouldBeADiscount) {
        this.shouldBeADiscount = shouldBeADiscount;
    }

    public void setShouldBeChargedToDriver(Boolean shouldBeChargedToDriver) {
        this.shouldBeChargedToDriver = shouldBeChargedToDriver;
    }

    public void setShouldCalculateAsPercentage(Boolean shouldCalculateAsPercentage) {
        this.shouldCalculateAsPercentage = shouldCalculateAsPercentage;
    }

    public void setShouldDisplayToUser(Boolean shouldDisplayToUser) {
        this.shouldDisplayToUser = shouldDisplayToUser;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * This order is the contract with the Parcel constructor. Add any new field at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeValue(cost);
        dest.writeValue(fenmetraEarningPart);
        dest.writeValue(shouldDisplayToUser);
        dest.writeValue(percentage);
        dest.writeValue(fenmetraEarningPartPercentage);
        dest.writeValue(shouldBeChargedToDriver);
        dest.writeValue(shouldBeADiscount);
        dest.writeValue(delete);
        // Writes the list size, then each element through its own writeToParcel, or a null marker
        // for a null list or a null element.
        dest.writeTypedList(paymentMethods);
        dest.writeString(pid);
        dest.writeValue(shouldCalculateAsPercentage);
    }
}
