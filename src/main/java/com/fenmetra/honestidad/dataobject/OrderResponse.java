/*
 * Holds one order as a mutable bean and flattens it to an Android Parcel so it can be passed
 * between components. The Parcel constructor and writeToParcel must visit the same fields in the
 * same order with matching read and write calls. CREATOR rebuilds an instance through that
 * constructor, and newArray only allocates an empty array. Getters and setters assign and return
 * the field references as they are, so a list handed in or read out stays shared with the caller.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Some fields are public and others package-private, so code in the same package can read or
 * change them without the accessors; the parcel methods also touch the fields directly.
 */
public class OrderResponse extends Item implements Parcelable {
    private String pid;

    private String address;

    private String reference;

    public Status status;

    private String programmedDate;

    private String createdAt;

    public PaymentMethod paymentMethod;

    public List<ResponseTanks> description;

    public ServiceType serviceType;

    /**
     * The coordinates and amounts are primitive doubles, so an unset value is 0.0 and cannot be
     * told apart from a real zero, and the parcel cannot carry null for them.
     */
    double latitude;

    double longitude;

    double subTotal;

    double totalTaxes;

    double totalCost;

    Client client;

    Driver driver;

    ArrivalTime arrivalTime;

    OrderRating rating;

    List<ResponseTanks> initialRequestedProducts;

    GasMeterInfo gasMeterInfo;

    private List<ExtraCost> extraCosts;

    private List<Tax> taxes;

    private List<Discount> discounts;

    private PaymentCard paymentCard;

    /**
     * Boxed so that null can stand for unset; it goes through writeValue and readValue, which keep
     * the null instead of forcing false.
     */
    private Boolean externalSocket;

    private String statusPay;

    /**
     * A value such as 2.5 is written as a tagged Double and read back as 2.5, while null comes
     * back as null rather than 0.0.
     */
    private Double paymentByWeight;

    private TimeDeliveryBlock block;

    private List<Logs> logs;

    private String estimatedTime;

    private String waterUse;

    /**
     * Leaves every reference field null and every double at 0.0; callers fill the object through
     * setters or direct field access.
     */
    public OrderResponse() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so inserting, removing or
     * reordering a field on only one side shifts every later read and corrupts the result or
     * throws.
     */
    protected OrderResponse(Parcel in) {
        pid = in.readString();
        address = in.readString();
        reference = in.readString();
        programmedDate = in.readString();
        createdAt = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        subTotal = in.readDouble();
        totalTaxes = in.readDouble();
        totalCost = in.readDouble();
        // readParcelable uses the given class loader to resolve the class name stored by
        // writeParcelable, and returns null when null was written.
        status = in.readParcelable(Status.class.getClassLoader());
        paymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
        // createTypedArrayList gives null when writeTypedList wrote a null list and an empty list
        // for an empty one, so description can be null after a round trip.
        description = in.createTypedArrayList(ResponseTanks.CREATOR);
        serviceType = in.readParcelable(ServiceType.class.getClassLoader());
        client = in.readParcelable(Client.class.getClassLoader());
        driver = in.readParcelable(Driver.class.getClassLoader());
        arrivalTime = in.readParcelable(ArrivalTime.class.getClassLoader());
        rating = in.readParcelable(OrderRating.class.getClassLoader());
        initialRequestedProducts = in.createTypedArrayList(ResponseTanks.CREATOR);
        gasMeterInfo = in.readParcelable(GasMeterInfo.class.getClassLoader());
        extraCosts = in.createTypedArrayList(ExtraCost.CREATOR);
        taxes = in.createTypedArrayList(Tax.CREATOR);
        discounts = in.createTypedArrayList(Discount.CREATOR);
        paymentCard = in.readParcelable(PaymentCard.class.getClassLoader());
        // The cast depends on writeValue having stored a Boolean; if the writer switched to
        // another type, this cast would throw ClassCastException.
        externalSocket = (Boolean) in.readValue(Boolean.class.getClassLoader());
        statusPay = in.readString();
        paymentByWeight = (Double) in.readValue(Double.class.getClassLoader());
        block = in.readParcelable(TimeDeliveryBlock.class.getClassLoader());
        logs = in.createTypedArrayList(Logs.CREATOR);
        estimatedTime = in.readString();
        waterUse = in.readString();
    }

