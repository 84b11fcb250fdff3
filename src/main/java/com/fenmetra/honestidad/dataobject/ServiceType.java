/*
 * Holds a service type's pid and name, lists of minimum prices, maximum prices and extra costs,
 * and an extra cost per service. Only pid and name cross the Android Parcel. An instance rebuilt
 * through CREATOR therefore has the three lists and extraCostByService all null.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ServiceType implements Parcelable {
    public static final Parcelable.Creator<ServiceType> CREATOR = new Parcelable.Creator<ServiceType>() {
        @Override
        public ServiceType createFromParcel(Parcel source) {
            return new ServiceType(source);
        }

        @Override
        public ServiceType[] newArray(int size) {
            return new ServiceType[size];
        }
    };
    /**
     * These four fields have package access, so classes in the same package can read or write them
     * without the getters.
     */
    List<MinPrices> minPrices;
    List<MaxPrices> maxPrices;
    String pid;
    String name;
    /**
     * Boxed Double, so it is null when never set; unboxing it without a check throws
     * NullPointerException.
     */
    private Double extraCostByService;
    private List<ExtraCost> extraCosts;

    /**
     * Reads pid, then name, the same order writeToParcel writes them.
     */
    protected ServiceType(Parcel in) {
        this.pid = in.readString();
        this.name = in.readString();
    }

    public Double getExtraCostByService() {
        return extraCostByService;
    }

    public List<ExtraCost> getExtraCosts() {
        return extraCosts;
    }

    public List<MaxPrices> getMaxPrices() {
        return maxPrices;
    }

    public List<MinPrices> getMinPrices() {
        return minPrices;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public void setExtraCostByService(Double extraCostByService) {
        this.extraCostByService = extraCostByService;
    }

    public void setExtraCosts(List<ExtraCost> extraCosts) {
        this.extraCosts = extraCosts;
    }

    public void setMaxPrices(List<MaxPrices> maxPrices) {
        this.maxPrices = maxPrices;
    }

    public void setMinPrices(List<MinPrices> minPrices) {
        this.minPrices = minPrices;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.name);
    }
}
