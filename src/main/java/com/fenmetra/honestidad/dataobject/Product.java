/*
 * Holds a product's identity, weight, type, brand, name, image, price and selection flag, plus two
 * temporary values, and flattens them to a Parcel in a fixed order that the Parcel constructor
 * mirrors. The select flag goes through the parcel as a single byte, and the two temporary values
 * go as serialized objects so they can be null. Accessors store and return fields directly, with
 * no checks.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class Product extends Item implements Parcelable {
    int id;

    String pid;

    double weight;

    String createdAt;

    String updatedAt;

    ProductType productType;

    /**
     * Starts false from the no-arg constructor and is restored from one byte when unparceled.
     */
    boolean select = false;

    private String imageUrl;

    private Brand brand;

    private Double minimumOrderAmount;

    private Integer minimumOrderQuantity;

    private String name;

    /**
     * Kept as a String rather than a number, so any arithmetic on the price needs the caller to
     * parse it first.
     */
    private String price;

    /**
     * transient only affects serializers that honour the modifier; writeToParcel still writes
     * quantity and amountTemp explicitly, so they survive parceling.
     */
    private transient Integer quantity;

    private transient Double amountTemp;


    public Product() {
    }

    protected Product(Parcel in) {
        id = in.readInt();
        pid = in.readString();
        weight = in.readDouble();
        createdAt = in.readString();
        updatedAt = in.readString();
        productType = in.readParcelable(ProductType.class.getClassLoader());
        // Decodes the byte written in writeToParcel: 1 gives true, 0 gives false, and any other
        // non-zero byte would also read as true.
        select = in.readByte() != 0;
        brand = in.readParcelable(Brand.class.getClassLoader());
        name = in.readString();
        imageUrl = in.readString();
        price = in.readString();
        // readSerializable gives null when null was stored, so an unset quantity stays null, while
        // a value such as 3 comes back as Integer 3.
        quantity = (Integer) in.readSerializable();
        amountTemp = (Double) in.readSerializable();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public Double getAmountTemp() {
        return amountTemp;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    public Integer getMinimumOrderQuantity() {
        return minimumOrderQuantity;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public String getPrice() {
        return price;
    }

    public ProductType getProductType() {
        return productType;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAmountTemp(Double amountTemp) {
        this.amountTemp = amountTemp;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMinimumOrderAmount(Double minimumOrderAmount) {
        this.minimumOrderAmount = minimumOrderAmount;
    }

    public void setMinimumOrderQuantity(Integer minimumOrderQuantity) {
        this.minimumOrderQuantity = minimumOrderQuantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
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
        dest.writeInt(id);
        dest.writeString(pid);
        dest.writeDouble(weight);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeParcelable(productType, flags);
        // Encodes select as one byte, true as 1 and false as 0, which the Parcel constructor reads
        // back with its != 0 test.
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeParcelable(brand, flags);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(price);
        // writeSerializable accepts the boxed Integer and Double, null included, but costs Java
        // serialization overhead compared with writeInt or writeDouble.
        dest.writeSerializable(quantity);
        dest.writeSerializable(amountTemp);
    }
}
