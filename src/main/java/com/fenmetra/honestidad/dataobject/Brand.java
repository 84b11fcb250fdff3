/*
 * Carries a water brand between screens as a Parcelable, so writeToParcel and the parcel
 * constructor must handle the same fields in the same order. Nullable prices are written behind a
 * presence byte, the products list through Product.CREATOR, and selected as a nullable value.
 * setSelected is the only setter.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Water brand with its exchange and container prices and its products; selected is a client-side
 * flag.
 */
public class Brand implements Parcelable {
    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
    private String pid;
    private String name;
    private String imageUrl;
    private Double priceExchange;
    private Double priceContainer;
    private List<Product> products;
    private Boolean selected;

    protected Brand(Parcel in) {
        this.pid = in.readString();
        this.name = in.readString();
        this.imageUrl = in.readString();
        // A 0 byte means the price was null and no double follows; 1 means a double follows. For a
        // priceExchange of 12.5 the writer puts 1 and then 12.5.
        if (in.readByte() == 0) {
            this.priceExchange = null;
        } else {
            this.priceExchange = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.priceContainer = null;
        } else {
            this.priceContainer = in.readDouble();
        }
        // Products are rebuilt with Product.CREATOR, matching writeTypedList.
        this.products = in.createTypedArrayList(Product.CREATOR);
        // readValue brings back null as well as true and false, matching writeValue.
        this.selected = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public Double getPriceContainer() {
        return priceContainer;
    }

    public Double getPriceExchange() {
        return priceExchange;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the constructor: three strings, two flagged prices, the products, then
     * selected.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        if (this.priceExchange == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.priceExchange);
        }
        if (this.priceContainer == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.priceContainer);
        }
        dest.writeTypedList(this.products);
        dest.writeValue(this.selected);
    }
}