    /**
     * Android finds this field by name when unparceling, so it has to stay public, static, final
     * and called CREATOR.
     */
    public static final Creator<OrderResponse> CREATOR = new Creator<OrderResponse>() {
        @Override
        public OrderResponse createFromParcel(Parcel in) {
            return new OrderResponse(in);
        }

        @Override
        public OrderResponse[] newArray(int size) {
            return new OrderResponse[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public ArrivalTime getArrivalTime() {
        return arrivalTime;
    }

    public TimeDeliveryBlock getBlock() {
        return block;
    }

    public Client getClient() {
        return client;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<ResponseTanks> getDescription() {
        return description;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public Driver getDriver() {
        return driver;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public Boolean getExternalSocket() {
        return externalSocket;
    }

    public List<ExtraCost> getExtraCosts() {
        return extraCosts;
    }

    public GasMeterInfo getGasMeterInfo() {
        return gasMeterInfo;
    }

    public List<ResponseTanks> getInitialRequestedProducts() {
        return initialRequestedProducts;
    }

    public double getLatitude() {
        return latitude;
    }

    public List<Logs> getLogs() {
        return logs;
    }

    public double getLongitude() {
        return longitude;
    }

    public Double getPaymentByWeight() {
        return paymentByWeight;
    }

    public PaymentCard getPaymentCard() {
        return paymentCard;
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

    public OrderRating getRating() {
        return rating;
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

    public String getStatusPay() {
        return statusPay;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public List<Tax> getTaxes() {
        return taxes;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public double getTotalTaxes() {
        return totalTaxes;
    }

    public String getWaterUse() {
        return waterUse;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArrivalTime(ArrivalTime arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setBlock(TimeDeliveryBlock block) {
        this.block = block;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(List<ResponseTanks> description) {
        this.description = description;
    }

    public void setDiscounts(List<Discount> discounts) {
        this.discounts = discounts;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public void setExternalSocket(Boolean externalSocket) {
        this.externalSocket = externalSocket;
    }

    public void setExtraCosts(List<ExtraCost> extraCosts) {
        this.extraCosts = extraCosts;
    }

    public void setGasMeterInfo(GasMeterInfo gasMeterInfo) {
        this.gasMeterInfo = gasMeterInfo;
    }

    public void setInitialRequestedProducts(List<ResponseTanks> initialRequestedProducts) {
        this.initialRequestedProducts = initialRequestedProducts;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLogs(List<Logs> logs) {
        this.logs = logs;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPaymentByWeight(Double paymentByWeight) {
        this.paymentByWeight = paymentByWeight;
    }

    public void setPaymentCard(PaymentCard paymentCard) {
        this.paymentCard = paymentCard;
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

    public void setRating(OrderRating rating) {
        this.rating = rating;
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

    public void setStatusPay(String statusPay) {
        this.statusPay = statusPay;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public void setTaxes(List<Tax> taxes) {
        this.taxes = taxes;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public void setTotalTaxes(double totalTaxes) {
        this.totalTaxes = totalTaxes;
    }

    public void setWaterUse(String waterUse) {
        this.waterUse = waterUse;
    }

    /**
     * Zero means the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor. The incoming flags are passed on to
     * each nested parcelable so those objects see the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(address);
        dest.writeString(reference);
        dest.writeString(programmedDate);
        dest.writeString(createdAt);
        // writeDouble writes eight raw bytes with no null marker, which is why only primitive
        // fields are written this way.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(subTotal);
        dest.writeDouble(totalTaxes);
        dest.writeDouble(totalCost);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(paymentMethod, flags);
        // writeTypedList writes the size, or -1 for a null list, and then each element's own data
        // without a class name, so the reader has to use the matching ResponseTanks.CREATOR.
        dest.writeTypedList(description);
        dest.writeParcelable(serviceType, flags);
        dest.writeParcelable(client, flags);
        dest.writeParcelable(driver, flags);
        dest.writeParcelable(arrivalTime, flags);
        dest.writeParcelable(rating, flags);
        dest.writeTypedList(initialRequestedProducts);
        dest.writeParcelable(gasMeterInfo, flags);
        dest.writeTypedList(extraCosts);
        dest.writeTypedList(taxes);
        dest.writeTypedList(discounts);
        dest.writeParcelable(paymentCard, flags);
        dest.writeValue(externalSocket);
        dest.writeString(statusPay);
        dest.writeValue(paymentByWeight);
        dest.writeParcelable(block, flags);
        dest.writeTypedList(logs);
        dest.writeString(estimatedTime);
        dest.writeString(waterUse);
    }
}
