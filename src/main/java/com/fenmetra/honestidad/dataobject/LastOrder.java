/*
 * Holds the details of one order: pid and status, a PaymentMethod and paymentByWeight value,
 * requested products, coordinates and address, creation time, brand, category, service type, water
 * use, product type, a Driver and a charge type. It is a plain holder of getters and setters with
 * no logic. Every field is an object or boxed type and starts null, so callers must check before
 * unboxing latitude, longitude or paymentByWeight, or iterating requestedProducts.
 */
package com.fenmetra.honestidad.dataobject;

import java.util.List;

public class LastOrder {


    private String pid;
    private String status;
    private PaymentMethod paymentMethod;
    /**
     * Boxed, so it is null until set, and unboxing it into an int while null throws
     * NullPointerException.
     */
    private Integer paymentByWeight;
    /**
     * Explicitly null, and no empty list is ever created here, so iterating code must handle null.
     */
    private List<ResponseTanks> requestedProducts = null;
    /**
     * Boxed coordinates stay null when no value was set; check both before converting to
     * primitives.
     */
    private Double latitude;
    private Double longitude;
    private String address;
    private String createdAt;
    private Brand brand;
    private WaterJugCategory category;
    private ServiceType serviceType;
    private String waterUse;
    /**
     * Held as a String, unlike category and serviceType, which are objects.
     */
    private String productType;
    private Driver driver;

    /**
     * These accessors sit above the field declaration. Java lets methods use a field declared
     * later in the class body.
     */
    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    private String chargeType;

    public String getAddress() {
        return address;
    }

    public Brand getBrand() {
        return brand;
    }

    public WaterJugCategory getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Driver getDriver() {
        return driver;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getPaymentByWeight() {
        return paymentByWeight;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public String getPid() {
        return pid;
    }

    public String getProductType() {
        return productType;
    }

    public List<ResponseTanks> getRequestedProducts() {
        return requestedProducts;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getStatus() {
        return status;
    }

    public String getWaterUse() {
        return waterUse;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setCategory(WaterJugCategory category) {
        this.category = category;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPaymentByWeight(Integer paymentByWeight) {
        this.paymentByWeight = paymentByWeight;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRequestedProducts(List<ResponseTanks> requestedProducts) {
        this.requestedProducts = requestedProducts;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWaterUse(String waterUse) {
        this.waterUse = waterUse;
    }
}
