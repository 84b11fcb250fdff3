/*
 * Plain holder for a product identifier with its name and type; it is not parcelable and has no
 * logic.
 */
package com.fenmetra.honestidad.dataobject;

public class ProductPid {
    private String producPid;
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    /**
     * Returns the field producPid; the accessor name and the field name differ.
     */
    public String getProductPid() {
        return producPid;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductPid(String producPid) {
        this.producPid = producPid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
