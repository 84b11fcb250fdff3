/*
 * Holds one order as fields with getters and setters, and flattens it into an Android Parcel so it
 * can be passed between components. Two nested Parcelable types hold the tank and the driver
 * attached to the order. writeToParcel writes every field in a fixed sequence, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence, so the two
 * lists must stay aligned field for field. TankBean and DriverBean follow the same pattern and are
 * written inside the outer parcel with writeParcelable, so rebuilding an order also rebuilds them.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {
    /**
     * ordertitle, order_category and card_id start as empty strings only for objects built with
     * the no-arg constructor; the Parcel constructor overwrites them with whatever was written,
     * which can be null if a setter stored null.
     */
    private String ordertitle = "";
    private int id;
    private int user_id;
    private int driver_id;
    private String payment_id;
    private String payment_method;
    private String order_category = "";
    private String card_id ="" ;
    private int order_type;
    private String delivery_address;
    /**
     * Coordinates for the order and the dr_ pair are kept as Strings; nothing in this class parses
     * or validates them.
     */
    private String latitude;
    private String longitude;
    private String dr_latitude;
    private String dr_longitude;
    private String start_address;
    private int tank_id;
    /**
     * The price, fee, tax and quantity amounts are floats written with writeFloat and read with
     * readFloat, so their values come back unchanged after a parcel round trip.
     */
    private float tank_price;
    private float delivery_fee;
    private float tax;
    private float tax_percent;
    private float quantity;
    /**
     * total is kept as text exactly as set and is never recomputed from tank_price, delivery_fee,
     * tax or quantity in this class.
     */
    private String total;
    private String delivery_date;
    private int status;
    private String remarks;
    private int is_deleted;
    private String created;
    private String modified;
    private TankBean tank;
    private int rating;
    private DriverBean driver;
    private String order_type_val;
    private String payment_method_val;

    /**
     * Leaves ints and floats at 0 and tank, driver and the other Strings at null, apart from the
     * three fields that default to empty strings.
     */
    public OrderInfo() {}

    /**
     * A Parcel carries no field names, so each read must match the type and position of the
     * matching write; if card_id and order_category were read in swapped order, each would
     * silently receive the other's value, and a readInt placed where a String was written would
     * shift every later field.
     */
    protected OrderInfo(Parcel in) {
        ordertitle = in.readString();
        id = in.readInt();
        user_id = in.readInt();
        driver_id = in.readInt();
        payment_id = in.readString();
        payment_method = in.readString();
        order_category = in.readString();
        card_id = in.readString();
        order_type = in.readInt();
        delivery_address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        dr_latitude = in.readString();
        dr_longitude = in.readString();
        start_address = in.readString();
        tank_id = in.readInt();
        tank_price = in.readFloat();
        delivery_fee = in.readFloat();
        tax = in.readFloat();
        tax_percent = in.readFloat();
        quantity = in.readFloat();
        total = in.readString();
        delivery_date = in.readString();
        status = in.readInt();
        remarks = in.readString();
        is_deleted = in.readInt();
        created = in.readString();
        modified = in.readString();
        // Uses TankBean's class loader so the nested class can be resolved while unparcelling; a
        // tank written as null comes back as null.
        tank = in.readParcelable(TankBean.class.getClassLoader());
        rating = in.readInt();
        // Read after rating, matching the write order where driver follows rating.
        driver = in.readParcelable(DriverBean.class.getClassLoader());
        order_type_val = in.readString();
        payment_method_val = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; a new field must be
        // added at the same position in both.
        dest.writeString(ordertitle);
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeInt(driver_id);
        dest.writeString(payment_id);
        dest.writeString(payment_method);
        dest.writeString(order_category);
        dest.writeString(card_id);
        dest.writeInt(order_type);
        dest.writeString(delivery_address);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(dr_latitude);
        dest.writeString(dr_longitude);
        dest.writeString(start_address);
        dest.writeInt(tank_id);
        dest.writeFloat(tank_price);
        dest.writeFloat(delivery_fee);
        dest.writeFloat(tax);
        dest.writeFloat(tax_percent);
        dest.writeFloat(quantity);
        dest.writeString(total);
        dest.writeString(delivery_date);
        dest.writeInt(status);
        dest.writeString(remarks);
        dest.writeInt(is_deleted);
        dest.writeString(created);
        dest.writeString(modified);
        // writeParcelable records the class name and then calls TankBean.writeToParcel, passing
        // the same flags down.
        dest.writeParcelable(tank, flags);
        dest.writeInt(rating);
        dest.writeParcelable(driver, flags);
        dest.writeString(order_type_val);
        dest.writeString(payment_method_val);
    }

    /**
     * The framework looks up this static CREATOR to rebuild orders; createFromParcel delegates to
     * the protected constructor and newArray returns an array of the requested size with every
     * slot null.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    public String getCard_id() {
        return card_id;
    }

    public String getCreated() {
        return created;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public float getDelivery_fee() {
        return delivery_fee;
    }

    public String getDr_latitude() {
        return dr_latitude;
    }

    public String getDr_longitude() {
        return dr_longitude;
    }

    public DriverBean getDriver() {
        return driver;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public int getId() {
        return id;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getModified() {
        return modified;
    }

    public String getOrder_category() {
        return order_category;
    }

    public int getOrder_type() {
        return order_type;
    }

    public String getOrder_type_val() {
        return order_type_val;
    }

    public String getOrdertitle() {
        return ordertitle;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getPayment_method_val() {
        return payment_method_val;
    }

    public float getQuantity() {
        return quantity;
    }

    public int getRating() {
        return rating;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStart_address() {
        return start_address;
    }

    public int getStatus() {
        return status;
    }

    public TankBean getTank() {
        return tank;
    }

    public int getTank_id() {
        return tank_id;
    }

    public float getTank_price() {
        return tank_price;
    }

    public float getTax() {
        return tax;
    }

    public float getTax_percent() {
        return tax_percent;
    }

    public String getTotal() {
        return total;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    /**
     * Takes an int, which Java widens into the float field, so a fractional fee can reach this
     * field only through the Parcel constructor.
     */
    public void setDelivery_fee(int delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public void setDr_latitude(String dr_latitude) {
        this.dr_latitude = dr_latitude;
    }

    public void setDr_longitude(String dr_longitude) {
        this.dr_longitude = dr_longitude;
    }

    public void setDriver(DriverBean driver) {
        this.driver = driver;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setOrder_category(String order_category) {
        this.order_category = order_category;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public void setOrder_type_val(String order_type_val) {
        this.order_type_val = order_type_val;
    }

    public void setOrdertitle(String ordertitle) {
        this.ordertitle = ordertitle;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public void setPayment_method_val(String payment_method_val) {
        this.payment_method_val = payment_method_val;
    }

    /**
     * Like setDelivery_fee, the int argument is widened to the float quantity, so this setter
     * cannot store a fraction such as 2.5.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTank(TankBean tank) {
        this.tank = tank;
    }

    public void setTank_id(int tank_id) {
        this.tank_id = tank_id;
    }

    /**
     * The int argument is widened to the float tank_price.
     */
    public void setTank_price(int tank_price) {
        this.tank_price = tank_price;
    }

    /**
     * The int argument is widened to the float tax.
     */
    public void setTax(int tax) {
        this.tax = tax;
    }

    /**
     * The int argument is widened to the float tax_percent, so a rate such as 7.5 cannot be set
     * here.
     */
    public void setTax_percent(int tax_percent) {
        this.tax_percent = tax_percent;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Nested Parcelable for the tank attached to an order; the outer class writes it with
     * writeParcelable and reads it with this type's class loader.
     */
    public static class TankBean implements Parcelable {
        private int id;
        private String name;
        private String name_es;
        private String icon;
        private String icon_url;

        public TankBean() {}

        /**
         * Reads id and then the four Strings in the order writeToParcel writes them; the two
         * methods must change together.
         */
        protected TankBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            name_es = in.readString();
            icon = in.readString();
            icon_url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(name_es);
            dest.writeString(icon);
            dest.writeString(icon_url);
        }

        /**
         * Looked up by the framework when readParcelable in the outer class rebuilds the tank.
         */
        public static final Creator<TankBean> CREATOR = new Creator<TankBean>() {
            @Override
            public TankBean createFromParcel(Parcel in) {
                return new TankBean(in);
            }

            @Override
            public TankBean[] newArray(int size) {
                return new TankBean[size];
            }
        };

        public String getIcon() {
            return icon;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getName_es() {
            return name_es;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_es(String name_es) {
            this.name_es = name_es;
        }
    }

    /**
     * Nested Parcelable for the driver attached to an order, parcelled inside OrderInfo after
     * rating.
     */
    public static class DriverBean implements Parcelable {
        private int id;
        private String first_name;
        private String last_name;

        public DriverBean() {}

        /**
         * Reads id, first_name and last_name in the order writeToParcel writes them.
         */
        protected DriverBean(Parcel in) {
            id = in.readInt();
            first_name = in.readString();
            last_name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(first_name);
            dest.writeString(last_name);
        }

        public static final Creator<DriverBean> CREATOR = new Creator<DriverBean>() {
            @Override
            public DriverBean createFromParcel(Parcel in) {
                return new DriverBean(in);
            }

            @Override
            public DriverBean[] newArray(int size) {
                return new DriverBean[size];
            }
        };

        public String getFirst_name() {
            return first_name;
        }

        public int getId() {
            return id;
        }

        public String getLast_name() {
            return last_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }
    }
}
