/*
 * Carries a quantity, total cost, weight, pid and a nested Product, and can cross an Android
 * Parcel through CREATOR, the parcel constructor and writeToParcel. The parcel constructor reads
 * exactly what writeToParcel wrote, in the same order. The Product travels as a nested Parcelable
 * inside the same parcel.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseTanks implements Parcelable {
    public static final Parcelable.Creator<ResponseTanks> CREATOR = new Parcelable.Creator<ResponseTanks>() {
        @Override
        public ResponseTanks createFromParcel(Parcel source) {
            return new ResponseTanks(source);
        }

        @Override
        public ResponseTanks[] newArray(int size) {
            return new ResponseTanks[size];
        }
    };
    public int quantity;
    public double totalCost;
    public double weight;
    /**
     * productType is neither written to nor read from the parcel, so a copy rebuilt from a parcel
     * has it null.
     */
    private String productType;
    public Product product;
    private String pid;

    /**
     * The read order int, double, double, Parcelable, string must stay identical to writeToParcel,
     * since a Parcel carries values by position only.
     */
    protected ResponseTanks(Parcel in) {
        this.quantity = in.readInt();
        this.totalCost = in.readDouble();
        this.weight = in.readDouble();
        // Passing Product's class loader lets the parcel find Product's own CREATOR. A null
        // product written by writeToParcel comes back as null.
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.pid = in.readString();
    }

    public ResponseTanks() {
    }

    public String getPid() {
        return pid;
    }

    public Product getProduct() {
        return product;
    }

    public String getProductType() {
        return productType;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public double getWeight() {
        return weight;
    }


    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.quantity);
        dest.writeDouble(this.totalCost);
        dest.writeDouble(this.weight);
        // The flags are passed through so the nested Product is written under the same rules as
        // this object.
        dest.writeParcelable(this.product, flags);
        dest.writeString(this.pid);
    }
}
