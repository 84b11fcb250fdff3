/*
 * Holds an order as received: identifier, address, reference, programmed date, coordinates and the
 * money amounts subtotal, taxes and total cost. It also holds nested status, payment method and
 * service type objects and a list of ResponseTanks line items. It moves between components as a
 * Parcelable. writeToParcel emits the strings, then the doubles, then the nested objects and the
 * list, and the Parcel constructor consumes them in that same sequence.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Order implements Parcelable {
    private String pid;
    private String address;
    private String reference;
    private String programmedDate;
    /**
     * Package-private doubles default to 0.0 until set or unparceled.
     */
    double latitude, longitude, subTotal, totalTaxes, totalCost;
    public Status status;
    public PaymentMethod paymentMethod;
    public List<ResponseTanks> description;
    Driver driver;
    public ServiceType serviceType;

    public Order() {}

    /**
     * Any change to this read order must be mirrored in writeToParcel, or later fields read the
     * wrong bytes.
     */
    protected Order(Parcel in) {
        pid = in.readString();
        address = in.readString();
        reference = in.readString();
        programmedDate = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        subTotal = in.readDouble();
        totalTaxes = in.readDouble();
        totalCost = in.readDouble();
        // Each nested object is rebuilt with its own class loader and comes back null when null
        // was written.
        status = in.readParcelable(Status.class.getClassLoader());
        paymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
        // Line items are rebuilt through ResponseTanks.CREATOR, and a list written as null comes
        // back as null.
        description = in.createTypedArrayList(ResponseTanks.CREATOR);
        // The service type is read after the list because it is written after it.
        serviceType = in.readParcelable(ServiceType.class.getClassLoader());
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public List<ResponseTanks> getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public String getPid() {
        return pid;
    }

    public String getProgrammedDate() {
        return programmedDate;
    }

    public String getReference() {
        return reference;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public Status getStatus() {
        return status;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public double getTotalTaxes() {
        return totalTaxes;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(List<ResponseTanks> description) {
        this.description = description;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProgrammedDate(String programmedDate) {
        this.programmedDate = programmedDate;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public void setTotalTaxes(double totalTaxes) {
        this.totalTaxes = totalTaxes;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(address);
        dest.writeString(reference);
        dest.writeString(programmedDate);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(subTotal);
        dest.writeDouble(totalTaxes);
        dest.writeDouble(totalCost);
        // writeParcelable records the class name before the object, which the reading side
        // resolves with the matching class loader.
        dest.writeParcelable(status, flags);
        dest.writeParcelable(paymentMethod, flags);
        // The typed list carries no per-element class names, matching createTypedArrayList on the
        // read side.
        dest.writeTypedList(description);
        dest.writeParcelable(serviceType, flags);
    }
}
